/*
 * Draws a Monday-to-Sunday column chart filled with random values, built once in initViews and
 * never read from storage, and lets the down arrow ask the pager fragment to move back one page.
 * Tapping a column only shows its value in a toast.
 */
package com.king.world.runto.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.king.world.runto.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

public class RunDataFragment extends BaseFragment {

    /**
     * X-axis labels; entry i labels column i.
     */
    public final static String[] days = new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    private ColumnChartView chart;
    private ColumnChartData data;
    private ImageView iv_down;
    /**
     * Chart switches read by generateDefaultData; with these values the bottom axis is drawn and
     * every column shows its value label.
     */
    private boolean hasAxes = true;
    private boolean hasAxesNames = false;
    private boolean hasLabels = true;
    private boolean hasLabelForSelected = false;

    public RunDataFragment() {

    }

    public static RunDataFragment newInstance() {
        return new RunDataFragment();
    }

    @Override
    protected void findViews(View view) {
        chart = (ColumnChartView) view.findViewById(R.id.chart);
        chart.setOnValueTouchListener(new ValueTouchListener());
        // Zoom gestures are off, so the user cannot zoom into part of the week.
        chart.setZoomEnabled(false);

        iv_down = (ImageView) view.findViewById(R.id.iv_down);
        // Assumes the activity's fragment list holds a TestFragment at position 1; any other
        // arrangement throws here, and nothing catches it.
        iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TestFragment)getActivity().getSupportFragmentManager().getFragments().get(1)).lastPage();
            }
        });
    }

    @Override
    protected void initViews() {
        generateDefaultData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_run_data, container, false);
    }

    /**
     * Builds seven single-value columns. Each value is Math.random() scaled by 10000 plus 500, so
     * it lies in [500, 10500): a random 0.25 gives 3000.
     */
    private void generateDefaultData() {
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        List<AxisValue> list_xis=new ArrayList<AxisValue>();
        for (int i = 0; i < 7; ++i) {
            list_xis.add(new AxisValue(i).setLabel(days[i]));
            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < 1; ++j) {
                values.add(new SubcolumnValue((float)Math.random()*10000f+500, ChartUtils.COLOR_GREEN));
            }

            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            column.setHasLabelsOnlyForSelected(hasLabelForSelected);
            columns.add(column);
        }

        data = new ColumnChartData(columns);

        if (hasAxes) {
            Axis axisX = new Axis();
            Axis axisY = new Axis().setHasLines(true);
            axisY.setMaxLabelChars(5);
            if (hasAxesNames) {
                axisX.setName(getString(R.string.date));
                axisY.setName(getString(R.string.sport_steps));
            }
            data.setAxisXBottom(new Axis(list_xis).setHasLines(true));
            // The left axis is set to null even when hasAxes is true, so only the day labels along
            // the bottom are drawn.
            data.setAxisYLeft(null);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        chart.setColumnChartData(data);

    }

    private class ValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            // Shows the tapped value as text; nothing else reacts to a selection.
            Toast.makeText(RunDataFragment.this.getActivity(), "Selected: " + value, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueDeselected() {

        }
    }
}
