/*
 * Lists today's heart-rate readings as rows rated low, normal or high and plots them on a
 * fixed-range line chart, with arrow buttons that page a TestFragment. onResume calls refreshUI,
 * which runs initData. initData reads readings from HeartRateDao, rebuilds the rows, then calls
 * generateValues, generateData and resetViewport in that order, each using the heartRates,
 * numberOfPoints and randomNumbersTab left by the one before. The chart is looked up in
 * onCreateView, so findViews, which attaches its click listener, depends on onCreateView having
 * run first.
 */
package com.king.world.runto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.runto.R;
import com.king.world.runto.activity.HeartRateActivity;
import com.king.world.runto.bean.HeartRate;
import com.king.world.runto.database.HeartRateDao;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;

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

public class HeartRateDataFragment extends BaseFragment {
    private LineChartView chart;
    private LineChartData data;
    private LinearLayout llyt_content;

    private int numberOfLines = 1;
    /**
     * generateValues fills four rows, but generateData draws only numberOfLines of them, here one.
     */
    private int maxNumberOfLines = 4;
    private int numberOfPoints = 12;

    /**
     * Stays null until generateValues sees at least one reading; in that case generateData returns
     * before reading it.
     */
    float[][] randomNumbersTab;

    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = false;
    private boolean hasLabels = false;
    private boolean isCubic = false;
    private boolean hasLabelForSelected = false;
    private boolean pointsHaveDifferentColor;
    private boolean hasGradientToTransparent = false;
    private ImageView ic_up;
    private ImageView iv_down;
    private List<HeartRate> heartRates;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = (View)inflater.inflate(R.layout.fragment_heart_rate_data, container, false);

        chart = (LineChartView)view.findViewById(R.id.chart);
        chart.setOnValueTouchListener(new HeartRateDataFragment.ValueTouchListener());

        chart.setZoomEnabled(false);
        return view;
    }

    @Override
    protected void findViews(View parentView) {
        llyt_content = (LinearLayout) parentView.findViewById(R.id.llyt_content);
        iv_down = parentView.findViewById(R.id.iv_down);
        ic_up = parentView.findViewById(R.id.ic_up);
        // The up arrow starts hidden, so only the down arrow is usable at first.
        ic_up.setVisibility(View.GONE);
        iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Expects the activity's fragment at index 1 to be a TestFragment; a wrong
                    // type or a missing index throws and is caught here, so the tap just does
                    // nothing.
                    TestFragment testFragment = (TestFragment) getActivity().getSupportFragmentManager().getFragments().get(1);
                    testFragment.lastPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ic_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TestFragment testFragment = (TestFragment) getActivity().getSupportFragmentManager().getFragments().get(1);
                    testFragment.nextPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the chart on the health screen, taps here are not debounced.
                if (SharedPreferencesUtils.isLogin()) {
                    Intent intent = new Intent(getActivity(), HeartRateActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.not_login),  Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initViews() {
    }

    public static HeartRateDataFragment newInstance() {
        HeartRateDataFragment heartRateDataFragment = new HeartRateDataFragment();
        return heartRateDataFragment;
    }

    /**
     * Builds one line with circle point markers from row 0, with x the reading index and y its
     * dpm, and attaches only a left Y axis named by heart_rate_unit. With no readings it returns
     * early and the chart keeps whatever data it had.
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
            Axis axisX = new Axis();
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
                axisX.setName("Axis X");
                axisY.setName(getString(R.string.heart_rate_unit));
            }
            data.setAxisXBottom(null);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        data.setBaseValue(Float.NEGATIVE_INFINITY);
        chart.setLineChartData(data);

    }

    /**
     * Fixes the y range at 40–140 bpm, and the x range spans points 0 to n-1, or 0 to 1 for a
     * single point. With no
     * readings, numberOfPoints keeps its last value, initially 12, giving 0–11.
     */
    private void resetViewport() {
        final Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 40;
        v.top = 140;
        v.left = 0;
        v.right = Math.max(numberOfPoints - 1, 1);
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);
    }

    /**
     * Copies each reading's dpm into every one of the maxNumberOfLines rows, so three readings
     * give a 4×3 table of identical rows. With no readings, the previous table and numberOfPoints
     * are kept.
     */
    private void generateValues() {
        if (heartRates == null || heartRates.size() <= 0) {
            return;
        }
        numberOfPoints = heartRates.size();
        randomNumbersTab =
                (float[][]) Array.newInstance(float.class, maxNumberOfLines, numberOfPoints);

        for (int i = 0; i < maxNumberOfLines; ++i) {
            for (int j = 0; j < numberOfPoints; ++j) {
                randomNumbersTab[i][j] = (float) heartRates.get(j).getDpm();
            }
        }
    }

    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
        }

        @Override
        public void onValueDeselected() {
        }
    }

    private void initData() {
       HeartRateDao heartRateDao = new HeartRateDao(getActivity());
        heartRates = heartRateDao.getHeartRateByDay(new Date());
        if (heartRates != null && heartRates.size() > 0) {
            // Old rows are cleared before rebuilding so repeated resumes do not duplicate them;
            // with no readings, the existing rows stay as they are.
            if (llyt_content != null) {
                llyt_content.removeAllViews();
            }
            for (int i = 0; i < heartRates.size(); i++) {
                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                View view = layoutInflater.inflate(R.layout.view_item_heart_rate, null);
                TextView tv_dpm = view.findViewById(R.id.tv_dpm);
                TextView tv_statu = view.findViewById(R.id.tv_statu);
                TextView tv_datetime = view.findViewById(R.id.tv_datetime);
                tv_dpm.setText(String.valueOf(heartRates.get(i).getDpm()));
                tv_datetime.setText(DateTool.DateToStr(heartRates.get(i).getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
                // Status thresholds: below 60 is low, 60 through 100 inclusive is normal, above
                // 100 is high, e.g. 59 low, 100 normal, 101 high.
                if (heartRates.get(i).getDpm() < 60) {
                    tv_statu.setText(getString(R.string.low));
                    tv_statu.setTextColor(getActivity().getResources().getColor(R.color.text_red));
                } else if (heartRates.get(i).getDpm() >= 60 && heartRates.get(i).getDpm() <= 100) {
                    tv_statu.setText(getString(R.string.normal));
                    tv_statu.setTextColor(getActivity().getResources().getColor(R.color.text_green));
                } else {
                    tv_statu.setText(getString(R.string.high));
                    tv_statu.setTextColor(getActivity().getResources().getColor(R.color.text_red));
                }
                llyt_content.addView(view);
            }
        }
        // Order matters: generateValues sets numberOfPoints and the table that generateData and
        // resetViewport then read.
        generateValues();
        // Generate and set data for line chart
        generateData();
        // Disable viewport recalculations
        chart.setViewportCalculationEnabled(false);

        resetViewport();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    /**
     * Public so a reload can be triggered from outside; it simply reruns initData.
     */
    public void refreshUI() {
        initData();
    }
}
