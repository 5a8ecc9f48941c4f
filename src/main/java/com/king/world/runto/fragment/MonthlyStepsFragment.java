/*
 * Shows the current month's averages for steps, goal rate, distance, calories and active time on
 * two arc gauges and text views. initViews loads the month labels and step goal, configures the
 * step gauge and calls initData, which asks DeviceDataController for this month's summary and
 * fills the views. Pull-to-refresh sends a pedometer request to the watch by broadcast. refreshUI
 * then ends the refresh animation and reloads the summary; nothing in this fragment calls it.
 */
package com.king.world.runto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.system.widget.ColorArcProgressBar;
import com.garsavan.library.system.widget.ColorArcProgressBar2;
import com.king.world.runto.R;
import com.king.world.runto.bean.MonthPedometerJsonData;
import com.king.world.runto.controller.DeviceDataController;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class MonthlyStepsFragment extends BaseFragment{

    private ColorArcProgressBar progressBar;
    private ColorArcProgressBar2 progressBar2;
    private TextView tv_steps, tv_target_rate, tv_distance, tv_calorie, tv_time;
    private RefreshLayout mRefreshLayout;
    /**
     * Month labels from R.array.month, indexed by Calendar.MONTH; they are loaded in initViews
     * before getMonthStr uses them.
     */
    private String[] months;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monthly_steps, container, false);
    }

    @Override
    protected void findViews(View view_save) {
        progressBar2 = view_save.findViewById(R.id.bar2);
        progressBar = view_save.findViewById(R.id.bar1);
        tv_steps = view_save.findViewById(R.id.tv_steps);
        tv_target_rate = view_save.findViewById(R.id.tv_target_rate);
        tv_distance = view_save.findViewById(R.id.tv_distance);
        tv_calorie = view_save.findViewById(R.id.tv_calorie);
        tv_time = view_save.findViewById(R.id.tv_time);

        mRefreshLayout=view_save.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                String time = DateTool.DateToStr(new Date(), "HH:mm");
                // During the minute the clock reads 00:00, the refresh is ended without sending
                // anything to the watch.
                if (time.equals("00:00")) {
                    mRefreshLayout.finishRefresh();
                    return;
                }
                // Also gives up when no remote device is set or the manager reports it
                // unavailable, so the spinner never waits on a disconnected watch.
                if (WearableManager.getInstance().getRemoteDevice() == null || !WearableManager.getInstance().isAvailable()) {
                    mRefreshLayout.finishRefresh();
                    Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The spinner is left running here; it stops only when refreshUI is called.
                refreshStepData();
            }
        });
    }

    @Override
    protected void initViews() {
        months=getResources().getStringArray(R.array.month);
        progressBar2.setMonth(getMonthStr());
        // The step goal is stored as a string and parsed, so "8000" sets the gauge maximum to
        // 8000.
        progressBar2.setMaxValues(Float.parseFloat(SharedPreferencesUtils.getStepGoal()));
        progressBar2.setUnit(getString(R.string.target_daily) + SharedPreferencesUtils.getStepGoal());
        initData();
    }

    private void initData(){
        // Requests the summary for the current date's year-month string; a failure is ignored and
        // leaves the views unchanged.
        new DeviceDataController().getStepsByMonth(DateTool.DateToStr(new Date(), "yyyy-MM"), new DeviceDataController.DeviceDataCallbackListener() {
            @Override
            public void onSuccess(Object object) {
                MonthPedometerJsonData data= (MonthPedometerJsonData) object;
                DecimalFormat df = new DecimalFormat("0.00");
                DecimalFormat df1 = new DecimalFormat("0.0");
                // A null result also leaves the views unchanged.
                if (data!=null){
                    tv_steps.setText(data.getAvgStep()+"");
                    tv_target_rate.setText(data.getTargetRate()+"%");
                    // Distance is divided by 100000 to get kilometres: 250000 is shown as
                    // "2.50km".
                    tv_distance.setText(df.format(data.getAvgDist()/100000f)+"km");
                    // Calories are divided by 1000: 123456 is shown as "123.5kcal".
                    tv_calorie.setText(df1.format(data.getAvgCal()/1000f)+"kcal");
                    // Time is divided by 60 before adding "min": 3600 is shown as "60min".
                    tv_time.setText(data.getAvgTime() /60 + "min");
                    progressBar.setCurrentValues(data.getTargetRate());
                    progressBar2.setCurrentValues(data.getAvgStep());
                }
            }
            @Override
            public void onFail(String error) {

            }
        });
    }

    private String getMonthStr(){
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so January reads months[0]; the array needs twelve
        // entries.
        return months[calendar.get(Calendar.MONTH)];
    }

    // Broadcasts a pedometer request to the watch; the command depends on the bluetooth protocol type.
    private void refreshStepData(){
        // Protocol "0" sends GET,2 and protocols "1" and "2" send GET,10; any other type sends
        // nothing.
        if (SharedPreferencesUtils.getBtProtocolType().equals("0")){
            String cmd = "GET,2";
            byte[] sendData = null;
            String header = "KCT_PEDOMETER kct_pedometer"
                    .concat(" ").concat("0").concat(" ").concat("0");
            // The payload is the header, then the command's length, then the command: "GET,2" has
            // length 5, giving "KCT_PEDOMETER kct_pedometer 0 0 5 GET,2".
            cmd = header.concat(" ").concat(String.valueOf(cmd.length())).concat(" ").concat(cmd);
            sendData = cmd.getBytes();
            Intent intent1 = new Intent();
            intent1.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
            intent1.putExtra("EXTRA_DATA",
                    sendData);
            getActivity().sendBroadcast(intent1);
        }else if (SharedPreferencesUtils.getBtProtocolType().equals("1")||SharedPreferencesUtils.getBtProtocolType().equals("2")){
            String cmd = "GET,10";
            byte[] sendData = null;
            String header = "KCT_PEDOMETER kct_pedometer"
                    .concat(" ").concat("0").concat(" ").concat("0");
            // "GET,10" has length 6, giving "KCT_PEDOMETER kct_pedometer 0 0 6 GET,10".
            cmd = header.concat(" ").concat(String.valueOf(cmd.length())).concat(" ").concat(cmd);
            sendData = cmd.getBytes();
            Intent intent1 = new Intent();
            intent1.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
            intent1.putExtra("EXTRA_DATA",
                    sendData);
            getActivity().sendBroadcast(intent1);
        }
    }

    public void refreshUI(){
        // Stops the spinner started by pull-to-refresh, then reloads the monthly summary through
        // initData.
        mRefreshLayout.finishRefresh();
        initData();
    }
}
