/*
 * Shows today's heart-rate readings as a filled line chart with their mean, plus last night's
 * sleep duration and quality, and lets the user pull to request a sync from the watch. Each
 * onResume runs initData, which loads today's readings from HeartRateDao and asks
 * DeviceDataController for them when the DAO returns null. It then rebuilds the chart through
 * generateValues, generateData and resetViewport in that order, since each step reads what the
 * previous one left in heartRates, numberOfPoints and randomNumbersTab. A pull-to-refresh sends
 * read commands to the watch, and refreshUI stops the spinner and reloads. Taps on the chart and
 * the sleep panel open detail screens only for logged-in users.
 */
package com.king.world.runto.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.runto.R;
import com.king.world.runto.activity.HeartRateActivity;
import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.activity.SleepActivity;
import com.king.world.runto.application.MyApplication;
import com.king.world.runto.bean.HeartRate;
import com.king.world.runto.bean.NewSleepJsonData;
import com.king.world.runto.bean.SleepInfoJsonData;
import com.king.world.runto.controller.DeviceDataController;
import com.king.world.runto.database.HeartRateDao;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

public class HealthFragment extends BaseFragment {
    private TextView tv_mbp;
    private TextView tv_sleep_details;
    private TextView tv_sleep_quality;
    private TextView tv_sleep_time;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private LineChartView chart;
    private LineChartData data;
    private RefreshLayout mRefreshLayout;
    private String[] dates = new String[7];
    /**
     * Time of the last accepted tap, shared by the chart and sleep-details listeners, so a tap on
     * either within 300 ms of the last accepted one is ignored.
     */
    private long lastTimes = 0;
    /**
     * Today's readings; once generateValues has run it is never null or empty, because a missing
     * or empty list is replaced by five zero-valued placeholders.
     */
    private List<HeartRate> heartRates;

    /**
     * Fixed chart settings read by generateData: one straight, filled line with no point markers
     * and no value labels.
     */
    private int numberOfLines = 1;
    private int maxNumberOfLines = 1;
    private int numberOfPoints = 7;

    private boolean hasAxes = true;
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
     * Initial 1×7 table; generateValues replaces it with one sized to the readings before
     * generateData reads it.
     */
    float[][] randomNumbersTab =
            (float[][]) Array.newInstance(float.class, maxNumberOfLines, numberOfPoints);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return (View) inflater.inflate(R.layout.fragment_health, container, false);
    }

    @Override
    protected void findViews(View parentView) {
        tv_mbp = parentView.findViewById(R.id.tv_mbp);
        tv_start_time = parentView.findViewById(R.id.tv_start_time);
        tv_end_time = parentView.findViewById(R.id.tv_end_time);
        tv_sleep_time = parentView.findViewById(R.id.tv_sleep_time);
        tv_sleep_quality = parentView.findViewById(R.id.tv_sleep_quality);
        tv_sleep_details = parentView.findViewById(R.id.tv_sleep_details);
        chart = (LineChartView)parentView.findViewById(R.id.chart);
        chart.setOnValueTouchListener(new ValueTouchListener());
        // With automatic viewport calculation off, the chart keeps the fixed range that
        // resetViewport sets instead of fitting itself to the data.
        chart.setViewportCalculationEnabled(false);
        chart.setZoomEnabled(false);

        mRefreshLayout = (RefreshLayout) parentView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // refreshStepData only sends requests; it stops the spinner itself only on its
                // failure paths, otherwise refreshUI stops it.
                refreshStepData();
            }
        });

        tv_sleep_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long times = System.currentTimeMillis();
                // Debounce, e.g. a tap 200 ms after the last accepted one is dropped.
                if (times - lastTimes <= 300) {
                    return;
                }
                if (!SharedPreferencesUtils.isLogin()) {
                    Toast.makeText(getActivity(), getString(R.string.not_login),  Toast.LENGTH_SHORT).show();
                    return;
                }
                // lastTimes is updated only after the login check passes, so a refused tap here
                // does not restart the 300 ms window, unlike the chart listener.
                lastTimes = System.currentTimeMillis();
                Intent intent = new Intent(getActivity(), SleepActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initViews() {
        chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long times = System.currentTimeMillis();
                if (times - lastTimes <= 300) {
                    return;
                }
                // Here the window restarts before the login check, so even a refused tap blocks
                // further taps for 300 ms.
                lastTimes = System.currentTimeMillis();
                //点击跳转到心率详情
                if (SharedPreferencesUtils.isLogin()) {
                    Intent intent = new Intent(getActivity(), HeartRateActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(), getString(R.string.not_login),  Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the detail screens shows current data.
        initData();
    }

    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
        }

        @Override
        public void onValueDeselected() {
        }
    }

    /**
     * Copies heart rates into row 0 of randomNumbersTab, one column per reading. numberOfPoints
     * becomes the list size, so the five placeholders yield a 1×5 table of zeros.
     */
    private void generateValues() {
        // The five zero placeholders keep the chart drawable when no readings exist.
        if (heartRates == null || heartRates.size() <= 0) {
            heartRates = new ArrayList<>();
            HeartRate heartRate;
            for (int i = 0; i < 5; i++) {
                heartRate = new HeartRate();
                heartRate.setDpm(0);
                heartRates.add(heartRate);
            }
        }

        numberOfPoints = heartRates.size();
        randomNumbersTab = (float[][]) Array.newInstance(float.class, maxNumberOfLines, numberOfPoints);

        for (int i = 0; i < maxNumberOfLines; ++i) {
            for (int j = 0; j < numberOfPoints; ++j) {
                if (j < heartRates.size()) {
                    randomNumbersTab[i][j] = heartRates.get(j).getDpm();
                } else {
                    randomNumbersTab[i][j] = 0;
                }
            }
        }

    }

    /**
     * Builds one Line from randomNumbersTab, with x the reading index and y its dpm, and installs
     * it with a left Y axis only. It needs generateValues to have run first so numberOfPoints
     * matches the table width.
     */
    private void generateData() {
        if (heartRates == null || heartRates.size() <= 0) {
            return;
        }
        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < numberOfLines; ++i) {
            List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < numberOfPoints; ++j) {
                values.add(new PointValue(j, randomNumbersTab[i][j]));
            }
            Line line = new Line(values);
            line.setColor(ChartUtils.COLORS[i]);
            line.setStrokeWidth(1);
            line.setShape(shape);
            line.setCubic(isCubic);
            line.setFilled(isFilled);
            line.setHasLabels(hasLabels);
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line.setHasLines(hasLines);
            line.setHasPoints(hasPoints);
            if (pointsHaveDifferentColor){
                line.setPointColor(ChartUtils.COLORS[(i + 1) % ChartUtils.COLORS.length]);
            }
            lines.add(line);
        }

        data = new LineChartData(lines);

        if (hasAxes) {
            Axis axisY = new Axis().setHasLines(true);
          axisY.setTextColor(Color.parseColor("#66ffffff"));
            axisY.setLineColor(Color.parseColor("#0Dffffff"));
            // Y labels are limited to three characters, enough for values up to 999.
            axisY.setMaxLabelChars(3);
            if (hasAxesNames) {
                axisY.setName("Axis Y");
            }
            // There is no bottom axis in either branch; the time span is shown through
            // tv_start_time and tv_end_time instead.
            data.setAxisXBottom(null);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        // A base value of negative infinity makes the fill under the line reach the bottom of the
        // visible range instead of stopping at zero.
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        chart.setLineChartData(data);

    }

    private void initData() {
        HeartRateDao heartRateDao = new HeartRateDao(getActivity());
        heartRates = heartRateDao.getAllHeartRateByDay(new Date());
        // Only null, not an empty list, triggers the server request; an empty list goes to the
        // local branch and is drawn with placeholders.
        if (heartRates == null) {
            new DeviceDataController().getHeatRatesByDay(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object object) {
                    // Fetched readings are stored through HeartRateDao before the mean and chart
                    // are recomputed from them.
                    heartRates = (List<HeartRate>) object;
                    HeartRateDao heartRateDao = new HeartRateDao(MyApplication.getContext());
                    heartRateDao.addHeartRate(heartRates, 0);
                    int heartRateSize = 0;
                    if (heartRates != null && heartRates.size() > 0) {
                        for (HeartRate data : heartRates) {
                            heartRateSize += data.getDpm();
                        }
                        // Mean by integer division, e.g. 70, 71 and 73 sum to 214, and 214 / 3 =
                        // 71.
                        int mbp = heartRateSize / heartRates.size();
                        tv_mbp.setText(mbp + MyApplication.getContext().getString(R.string.heart_rate_monitoring_tip));
                    }
                    generateValues();
                    generateData();
                    resetViewport();
                }

                @Override
                public void onFail(String message) {
                }
            });
            // Runs right after the request is issued; if heartRates is still null at that point,
            // generateValues fills the five placeholders, and onSuccess redraws later.
            generateValues();
            generateData();
            resetViewport();
        } else {
            int heartRateSize = 0;
            for (HeartRate data : heartRates) {
                heartRateSize += data.getDpm();
            }
            // Guards the division against an empty list; the mean label then keeps its previous
            // text.
            if (heartRates.size() > 0) {
                int mbp = heartRateSize / heartRates.size();
                tv_mbp.setText(mbp + getString(R.string.heart_rate_monitoring_tip));
            }
            generateValues();
            generateData();
            resetViewport();
        }

        // Both sleep requests use yesterday's date, computed as the current time minus 24 × 60 ×
        // 60 × 1000 = 86,400,000 ms and formatted yyyy-MM-dd.
        DeviceDataController controller = new DeviceDataController();
        //获取睡眠数据
        controller.getSleepsByDay(DateTool.DateToStr(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L), "yyyy-MM-dd"), new DeviceDataController.DeviceDataCallbackListener() {
            @Override
            public void onSuccess(Object object) {
                List<SleepInfoJsonData> sleepInfoJsonDatas = (List<SleepInfoJsonData>) object;
                if (sleepInfoJsonDatas != null && sleepInfoJsonDatas.size() > 0) {
                // Only the first record is used; total sleep is its light plus deep duration, e.g.
                // 180 + 120 = 300 handed to minTimeFormat.
                int deepDur = sleepInfoJsonDatas.get(0).getDeepDur();
                int lightDur = sleepInfoJsonDatas.get(0).getLightDur();
                tv_sleep_time.setText(DateTool.minTimeFormat(lightDur + deepDur));
                }
            }

            @Override
            public void onFail(String message) {
            }
        });

        //获取睡眠质量
        controller.getSleepByDay(DateTool.DateToStr(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L), "yyyy-MM-dd"), new DeviceDataController.DeviceDataCallbackListener() {
            @Override
            public void onSuccess(Object object) {
                NewSleepJsonData newSleepJsonData = (NewSleepJsonData) object;
                if (newSleepJsonData != null) {
                    // Quality 1 and 2 map to their own strings; any other value leaves the label
                    // unchanged, while a null result shows the quality-1 text.
                    int quality = newSleepJsonData.getQuality();
                    if (quality == 1) {
                        tv_sleep_quality.setText(MyApplication.getContext().getString(R.string.sleep_quality1));
                    } else if (quality == 2) {
                        tv_sleep_quality.setText(MyApplication.getContext().getString(R.string.sleep_quality2));
                    }
                } else {
                    tv_sleep_quality.setText(MyApplication.getContext().getString(R.string.sleep_quality1));
                }
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    public static HealthFragment newInstance() {
        HealthFragment healthFragment = new HealthFragment();
        return healthFragment;
    }

    /**
     * Asks the watch for fresh data. With watch type "5" it hands off to MainActivity.synR08Data
     * when r08IsConnected is set. Otherwise it needs an available remote device from
     * WearableManager and picks the commands by Bluetooth protocol type. Failures stop the spinner
     * at once and show the no_connect toast; protocol types other than "0", "1" and "2" send
     * nothing and leave the spinner running.
     */
    private void refreshStepData() {
        if (SharedPreferencesUtils.getWatchType().equals("5")) {
            if (MainActivity.r08IsConnected) {
                ((MainActivity)getActivity()).synR08Data();
            } else {
                mRefreshLayout.finishRefresh();
                Toast.makeText(getActivity(), getString(R.string.no_connect),  Toast.LENGTH_SHORT).show();
            }
        } else {
            if (WearableManager.getInstance().getRemoteDevice() == null || !WearableManager.getInstance().isAvailable()) {
                mRefreshLayout.finishRefresh();
                Toast.makeText(getActivity(), getString(R.string.no_connect),  Toast.LENGTH_SHORT).show();
            } else {
                if (SharedPreferencesUtils.getBtProtocolType().equals("0")) {
                    // Each request is broadcast as the bytes of a fixed prefix, the command
                    // length, a space and the command, e.g. "GET,1" has length 5, giving
                    // "KCT_PEDOMETER kct_pedometer 0 0 5 GET,1".
                    String cmd = "GET,1";
                    StringBuilder sb = new StringBuilder();
                    sb.append("KCT_PEDOMETER kct_pedometer 0 0 ")
                            .append(cmd.length())
                            .append(" ")
                            .append(cmd);
                    byte[] data = sb.toString().getBytes();
                    Intent intent = new Intent();
                    intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
                    intent.putExtra("EXTRA_DATA", data);
                    getActivity().sendBroadcast(intent);

                    cmd = "GET,3";
                    sb = new StringBuilder();
                    sb.append("KCT_PEDOMETER kct_pedometer 0 0 ")
                            .append(cmd.length())
                            .append(" ")
                            .append(cmd);
                    data = sb.toString().getBytes();
                    intent = new Intent();
                    intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
                    intent.putExtra("EXTRA_DATA", data);
                    getActivity().sendBroadcast(intent);
                } else if (SharedPreferencesUtils.getBtProtocolType().equals("1") || SharedPreferencesUtils.getBtProtocolType().equals("2")) {
                    // "GET,13" is 6 characters, so its length field is 6; the three commands go
                    // out in the order 13, 14, 12.
                    String cmd = "GET,13";
                    StringBuilder sb = new StringBuilder();
                    sb.append("KCT_PEDOMETER kct_pedometer 0 0 ")
                            .append(cmd.length())
                            .append(" ")
                            .append(cmd);
                    byte[] data = sb.toString().getBytes();
                    Intent intent = new Intent();
                    intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
                    intent.putExtra("EXTRA_DATA", data);
                    getActivity().sendBroadcast(intent);

                    cmd = "GET,14";
                    sb = new StringBuilder();
                    sb.append("KCT_PEDOMETER kct_pedometer 0 0 ")
                            .append(cmd.length())
                            .append(" ")
                            .append(cmd);
                    data = sb.toString().getBytes();
                    intent = new Intent();
                    intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
                    intent.putExtra("EXTRA_DATA", data);
                    getActivity().sendBroadcast(intent);

                    cmd = "GET,12";
                    sb = new StringBuilder();
                    sb.append("KCT_PEDOMETER kct_pedometer 0 0 ")
                            .append(cmd.length())
                            .append(" ")
                            .append(cmd);
                    data = sb.toString().getBytes();
                    intent = new Intent();
                    intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
                    intent.putExtra("EXTRA_DATA", data);
                    getActivity().sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Fixes y at 40–170 and x from 0 to the larger of the reading count and 60, e.g. five
     * placeholders give 0–60 and 90 readings give 0–90. Start and end labels show the first and
     * last reading's update time, and appear only with at least two readings.
     */
    private void resetViewport() {
        final Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 40;
        v.top = 170;
        v.left = 0;
        // heartRates is non-null here because generateValues always runs before this method.
        v.right = heartRates.size() > 60 ? heartRates.size() : 60;
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);
        if (heartRates != null && heartRates.size() >= 2) {
            tv_start_time.setText(DateTool.DateToStr(heartRates.get(0).getUpdateTime(), "HH:mm"));
            tv_end_time.setText(DateTool.DateToStr(heartRates.get(heartRates.size()-1).getUpdateTime(), "HH:mm"));
            tv_start_time.setVisibility(View.VISIBLE);
            tv_end_time.setVisibility(View.VISIBLE);
        } else {
            tv_start_time.setVisibility(View.GONE);
            tv_end_time.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry that stops the refresh spinner and reloads everything through initData.
     */
    public void refreshUI() {
        mRefreshLayout.finishRefresh();
        initData();
    }
}
