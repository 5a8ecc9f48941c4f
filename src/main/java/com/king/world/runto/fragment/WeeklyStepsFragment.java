/*
 * Shows the current week's steps as a seven-column chart, with average steps, distance, calories
 * and time underneath. When the user is logged in, initData asks the server for the week range
 * from DateTool and draws the returned StepData list. When the user is not logged in, or the
 * request fails, it builds the week from the local PedometerDao instead. Pull-to-refresh
 * broadcasts a pedometer request to the connected wearable, and refreshUI then ends the refresh
 * and reloads through initData. Both chart builders replace the shared data field and call
 * chart.setColumnChartData, and initData sets the viewport afterwards.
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

import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.R;
import com.king.world.runto.bean.Pedometer;
import com.king.world.runto.bean.StepData;
import com.king.world.runto.bean.WeeklyPedometerJsonData;
import com.king.world.runto.controller.DeviceDataController;
import com.king.world.runto.database.PedometerDao;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

public class WeeklyStepsFragment extends BaseFragment {

    private ColumnChartView chart;
    private ColumnChartData data;
    private TextView tv_aver_steps;
    private TextView tv_distance;
    private TextView tv_calorie;
    private TextView tv_time;
    /**
     * Per-day step records from the last server reply that had a body; null until such a reply
     * arrives, and kept unchanged when a reply is null.
     */
    private List<StepData> stepDatas;
    private RefreshLayout mRefreshLayout;
    private boolean hasAxes = true;
    private boolean hasAxesNames = false;
    private boolean hasLabels = true;
    private boolean hasLabelForSelected = false;
    /**
     * Never reassigned in this class, so generateData always goes to generateDefaultData.
     */
    private int dataType = DEFAULT_DATA;
    private static final int DEFAULT_DATA = 0;
    /**
     * Seven x-axis labels for server data, filled from getStepDay(); slots beyond the reply's size
     * keep whatever an earlier call left there.
     */
    private String[] times = new String[7];
    /**
     * Two-digit day-of-month labels for Sunday through Saturday, written by generateLocalData.
     */
    private String[] dates = new String[7];

    @Override
    protected void findViews(View view) {
        chart = (ColumnChartView) view.findViewById(R.id.chart);
        chart.setZoomEnabled(false); //设置图表不可缩放
        //        hasAxes是设置是否显示圖表下的XY軸數據
        //        hasAxesNames是設置是否圖表下顯示XY軸單位(例如升、元、噸之類)
        //        hasLabels是設置是否顯示圖表頂部數據(模式為SHOW_ALWAYS下)
        //        hasLabelForSelected是設置圖表頂部數據顯示的模式，僅在選定（選定需設置setOnValueTouchListener監聽）時顯示。

        tv_aver_steps = (TextView) view.findViewById(R.id.tv_aver_steps);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        tv_calorie = (TextView) view.findViewById(R.id.tv_calorie);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // HH:mm reads 00:00 for the whole first minute after midnight, and refreshes in
                // that minute end at once with no device request.
                String currentTime = DateTool.DateToStr(new Date(), "HH:mm");
                if (currentTime.equals("00:00")) {
                    mRefreshLayout.finishRefresh();
                    return;
                } else {
                    // A command is sent only when a remote device is known and the manager reports
                    // it available; on that path the spinner keeps running until refreshUI
                    // finishes it.
                    if (WearableManager.getInstance().getRemoteDevice() != null && !!WearableManager.getInstance().isAvailable()) {
                        refreshStepData();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                        mRefreshLayout.finishRefresh();
                    }
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // chart must already be bound by findViews, because initData draws into it and sets its
        // viewport.
        chart.setOnValueTouchListener(new ValueTouchListener());
        chart.setScrollEnabled(false);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weekly_steps, container, false);
    }

    private void generateData() {
        switch (dataType) {
            case DEFAULT_DATA:
                generateDefaultData();
                break;
            default:
                break;
        }
    }

    private void generateDefaultData() {
        int numSubcolumns = 1;
        int numColumns = 0;
        // A null or empty stepDatas gives zero columns, so the chart shows only the axis labels.
        if (stepDatas != null && stepDatas.size() > 0) {
            numColumns = stepDatas.size();
            // times has 7 slots, so this loop needs the reply to hold at most 7 days.
            for (int i = 0; i < stepDatas.size(); i++) {
                times[i] = stepDatas.get(i).getStepDay();
            }
        }
        /*这里要求是7条数据*/
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        for (int i = 0; i < numColumns; ++i) {
            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; ++j) {
                values.add(new SubcolumnValue(stepDatas.get(i).getStepNum(), ChartUtils.COLOR_ORANGE));
            }
            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            column.setHasLabelsOnlyForSelected(hasLabelForSelected);
            columns.add(column);
        }
        data = new ColumnChartData(columns);
        if (hasAxes) {
            List<AxisValue> axisValues = new ArrayList<AxisValue>();
            // The axis always gets 7 labels, one per slot of times, whatever the number of
            // columns.
            for (int i = 0; i < times.length; ++i) {
                axisValues.add(new AxisValue(i).setLabel(times[i]));
            }
            Axis axisX = new Axis(axisValues);
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
                axisX.setName("Axis X");
                axisY.setName("Axis Y");
            }
            data.setAxisXBottom(axisX);
            // axisY is built but never attached; only the bottom day axis is drawn.
            data.setAxisYLeft(null);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }
        data.setFillRatio(0.2f); //设置柱子宽度比例
        chart.setColumnChartData(data);
    }

    /**
     * Both callbacks are empty, so selecting a column has no effect in this fragment.
     */
    private class ValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
        }

        @Override
        public void onValueDeselected() {
        }

    }

    /**
     * 从本地数据库生成本周数据
     */
    private void generateLocalData() {
        List<Column> columns = new ArrayList<Column>();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.CHINA);
        PedometerDao pedometerDao = new PedometerDao(getActivity());
        List<Pedometer> lastPedometers = new ArrayList<>();
        // Each pass makes one single-bar column, Sunday at i = 0 through Saturday at i = 6.
        for (int i = 0; i < 7; i++) {
            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            switch (i) {
                case 0:
                    // The week runs from Sunday to Saturday, as DateTool.getDayWeek() gives it;
                    // cases 0 to 6 set each day of this week.
                    calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);//设置星期天
                    LogUtil.i("wl", "周日日期：" + simpleDateFormat.format(calendar.getTime()));
                    break;
                case 1:
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);//设置星期一
                    LogUtil.i("wl", "周一日期：" + simpleDateFormat.format(calendar.getTime()));
                    break;
                case 2:
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);//设置星期二
                    LogUtil.i("wl", "周二日期：" + simpleDateFormat.format(calendar.getTime()));
                    break;
                case 3:
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);//设置星期三
                    LogUtil.i("wl", "周三日期：" + simpleDateFormat.format(calendar.getTime()));
                    break;
                case 4:
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);//设置星期四
                    LogUtil.i("wl", "周四日期：" + simpleDateFormat.format(calendar.getTime()));
                    break;
                case 5:
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);//设置星期五
                    LogUtil.i("wl", "周五日期：" + simpleDateFormat.format(calendar.getTime()));
                    break;
                case 6:
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);//设置星期六
                    LogUtil.i("wl", "周六日期：" + simpleDateFormat.format(calendar.getTime()));
                    break;
            }
            // The same calendar is moved in place for each day, so dates[i] is the day of month of
            // the i-th day counted from Sunday.
            dates[i] = sdf.format(calendar.getTime());

            // Formatting and re-parsing with yyyy-MM-dd reduces the date to its day, which is the
            // key handed to getPedometersByDay.
            Date date = DateTool.StrToDate(simpleDateFormat.format(calendar.getTime()), "yyyy-MM-dd");
            Pedometer pedometer = pedometerDao.getPedometersByDay(date);
            //获取现在的日期
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(new Date());
            //数据库有数据并且可以显示，防止这周的周日显示上周的数据
            if (pedometer != null && nowCalendar.get(Calendar.DAY_OF_WEEK) > i) {
                // Only displayed days are collected here, so the totals below ignore the rest of
                // the week.
                lastPedometers.add(pedometer);
                values.add(new SubcolumnValue(pedometer.getStep(), ChartUtils.COLOR_ORANGE));
            } else {
                SubcolumnValue value = new SubcolumnValue(0, ChartUtils.COLOR_ORANGE);
                values.add(value);
            }
            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            column.setHasLabelsOnlyForSelected(hasLabelForSelected);
            columns.add(column);
        }
        data = new ColumnChartData(columns);
        if (hasAxes) { //是否有x,y轴
            List<AxisValue> axisValues = new ArrayList<AxisValue>();
            for (int i = 0; i < dates.length; ++i) {
                axisValues.add(new AxisValue(i).setLabel(dates[i]));
            }
            Axis axisX = new Axis(axisValues);
            Axis axisY = new Axis().setHasLines(true);
            axisY.setMaxLabelChars(5);
            if (hasAxesNames) {
                axisX.setName(getString(R.string.date));
                axisY.setName(getString(R.string.sport_steps));
            }
            // A new Axis is built from axisValues, so the names and label width set on axisX and
            // axisY above do not reach the chart.
            data.setAxisXBottom(new Axis(axisValues));
            data.setAxisYLeft(null);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }
        data.setFillRatio(0.2f); //设置柱子宽度比例
        chart.setColumnChartData(data);
        //计算平均值等
        int aver = 0;
        int distance = 0;
        int cal = 0;
        for (int i = 0; i < lastPedometers.size(); i++) {
            aver += lastPedometers.get(i).getStep();
            distance += lastPedometers.get(i).getDistance();
            cal += lastPedometers.get(i).getCalories();
        }
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
        DecimalFormat df1 = new DecimalFormat("0.0");//格式化小数，不足的补0
        // The calendar is reset to now, so dayOfWeek is today's day rather than the Saturday left
        // by the loop.
        calendar.setTime(new Date());
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);//计算星期几
        int size = lastPedometers.size();
        // lastPedometers can hold at most dayOfWeek entries, so the divisor ends up as dayOfWeek,
        // never below 1. On a Wednesday with 3000 and 5000 steps stored, 8000 / 4 gives 2000, and
        // integer division drops any remainder.
        size = dayOfWeek <= size ? size : dayOfWeek;
        tv_aver_steps.setText(String.valueOf(aver / size));
        // Distance and calories here are week totals, not averages: 250000 shows as 2.50km and
        // 123456 as 123.5kcal. tv_time is left unchanged on this path.
        tv_distance.setText(df.format(distance / 100000f) + "km");
        tv_calorie.setText(df1.format(cal / 1000f) + "kcal");
    }

    /**
     * 获取接口的数据
     */
    private void initData() {
        //添加数据
        if (SharedPreferencesUtils.isLogin()) {
            // getDayWeek() is called once for each key; the two strings bound the server's week
            // query.
            String startTime = (String) DateTool.getDayWeek().get("startTime");
            String stopTime = (String) DateTool.getDayWeek().get("stopTime");
            new DeviceDataController().getStepsByWeek(startTime, stopTime, new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object result) {
                    WeeklyPedometerJsonData weeklyPedometer = (WeeklyPedometerJsonData) result;
                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                    DecimalFormat df1 = new DecimalFormat("0.0");//格式化小数，不足的补0
                    // A null reply leaves the text views and stepDatas as they were, but the chart
                    // is still rebuilt from the previous stepDatas.
                    if (null != weeklyPedometer) {
                        tv_aver_steps.setText(weeklyPedometer.getAvgStep() + "");
                        tv_distance.setText(df.format(weeklyPedometer.getAvgDist() / 100000f) + "km");
                        tv_calorie.setText(df1.format(weeklyPedometer.getAvgCal() / 1000f) + "kcal");
                        // The average time is divided by 60 before the min suffix is added.
                        tv_time.setText(weeklyPedometer.getAvgTime() / 60 + "min");
                        stepDatas = weeklyPedometer.getStepData();
                    }
                    generateData(); //生成数据
                    // 該方法設置X軸範圍，實際上是x中心點，左右偏移0.5單位
                    Viewport v = new Viewport(chart.getMaximumViewport());
                    // Columns sit at x = 0 to 6, so left at -0.5 gives the first bar half a column
                    // of margin and right at 7 leaves room past the last bar.
                    v.left = -0.5f;
                    v.right = 7;
                    chart.setCurrentViewport(v);
                }

                @Override
                public void onFail(String msg) {
                    // Any server failure falls back to the local database, which leaves tv_time
                    // unchanged.
                    generateLocalData();//本地数据
                    // 該方法設置X軸範圍，實際上是x中心點，左右偏移0.5單位
                    Viewport v = new Viewport(chart.getMaximumViewport());
                    v.left = -0.5f;
                    v.right = 7;
                    chart.setCurrentViewport(v);
                }
            });

        } else {
            // Without a login no request is made, and the week comes only from the local database.
            generateLocalData();//本地数据
            // 該方法設置X軸範圍，實際上是x中心點，左右偏移0.5單位
            Viewport v = new Viewport(chart.getMaximumViewport());
            v.left = -0.5f;
            v.right = 7;
            chart.setCurrentViewport(v);
        }
    }

    //刷新数据
    private void refreshStepData() {
        // Protocol 0 asks for GET,2, and protocols 1 and 2 ask for GET,10. Any other value sends
        // nothing, and the refresh spinner keeps running.
        if (SharedPreferencesUtils.getBtProtocolType().equals("0")) {
            String cmd = "GET,2";
            // The frame is a fixed header, then the command length, then the command: GET,2 has 5
            // characters, giving "KCT_PEDOMETER kct_pedometer 0 0 5 GET,2".
            String url = "KCT_PEDOMETER kct_pedometer 0 0 " + cmd.length() + " " + cmd;
            Intent sendIntent = new Intent();
            sendIntent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
            // getBytes() encodes with the platform's default charset.
            sendIntent.putExtra("EXTRA_DATA", url.getBytes());
            getActivity().sendBroadcast(sendIntent);
        } else if (SharedPreferencesUtils.getBtProtocolType().equals("1") || SharedPreferencesUtils.getBtProtocolType().equals("2")) {
            // GET,10 has 6 characters, so its length field is 6.
            String cmd = "GET,10";
            String url = "KCT_PEDOMETER kct_pedometer 0 0 " + cmd.length() + " " + cmd;
            Intent sendIntent = new Intent();
            sendIntent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
            sendIntent.putExtra("EXTRA_DATA", url.getBytes());
            getActivity().sendBroadcast(sendIntent);
        }
    }

    /**
     * Ends the pull-to-refresh spinner and redraws through initData, using the server when logged
     * in and local data otherwise.
     */
    public void refreshUI() {
        mRefreshLayout.finishRefresh();
        initData();
    }
}
