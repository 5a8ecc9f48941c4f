/*
 * Shows today's step summary: a goal progress arc, distance, calorie and time figures, and a line
 * chart of step counts across the day. initData picks the data source. A logged-in user gets the
 * server's daily record, and may make a second request for the chart points; otherwise, or if the
 * request fails, the local pedometer database is read. Pull-to-refresh asks the watch to send new
 * data, over the R08 path or as Bluetooth command broadcasts. refreshUI ends the refresh and
 * reloads. generateValues, generateData and resetViewport must run in that order, because they
 * share stepDatas, randomNumbersTab, numberOfPoints and topNum.
 */
package com.king.world.runto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.system.widget.ColorArcProgressBar;
import com.king.world.runto.R;
import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.activity.TargetListActivity;
import com.king.world.runto.bean.DailyPedometerJsonData;
import com.king.world.runto.bean.Pedometer;
import com.king.world.runto.bean.StepData;
import com.king.world.runto.controller.DeviceDataController;
import com.king.world.runto.database.PedometerDao;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

public class DailyStepsFragment extends BaseFragment {
    private LineChartView chart;
    private Button btn_target;
    private LineChartData data;
    private int numberOfLines = 1;
    private int maxNumberOfLines = 1;
    /**
     * Starting column count of the chart table; generateValues replaces it with the size of the
     * step list once one arrives.
     */
    private int numberOfPoints = 49;
    /**
     * Largest promoteNum seen so far in generateValues; resetViewport uses it as the top of the
     * chart.
     */
    private int topNum;
    /**
     * Sized once, when the fragment is created, from the starting values 1 and 49; a later change
     * to numberOfPoints does not resize it.
     */
    float[][] randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];
    private boolean hasAxes = false;
    private boolean hasAxesNames = false;
    private boolean hasLines = true;
    private boolean hasPoints = false;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = true;
    private boolean hasLabels = false;
    private boolean isCubic = false;
    private boolean hasLabelForSelected = false;
    private boolean pointsHaveDifferentColor;
    private boolean hasGradientToTransparent = true;
    /**
     * Bottom axis labels at x positions 0 to 5, used only when hasAxes is true.
     */
    private String[] times = new String[]{"00:00", "4:00", "8:00",
            "12:00", "16:00", "20:00"};
    private TextView tv_distance,tv_calorie,tv_time;
    private ColorArcProgressBar progressBar;
    private RefreshLayout mRefreshLayout;
    private List<StepData> stepDatas;

    /**
     * Formats with at most two decimals, rounding toward negative infinity; for example 2.999
     * becomes "2.99". The text is printed to standard output and also returned.
     */
    public static String formatDecimal(double d) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);//小数点后保留几位
        df.setGroupingSize(0);//每x个数字产生一个组分隔符，这里是不需要的
        //舍入模式：这里选择舍入为“向下舍入”
        df.setRoundingMode(RoundingMode.FLOOR);
        System.out.println(df.format(d));
        return df.format(d);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned to the fragment framework rather than
        // added to container here.
        return inflater.inflate(R.layout.fragment_daily_steps, container, false);
    }

    @Override
    protected void findViews(View view) {
        btn_target = view.findViewById(R.id.btn_target);
        progressBar =  view.findViewById(R.id.bar1);
        chart = view.findViewById(R.id.chart);
        // The listener's callbacks have empty bodies, so touching a point does nothing.
        chart.setOnValueTouchListener(new ValueTouchListener());
        tv_distance = view.findViewById(R.id.tv_distance);
        tv_calorie = view.findViewById(R.id.tv_calorie);
        tv_time = view.findViewById(R.id.tv_time);
        mRefreshLayout=view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshStepData();
            }
        });
        // With automatic viewport calculation off, the chart does not fit itself to the data;
        // resetViewport sets the bounds by hand after each redraw.
        chart.setViewportCalculationEnabled(false);
        chart.setZoomEnabled(false);
        btn_target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Watch type "5" is checked through MainActivity's static connection flag. Any
                // other type is checked through WearableManager, which needs both a remote device
                // and availability. The target list opens only after the check passes.
                if (SharedPreferencesUtils.getWatchType().equals("5")) {
                    if(!MainActivity.r08IsConnected){
                        Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else{
                    if (WearableManager.getInstance().getRemoteDevice() == null ||
                            !WearableManager.getInstance().isAvailable()) {
                        Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                Intent intent = new Intent(getActivity(), TargetListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initViews() {
        initData();
    }

    /**
     * Ends the pull-to-refresh animation and reloads everything from initData; refreshStepData
     * leaves the animation running after it sends a request.
     */
    public void refreshUI() {
        mRefreshLayout.finishRefresh();
        initData();
    }

    private void initData(){
        // The step goal is stored as a string and parsed as a float, so a value that is not
        // numeric throws here.
        progressBar.setMaxValues(Float.parseFloat(SharedPreferencesUtils.getStepGoal()));
        if (SharedPreferencesUtils.isLogin()){
            final DeviceDataController controller = new DeviceDataController();
            // Today's date is sent as "yyyy-MM-dd".
            controller.getStepsByDay(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object result) {
                    DailyPedometerJsonData pedometerJsonData = (DailyPedometerJsonData) result;
                    DecimalFormat df_distance = new DecimalFormat("0.00");
                    df_distance.setRoundingMode(RoundingMode.HALF_UP);
                    DecimalFormat df_calorie = new DecimalFormat("0.0");
                    df_calorie.setRoundingMode(RoundingMode.HALF_UP);
                    if(pedometerJsonData!=null){
                        // Both values are divided as floats, then rounded half up; for example a
                        // dist of 123456 gives 1.23456 and shows "1.23", and a cal of 45678 gives
                        // "45.7".
                        tv_distance.setText(df_distance.format(pedometerJsonData.getDist() / 100000.0f));
                        tv_calorie.setText(df_calorie.format(pedometerJsonData.getCal() / 1000.0f));
                        // Integer division, so a time of 125 shows "2".
                        tv_time.setText(String.valueOf(pedometerJsonData.getTime()/60));

                        progressBar.clearData();
                        progressBar.setCurrentValues(pedometerJsonData.getStep());

                        stepDatas = pedometerJsonData.getStepData();

                        // Protocol types other than "1" and "2" draw the chart from this first
                        // response and stop here.
                        if(!SharedPreferencesUtils.getBtProtocolType().equals("1")&&!SharedPreferencesUtils.getBtProtocolType().equals("2")) {
                            generateValues();
                            generateData();
                            resetViewport();
                            return;
                        }
                        // For protocol types "1" and "2" a second request for the same day, with
                        // the extra argument 1, supplies the chart points and replaces stepDatas.
                        controller.getStepsByDay(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), 1, new DeviceDataController.DeviceDataCallbackListener() {
                            @Override
                            public void onSuccess(Object result) {
                                DailyPedometerJsonData pedometerJsonData = (DailyPedometerJsonData) result;
                                if (pedometerJsonData != null) {
                                    stepDatas = pedometerJsonData.getStepData();
                                    generateValues();
                                    generateData();
                                    resetViewport();
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                // If the second request fails, the chart is still drawn, using the
                                // stepDatas saved from the first response.
                                generateValues();
                                generateData();
                                resetViewport();
                            }
                        });

                    }else{
                        // An empty server record resets the text and the arc to zero; the chart is
                        // left as it was.
                        tv_distance.setText("0.00");
                        tv_calorie.setText("0.0");
                        tv_time.setText("0");

                        progressBar.clearData();
                        progressBar.setCurrentValues(0);
                    }
                }

                @Override
                public void onFail(String msg) {
                    // When the request fails, today's row from the local database is shown
                    // instead, then the server's message appears as a toast.
                    Pedometer pedometer = new PedometerDao(getActivity()).getPedometersByDay(new Date());
                    if (pedometer != null) {
                        progressBar.setCurrentValues(pedometer.getStep());
                        // No rounding mode is set on these two formats, so they use the
                        // DecimalFormat default, half-even.
                        DecimalFormat df_distance = new DecimalFormat("0.00");
                        tv_distance.setText(df_distance.format(pedometer.getDistance() / 100000.0f));
                        // Cost time is shown as stored, without the division by 60 used on server
                        // data.
                        tv_time.setText(String.valueOf(pedometer.getCostTime()));
                        DecimalFormat df_calorie = new DecimalFormat("0.0");
                        tv_calorie.setText(df_calorie.format(pedometer.getCalories() / 1000.0f));
                    }
                    generateValues();
                    generateData();
                    resetViewport();
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            });

        }else{
            // If the user is not logged in, only the local database is read; a missing row leaves
            // the text and arc as they were, but the chart is still redrawn.
            Pedometer pedometer = new PedometerDao(getActivity()).getPedometersByDay(new Date());
            if (pedometer != null) {
                progressBar.setCurrentValues(pedometer.getStep());
                DecimalFormat df_distance = new DecimalFormat("0.00");
                df_distance.setRoundingMode(RoundingMode.HALF_UP);
                tv_distance.setText(df_distance.format(pedometer.getDistance() / 100000.0f));
                tv_time.setText(String.valueOf(pedometer.getCostTime()));
                DecimalFormat df_calorie = new DecimalFormat("0.0");
                df_calorie.setRoundingMode(RoundingMode.HALF_UP);
                tv_calorie.setText(df_calorie.format(pedometer.getCalories() / 1000.0f));
            }

            generateValues();
            generateData();
            resetViewport();
        }
    }

    private void refreshStepData () {
        // R08 watches sync through the activity; this cast needs the fragment to be hosted by
        // MainActivity.
        if (SharedPreferencesUtils.getWatchType().equals("5")) {
            if(!MainActivity.r08IsConnected){
                mRefreshLayout.finishRefresh();
                Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                return;
            }
            ((MainActivity)getActivity()).synR08Data();
        }else{
            String time = DateTool.DateToStr(new Date(),"HH:mm");
            // When the clock reads "00:00" the request is skipped and the refresh ends at once.
            if(time.equals("00:00")){ //00:00 时不同步
                mRefreshLayout.finishRefresh();
                return;
            }

            if (WearableManager.getInstance().getRemoteDevice() == null ||
                    !WearableManager.getInstance().isAvailable()) {
                mRefreshLayout.finishRefresh();
                Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                return;
            }
            if(SharedPreferencesUtils.getBtProtocolType().equals("0")){
                // The command is "KCT_PEDOMETER kct_pedometer 0 0 ", then the request length, a
                // space and the request. "GET,2" has 5 characters, which gives "KCT_PEDOMETER
                // kct_pedometer 0 0 5 GET,2". It is sent as bytes in a broadcast with the given
                // action.
                String str_state_req = "GET,2";
                String state_cmd = "KCT_PEDOMETER kct_pedometer 0 0 " + str_state_req.length()
                        + " " + str_state_req;
                Intent culture_intent = new Intent();
                culture_intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
                culture_intent.putExtra("EXTRA_DATA", state_cmd.getBytes());
                getActivity().sendBroadcast(culture_intent);
            }else if(SharedPreferencesUtils.getBtProtocolType().equals("1")||SharedPreferencesUtils.getBtProtocolType().equals("2")){
                String str_state_req = "GET,10";
                String state_cmd = "KCT_PEDOMETER kct_pedometer 0 0 " + str_state_req.length()
                        + " " + str_state_req;
                Intent culture_intent = new Intent();
                culture_intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
                culture_intent.putExtra("EXTRA_DATA", state_cmd.getBytes());
                getActivity().sendBroadcast(culture_intent);
                String str_state_req1 = "GET,11";
                String state_cmd1 = "KCT_PEDOMETER kct_pedometer 0 0 " + str_state_req1.length()
                        + " " + str_state_req1;
                Intent culture_intent1 = new Intent();
                culture_intent1.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
                culture_intent1.putExtra("EXTRA_DATA", state_cmd1.getBytes());
                getActivity().sendBroadcast(culture_intent1);
            }
        }
    }



    private void generateData() {
        //显示线
        List<Line> lines = new ArrayList<Line>();
        // Each line uses the index j as x and randomNumbersTab[i][j] as y, so the points are
        // spaced evenly whatever times the step entries hold.
        for (int i = 0; i < numberOfLines; ++i) {
            List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < numberOfPoints; ++j) {
                values.add(new PointValue(j, randomNumbersTab[i][j]));
            }

            Line line = new Line(values);
            // With numberOfLines at 1, only the first library color is used.
            line.setColor(ChartUtils.COLORS[i]);
            line.setStrokeWidth(2);//线宽
            line.setShape(shape);
            line.setCubic(isCubic);
            line.setFilled(isFilled);
            line.setHasLabels(hasLabels);
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line.setHasLines(hasLines);
            line.setHasPoints(hasPoints);
            if (pointsHaveDifferentColor) {
                line.setPointColor(ChartUtils.COLORS[(i + 1) % ChartUtils.COLORS.length]);
            }
            lines.add(line);
        }

        data = new LineChartData(lines);

        // hasAxes is false, so the else branch runs and the chart has no axes. Even with axes on,
        // the Y axis is built but left unset.
        if (hasAxes) {
            Axis axisY = new Axis().setHasLines(true);
            List<AxisValue> axisValues = new ArrayList<AxisValue>();
            for (int i = 0; i < times.length; i++) {
                axisValues.add(new AxisValue(i).setLabel(times[i]));
            }
            Axis axisX = new Axis(axisValues);
            if (hasAxesNames) {
                axisX.setName("Axis X");
                axisY.setName("Axis Y");
            }
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(null);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }
        // A base value of negative infinity puts the fill's lower edge below every point.
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        chart.setLineChartData(data);
    }

    private void generateValues() {
        // With a non-empty step list, numberOfPoints becomes its size, each entry's promoteNum is
        // copied into the table, and topNum is raised to any larger value. With a null or empty
        // list, the first numberOfPoints columns are zeroed and numberOfPoints keeps its last
        // value.
        if(stepDatas!=null&&stepDatas.size()>0){
            numberOfPoints = stepDatas.size();
            for (int i = 0; i < maxNumberOfLines; ++i) {
                for (int j = 0; j < numberOfPoints; ++j) {
                    if(topNum < stepDatas.get(j).getPromoteNum())topNum = stepDatas.get(j).getPromoteNum();
                    randomNumbersTab[i][j] = stepDatas.get(j).getPromoteNum();
                }
            }
        }else{
            for (int i = 0; i < maxNumberOfLines; ++i) {
                for (int j = 0; j < numberOfPoints; ++j) {
                    randomNumbersTab[i][j] = 0;
                }
            }
        }

    }

    private void resetViewport() {
        // Copies the current maximum viewport, then fixes all four sides. For example, 24 entries
        // with a highest value of 300 give left 0, right 23, bottom 0 and top 300.
        final Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0;
        v.top = topNum;
        v.left = 0;
        v.right = numberOfPoints - 1;
        chart.setMaximumViewport(v);
        // Setting both the maximum and the current viewport makes the whole range visible at once;
        // with zoom off in findViews, it stays that way.
        chart.setCurrentViewport(v);
    }

    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
        }

        @Override
        public void onValueDeselected() {

        }

    }
}
