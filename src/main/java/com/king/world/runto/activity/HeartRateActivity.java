/*
 * Shows one day's heart-rate readings as a line chart, along with the latest, average, highest and
 * lowest rate, and lets the user pick another day or ask the watch for fresh data. Readings come
 * from the local HeartRateDao first. When the DAO has none for the day, they come from
 * DeviceDataController, and the results are written back to the local database. Each load fills
 * heartRates, copies it into the sorted list for the high and low values, and then calls
 * generateValues, generateData and resetViewport in that order; these three share numberOfPoints
 * and randomNumbersTab. refreshUI appends a pushed reading when it belongs to the shown day, and a
 * delayed Handler message closes the sync progress dialog if no reading arrives.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.utils.LLog;
import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.R;
import com.king.world.runto.application.MyApplication;
import com.king.world.runto.bean.HeartRate;
import com.king.world.runto.bean.HeartRateSortComparator;
import com.king.world.runto.controller.DeviceDataController;
import com.king.world.runto.database.HeartRateDao;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.king.world.runto.view.ChooseDatePopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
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

public class HeartRateActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * 折线图
     */
    private LineChartView chart;
    private String[] dates = new String[]{"20", "21", "22", "23", "24", "25", "26"};
    private LineChartData data;
    private boolean pointsHaveDifferentColor;

    /**
     * Handles only message 101, which closes the sync progress dialog. The sync button posts it
     * three seconds after sending the command, so the dialog closes even when no reading comes
     * back.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    if (mMaterialDialog != null) {
                        mMaterialDialog.dismiss();
                        mMaterialDialog = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private TextView tv_title, tv_aver, tv_hight, tv_low, tv_bpm, tv_datetime,
            tv_bpm_tip, tv_average_tip, tv_high_tip, tv_low_tip;
    private ImageView iv_back, iv_date, iv_get_bpm;
    /**
     * 引导页
     */
    private LinearLayout llyt_mask3;
    private ChooseDatePopupWindow chooseDatePopupWindow;
    private MaterialDialog mMaterialDialog;
    private TextView tv_date;
    //专门用于计算
    private List<HeartRate> list;
    /**
     * Keeps the readings in the order the source returned them. The last element is shown as the
     * latest bpm, and index j is both a point's x position and its axis label. The list field
     * above is a copy sorted with HeartRateSortComparator; the code reads its first element as the
     * lowest rate and its last as the highest.
     */
    private List<HeartRate> heartRates;
    private final int numberOfLines = 1;
    private final int maxNumberOfLines = 1;
    /**
     * Starts at 7 so the chart has a width before any data arrives. generateValues sets it to the
     * reading count, and generateData and resetViewport both read it, so it must be updated before
     * either runs.
     */
    private int numberOfPoints = 7;

    /**
     * Holds one rate per line and point. Until readings load, it is a 1 x 7 table of zeros, and
     * that is what gets drawn.
     */
    float[][] randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];

    /**
     * Display options read by generateData. With these values the chart shows a single filled line
     * of straight segments, with axes but no point markers or labels.
     */
    private boolean hasAxes = true;
    private boolean hasAxesNames = false;
    private boolean hasLines = true;
    private boolean hasPoints = false;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = true;
    private boolean hasLabels = false;
    private boolean isCubic = false;
    private boolean hasLabelForSelected = false;
    private boolean hasGradientToTransparent = true;

    @Override
    protected void findViews() {
        chart = (LineChartView) findViewById(R.id.chart);
        iv_back = (ImageView) findViewById(R.id.iv_left);
        iv_date = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.heart_rate_details));
        iv_back.setImageResource(R.mipmap.all_back);
        iv_date.setImageResource(R.mipmap.all_calendar);
        iv_get_bpm = (ImageView) findViewById(R.id.iv_get_bpm);
        tv_aver = (TextView) findViewById(R.id.tv_aver);
        tv_hight = (TextView) findViewById(R.id.tv_hight);
        tv_low = (TextView) findViewById(R.id.tv_low);
        tv_bpm = (TextView) findViewById(R.id.tv_bpm);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_datetime = (TextView) findViewById(R.id.tv_datetime);
        // refreshUI compares a new reading's yyyy-MM-dd date against this text to decide whether
        // it belongs to the shown day. The format set here and in showData must therefore stay the
        // same.
        tv_datetime.setText(DateTool.DateToStr(new Date(), "yyyy-MM-dd"));
        tv_bpm_tip = (TextView) findViewById(R.id.tv_bpm_tip);
        tv_average_tip = (TextView) findViewById(R.id.tv_average_tip);
        tv_high_tip = (TextView) findViewById(R.id.tv_high_tip);
        tv_low_tip = (TextView) findViewById(R.id.tv_low_tip);

        llyt_mask3 = (LinearLayout) findViewById(R.id.llyt_mask3);

        iv_back.setOnClickListener(this);
        iv_date.setOnClickListener(this);
        iv_get_bpm.setOnClickListener(this);
        // The guide overlay shows while the stored flag is true. Tapping it hides the overlay and
        // clears the flag, so it appears only until first dismissed.
        if (SharedPreferencesUtils.getMask3Status()) {
            llyt_mask3.setVisibility(View.VISIBLE);
        }
        llyt_mask3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llyt_mask3.setVisibility(View.GONE);
                SharedPreferencesUtils.setMask3Status(false);
            }
        });

        // init is called last because it writes to the views looked up above.
        init();
    }

    @Override
    public void init() {

        chart.setOnValueTouchListener(new ValueTouchListener());

        // With automatic viewport calculation off, the visible range comes only from
        // resetViewport. That method has to run after every setLineChartData, or the chart keeps
        // its previous range.
        chart.setViewportCalculationEnabled(false);

        // Zooming works only along the time axis; the rate range stays fixed.
        chart.setZoomType(ZoomType.HORIZONTAL);
        list = new ArrayList<>();
        // Today's readings are read locally first. The server is asked only when the DAO returns
        // null or an empty list.
        heartRates = new HeartRateDao(this).getAllHeartRateByDay(new Date());
        if (heartRates != null && heartRates.size() > 0) {

            list.addAll(heartRates);
            HeartRateSortComparator heartRateSortComparator = new HeartRateSortComparator();
            Collections.sort(list, heartRateSortComparator);
            int sum = 0;
            for (HeartRate heartRate : heartRates) {
                sum += heartRate.getDpm();
            }
            // The average uses integer division and truncates: rates 70, 75 and 81 sum to 226, and
            // 226 / 3 gives 75.
            int aver = sum / heartRates.size();
            tv_bpm.setText(String.valueOf(heartRates.get(heartRates.size() - 1).getDpm()));
            tv_aver.setText(aver + "bpm");
            // The high value is taken from the end of the sorted copy and the low value from its
            // start, so these labels depend on the comparator's order.
            tv_hight.setText(String.valueOf(list.get(list.size() - 1).getDpm()) + "bpm");
            tv_low.setText(String.valueOf(list.get(0).getDpm()) + "bpm");
            generateValues();

            generateData();

            // Adjust the max viewport (visible chart range) to be proportional to data size.
            resetViewport();
        } else {
            //本地没有去服务端获取今天的
            DeviceDataController deviceDataController = new DeviceDataController();
            // The server is queried with the day formatted as yyyy-MM-dd. The callback replaces
            // heartRates, stores the result locally so later opens can read it from the DAO, and
            // redraws the chart.
            deviceDataController.getHeatRatesByDay(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object result) {
                    //处理数据,更新UI，并存储到本地数据库
                    heartRates = (List<HeartRate>) result;

                    new HeartRateDao(MyApplication.getContext()).addHeartRate(heartRates, 0);
                    if (heartRates != null && heartRates.size() > 0) {
                        list.addAll(heartRates);
                        HeartRateSortComparator heartRateSortComparator = new HeartRateSortComparator();
                        Collections.sort(list, heartRateSortComparator);
                        int sum = 0;
                        for (HeartRate heartRate : heartRates) {
                            sum += heartRate.getDpm();
                        }
                        int aver = sum / heartRates.size();
                        tv_bpm.setText(String.valueOf(heartRates.get(heartRates.size() - 1).getDpm()));
                        tv_aver.setText(aver + "bpm");
                        tv_hight.setText(String.valueOf(list.get(list.size() - 1).getDpm()) + "bpm");
                        tv_low.setText(String.valueOf(list.get(0).getDpm()) + "bpm");
                    }
                    generateValues();

                    generateData();

                    // Adjust the max viewport (visible chart range) to be proportional to data size.
                    resetViewport();
                }

                @Override
                public void onFail(String errorString) {

                }
            });
            // These calls run at once rather than waiting for the callback. With no local data,
            // the chart is first drawn from the initial table, seven zero points on x 0 to 6, and
            // the callback redraws it later.
            generateValues();

            generateData();

            // Adjust the max viewport (visible chart range) to be proportional to data size.
            resetViewport();
        }


    }

    /**
     * Fills the y values of all lines with the heart rates of the current day.
     */
    private void generateValues() {
        // With no readings, the table and the count are left unchanged, so the chart keeps showing
        // whatever values it had before.
        if (heartRates != null && heartRates.size() > 0) {
            numberOfPoints = heartRates.size();
            randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];
            for (int i = 0; i < maxNumberOfLines; ++i) {
                for (int j = 0; j < numberOfPoints; ++j) {
                    // Every line row gets the same rates. Since maxNumberOfLines is 1, only row 0
                    // is filled.
                    randomNumbersTab[i][j] = heartRates.get(j).getDpm();
                }
            }
        }

    }

    /**
     * Builds the line chart data and its axes and hands it to the chart.
     */
    private void generateData() {


        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < numberOfLines; ++i) {

            List<PointValue> values = new ArrayList<PointValue>();
            // Each point's x is its index. This matches AxisValue(i) below, so label i sits under
            // point i.
            for (int j = 0; j < numberOfPoints; ++j) {
                values.add(new PointValue(j, randomNumbersTab[i][j]));
            }

            Line line = new Line(values);
            // The line colour is taken from the library palette by line index. Index 0 is used
            // here because there is only one line.
            line.setColor(ChartUtils.COLORS[i]);
            line.setStrokeWidth(1);
            line.setShape(shape);
            line.setCubic(isCubic);
            line.setFilled(isFilled);
            line.setHasLabels(hasLabels);
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line.setHasLines(hasLines);
            line.setHasPoints(hasPoints);

            if (pointsHaveDifferentColor) {
                // Applies only when pointsHaveDifferentColor is true. It then picks the next
                // palette entry and wraps with the modulo.
                line.setPointColor(ChartUtils.COLORS[(i + 1) % ChartUtils.COLORS.length]);
            }
            lines.add(line);
        }

        data = new LineChartData(lines);

        if (hasAxes) {
            List<AxisValue> axisValues = new ArrayList<>();
            if (heartRates != null && heartRates.size() > 0) {
                for (int i = 0; i < heartRates.size(); i++) {
                    // Each x label is the reading's time in HH:mm. That is five characters,
                    // matching the setMaxLabelChars(5) limit set further down.
                    axisValues.add(new AxisValue(i).setLabel(DateTool.DateToStr(heartRates.get(i).getUpdateTime(), "HH:mm")));
                }
            }
            List<AxisValue> yValues = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                yValues.add(new AxisValue(i).setLabel((String.valueOf((i + 1) * 40))));
            }
            Axis axisX = new Axis(axisValues);
            // The Y axis is built without fixed values, so the library generates its labels from
            // the visible range that resetViewport sets to 40 to 170.
            Axis axisY = new Axis().setHasLines(true);
            axisX.setTextColor(Color.parseColor("#66ffffff"));//坐标标签文本的颜色
            axisX.setLineColor(Color.parseColor("#0Dffffff"));//坐标轴线的颜色
            axisY.setTextColor(Color.parseColor("#66ffffff"));
            axisY.setLineColor(Color.parseColor("#0Dffffff"));//线条颜色
            axisX.setMaxLabelChars(5);
            axisY.setMaxLabelChars(3);
            if (hasAxesNames) {
                axisX.setName("Axis X");
                axisY.setName("Axis Y");
            }
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        // A negative-infinity base value makes the filled area under the line reach down to the
        // bottom of the visible range instead of stopping at a fixed rate.
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        chart.setLineChartData(data);

    }


    /**
     * Adjusts current viewport, calculated when new data is supplied using setLineChartData(). It is good idea to call this
     * method if you added or removed some values from data object. It will adjust viewport size and current viewport to show
     * all data.
     */
    private void resetViewport() {
        // Reset viewport height range to (40,170)
        final Viewport v = new Viewport(chart.getMaximumViewport());
        // The rate range is fixed at 40 to 170. Horizontally, the view spans index 0 to the last
        // point; with five readings, right becomes 4. Setting both the maximum and the current
        // viewport also resets any zoom the user applied.
        v.bottom = 40f;
        v.top = 170;
        v.left = 0;
        v.right = numberOfPoints - 1;
        chart.setMaximumViewport(v);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                // When a date is saved, the popup closes and that day's readings are read locally.
                // If none are found, they are fetched from the server, stored, and shown;
                // otherwise a "no data" toast names the date.
                chooseDatePopupWindow = new ChooseDatePopupWindow(HeartRateActivity.this, new ChooseDatePopupWindow.OnSaveClickListener() {
                    @Override
                    public void onSave(Date date) {
                        LogUtil.i("wl", "切换日期" + date.toString());
                        LLog.i("wl", "切换日期" + date.toString());
                        chooseDatePopupWindow.dismiss();
                        //本地查询
                        HeartRateDao heartRateDao = new HeartRateDao(HeartRateActivity.this);
                        heartRates = heartRateDao.getAllHeartRateByDay(date);
                        if (heartRates != null && heartRates.size() > 0) {
                            // showData needs a non-empty heartRates, because it divides by its
                            // size and reads its first and last elements. Both call sites check
                            // this first.
                            showData(date);
                        } else {
                            DeviceDataController deviceDataController = new DeviceDataController();
                            deviceDataController.getHeatRatesByDay(DateTool.DateToStr(date, "yyyy-MM-dd"), new DeviceDataController.DeviceDataCallbackListener() {
                                @Override
                                public void onSuccess(Object result) {
                                    heartRates = (List<HeartRate>) result;
                                    if (heartRates != null && heartRates.size() > 0) {
                                        // Only a non-empty server result is stored and displayed.
                                        // An empty one leads to the same toast as a failed
                                        // request.
                                        new HeartRateDao(MyApplication.getContext()).addHeartRate(heartRates, 0);
                                        showData(date);
                                    } else
                                        Toast.makeText(HeartRateActivity.this, DateTool.DateToStr(date, "yyyy-MM-dd") + "--" + getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFail(String errorString) {
                                    Toast.makeText(HeartRateActivity.this, DateTool.DateToStr(date, "yyyy-MM-dd") + "--" + getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
                // The picker is anchored to the window through the back button's view and placed
                // at the top-left corner with no offset.
                chooseDatePopupWindow.showAtLocation(findViewById(R.id.iv_left), Gravity.TOP | Gravity.LEFT, 0, 0);
                break;
            case R.id.iv_get_bpm://向手表发送同步数据指令

                // Any previous dialog is closed first, so only one dialog is open and referenced
                // at a time.
                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                    mMaterialDialog = null;
                }
                mMaterialDialog = new MaterialDialog(this);
                View rView = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
                TextView txt = (TextView) rView.findViewById(R.id.textView);
                txt.setText(getString(R.string.data_syn_in));
                mMaterialDialog.setCanceledOnTouchOutside(true);
                mMaterialDialog.setView(rView).show();
                String cmd;
                Intent i;
                if (SharedPreferencesUtils.getBtProtocolType().equals("0")) {
                    // The command carries the payload length before the payload itself:
                    // "GET,1".length() is 5, so the string ends in "0 0 5 GET,1". Protocol types
                    // "1" and "2" send GET,14 instead, with length 6. Any other stored type sends
                    // nothing, although the dialog still opens and closes after the timer.
                    cmd = "KCT_PEDOMETER kct_pedometer 0 0 " + "GET,1".length() + " GET,1";
                    LogUtil.i("wl", "同步数据指令：" + cmd);
                    i = new Intent();
                    i.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
                    i.putExtra("EXTRA_DATA", cmd.getBytes());
                    sendBroadcast(i);
                } else if (SharedPreferencesUtils.getBtProtocolType().equals("1") || SharedPreferencesUtils.getBtProtocolType().equals("2")) {
                    cmd = "KCT_PEDOMETER kct_pedometer 0 0 " + "GET,14".length() + " GET,14";
                    i = new Intent();
                    i.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
                    i.putExtra("EXTRA_DATA", cmd.getBytes());
                    sendBroadcast(i);
                }
                // Removing a pending 101 before posting a new one restarts the three-second timer
                // on repeated taps. Otherwise an earlier tap's message would close the newer
                // dialog early.
                mHandler.removeMessages(101);
                mHandler.sendEmptyMessageDelayed(101, 3 * 1000);
                break;
            default:
                break;
        }

    }

    /**
     * Redraws everything for the given date from heartRates. The sorted copy is cleared before
     * refilling, so the high and low values come only from that day.
     */
    private void showData(Date date) {
        tv_datetime.setText(DateTool.DateToStr(date, "yyyy-MM-dd"));
        list.clear();
        list.addAll(heartRates);
        HeartRateSortComparator heartRateSortComparator = new HeartRateSortComparator();
        Collections.sort(list, heartRateSortComparator);
        int sum = 0;
        for (HeartRate heartRate : heartRates) {
            sum += heartRate.getDpm();
        }
        int aver = sum / heartRates.size();
        tv_bpm.setText(String.valueOf(heartRates.get(heartRates.size() - 1).getDpm()));
        tv_aver.setText(aver + "bpm");
        tv_hight.setText(String.valueOf(list.get(list.size() - 1).getDpm()) + "bpm");
        tv_low.setText(String.valueOf(list.get(0).getDpm()) + "bpm");

        // The two days are compared as yyyy-MM-dd strings. A past day shows an MM-dd date badge,
        // hides the sync button and switches the four captions to their per-day texts. Today hides
        // the badge, shows the sync button and uses the today captions.
        if (!DateTool.DateToStr(date, "yyyy-MM-dd").equals(DateTool.DateToStr(new Date(), "yyyy-MM-dd"))) {//不是今天
            tv_date.setText(DateTool.DateToStr(date, "MM-dd"));
            tv_date.setVisibility(View.VISIBLE);
            iv_get_bpm.setVisibility(View.GONE);


            tv_bpm_tip.setText(getString(R.string.last_heart_rate_day));
            tv_average_tip.setText(getString(R.string.average_heart_rate_day));
            tv_high_tip.setText(getString(R.string.high_heart_rate_day));
            tv_low_tip.setText(getString(R.string.low_heart_rate_day));
        } else {
            tv_date.setVisibility(View.GONE);
            iv_get_bpm.setVisibility(View.VISIBLE);

            tv_bpm_tip.setText(getString(R.string.last_heart_rate_data));
            tv_average_tip.setText(getString(R.string.average_heart_rate_today));
            tv_high_tip.setText(getString(R.string.high_heart_rate_today));
            tv_low_tip.setText(getString(R.string.low_heart_rate_today));
        }
        generateValues();
        generateData();
        // Adjust the max viewport (visible chart range) to be proportional to data size.
        resetViewport();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_heart_rate);
    }

    /**
     * Entry point for a single new reading. It closes the sync dialog whether or not the reading
     * is used.
     */
    public void refreshUI(HeartRate heartRate) {
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
        // Only a new measurement (different time from the last one) is added
        if (heartRates != null && DateTool.DateToStr(heartRate.getUpdateTime(), "yyyy-MM-dd").equals(tv_datetime.getText().toString())
                && (heartRates.isEmpty() || heartRates.get(heartRates.size() - 1).getUpdateTime().getTime() != heartRate.getUpdateTime().getTime())) {
            // A reading is taken only when heartRates is non-null and the reading's yyyy-MM-dd
            // date equals the date text currently shown. While a past day is displayed, a reading
            // from today is therefore ignored.
            heartRates.add(heartRate);
            list.addAll(heartRates);
            HeartRateSortComparator heartRateSortComparator = new HeartRateSortComparator();
            Collections.sort(list, heartRateSortComparator);
            int sum = 0;
            for (HeartRate heartRate1 : heartRates) {
                sum += heartRate1.getDpm();
            }
            // The average again truncates: adding a 90 to the readings 70, 75 and 81 gives 316 / 4
            // = 79.
            int aver = sum / heartRates.size();
            tv_bpm.setText(String.valueOf(heartRates.get(heartRates.size() - 1).getDpm()));
            tv_aver.setText(aver + "bpm");
            tv_hight.setText(String.valueOf(list.get(list.size() - 1).getDpm()) + "bpm");
            tv_low.setText(String.valueOf(list.get(0).getDpm()) + "bpm");
            // The same generateValues, generateData, resetViewport sequence as a full load, so the
            // new point and its HH:mm label appear at the right end.
            generateValues();
            generateData();
            // Adjust the max viewport (visible chart range) to be proportional to data size.
            resetViewport();
        }
    }
}
