/*
 * Shows today's sleep record in text fields and a Monday-to-Sunday column chart of sleep minutes
 * per day, both read from SleepDao. Nothing is loaded in initViews; onResume calls refreshUI,
 * which runs initData before generateDefaultData because initData creates the dao that the chart
 * loop queries. The arrow icons ask the TestFragment found in the activity's fragment list to page
 * up or down, and tapping the chart opens SleepDetailsActivity only when SharedPreferencesUtils
 * reports a login.
 */
package com.king.world.runto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.R;
import com.king.world.runto.activity.SleepDetailsActivity;
import com.king.world.runto.bean.SleepInfo;
import com.king.world.runto.database.SleepDao;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;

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
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

public class SleepDataFragment extends BaseFragment {

    // Column i holds the data of the i-th day from Monday on, see generateDefaultData
    public final static String[] days = new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    private ColumnChartView chart;
    private ColumnChartData data;
    private ImageView iv_down,ic_up;
    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLabels = true;
    private boolean hasLabelForSelected = false;
    /**
     * Created anew on each initData call, so it is null until the first refresh.
     */
    private SleepDao dao;
    private TextView tv_sleep_time,tv_sleep_time2,tv_sleep_time3,tv_sleep_time4,tv_sleep_time5,tv_count;
    /**
     * Today's record, or null when none exists.
     */
    private SleepInfo sleepInfo;
    public SleepDataFragment() {

    }

    public static SleepDataFragment newInstance() {
        return new SleepDataFragment();
    }

    @Override
    protected void findViews(View view) {
        chart = (ColumnChartView) view.findViewById(R.id.chart);
        chart.setOnValueTouchListener(new ValueTouchListener());
        chart.setZoomEnabled(false);
        tv_sleep_time= (TextView) view.findViewById(R.id.tv_sleep_time);
        tv_sleep_time2= (TextView) view.findViewById(R.id.tv_sleep_time2);
        tv_sleep_time3= (TextView) view.findViewById(R.id.tv_sleep_time3);
        tv_sleep_time4= (TextView) view.findViewById(R.id.tv_sleep_time4);
        tv_sleep_time5= (TextView) view.findViewById(R.id.tv_sleep_time5);
        tv_count=(TextView) view.findViewById(R.id.tv_count);
        iv_down = (ImageView) view.findViewById(R.id.iv_down);
        ic_up = (ImageView) view.findViewById(R.id.ic_up);

        iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index 1 lookup and cast assume the TestFragment sits at position 1 of the
                // activity's fragments; any exception is printed and the tap then does nothing.
                try {
                    ((TestFragment) getActivity().getSupportFragmentManager().getFragments().get(1)).lastPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ic_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((TestFragment) getActivity().getSupportFragmentManager().getFragments().get(1)).nextPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not logged in, only a toast appears and the details screen is not opened.
                if(SharedPreferencesUtils.isLogin()){
                    Intent intent=new Intent(getActivity(), SleepDetailsActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(), getString(R.string.not_login), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Left empty: data is loaded in onResume, so it is reread each time the fragment resumes.
     */
    @Override
    protected void initViews() {

    }
    /**
     * When no record exists for today, the text fields keep whatever they showed before, the
     * layout's text or an earlier refresh.
     */
    private void initData(){
        dao=new SleepDao(getActivity());
        sleepInfo= dao.getSleepInfoByDay(new Date());
        if(sleepInfo!=null){
            tv_sleep_time.setText(sleepInfo.getSleepTime());
            tv_sleep_time2.setText(sleepInfo.getDeepSleepTime());
            tv_sleep_time3.setText(sleepInfo.getShallowSleepTime());
            // Start and end times are shown as 24-hour HH:mm.
            tv_sleep_time4.setText(DateTool.DateToStr(sleepInfo.getSleepStartTime(),"HH:mm"));
            tv_sleep_time5.setText(DateTool.DateToStr(sleepInfo.getSleepEndTime(),"HH:mm"));
            tv_count.setText(String.valueOf(sleepInfo.getCount()));
        }

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sleep_data, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }
    /**
     * Public so other code can redraw this page; it depends on findViews having bound the text
     * views and chart.
     */
    public void refreshUI(){
         // InitData
        initData();
        generateDefaultData();
    }
    private void generateDefaultData() {
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        List<AxisValue> list_xis=new ArrayList<AxisValue>();
        // Starts from now. Each case sets DAY_OF_WEEK within the current week, which is taken to
        // start on Monday whatever the default locale, so the Sunday column is the Sunday after.
        Calendar cal= Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // Used both to log each date and to reduce it to a day: formatting to yyyy-MM-dd and
        // parsing back drops the clock time, so the lookup gets only the calendar day.
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
        for (int i = 0; i < 7; ++i) {
            list_xis.add(new AxisValue(i).setLabel(days[i]));
            values = new ArrayList<SubcolumnValue>();
            // Maps column index to the Calendar DAY_OF_WEEK constants: i = 0..5 becomes 2..7
            // (MONDAY..SATURDAY) and i = 6 becomes 1 (SUNDAY). If today is a Wednesday, i = 0
            // moves cal back two days to this week's Monday, and later cases move it forward from
            // there.
            switch (i){
                case 0:
                    cal.set(Calendar.DAY_OF_WEEK, 2);
                    LogUtil.i("wl","周一日期："+format.format(cal.getTime()));
                    break;
                case 1:
                    cal.set(Calendar.DAY_OF_WEEK, 3);
                    LogUtil.i("wl","周二日期："+format.format(cal.getTime()));
                    break;
                case 2:
                    cal.set(Calendar.DAY_OF_WEEK, 4);
                    LogUtil.i("wl","周三日期："+format.format(cal.getTime()));
                    break;
                case 3:
                    cal.set(Calendar.DAY_OF_WEEK, 5);
                    LogUtil.i("wl","周四日期："+format.format(cal.getTime()));
                    break;
                case 4:
                    cal.set(Calendar.DAY_OF_WEEK, 6);
                    LogUtil.i("wl","周五日期："+format.format(cal.getTime()));
                    break;
                case 5:
                    cal.set(Calendar.DAY_OF_WEEK, 7);
                    LogUtil.i("wl","周六日期："+format.format(cal.getTime()));
                    break;
                case 6:
                    cal.set(Calendar.DAY_OF_WEEK, 1);
                    LogUtil.i("wl","周日日期："+format.format(cal.getTime()));
                    break;
            }//获得绝对日期
            SleepInfo sleepInfo=dao.getSleepInfoByDay(DateTool.StrToDate(format.format(cal.getTime()), "yyyy-MM-dd"));
            // A day without a record still gets a column, at height 0, so the chart always has
            // seven columns matching the seven labels.
            if(sleepInfo==null){
                values.add(new SubcolumnValue(0, ChartUtils.COLOR_GREEN));
            }else{
                // Column height is the record's getMinute value.
                values.add(new SubcolumnValue(sleepInfo.getMinute(), ChartUtils.COLOR_GREEN));
            }
            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            column.setHasLabelsOnlyForSelected(hasLabelForSelected);
            columns.add(column);
        }


        data = new ColumnChartData(columns);
        // The bottom axis carries the day labels and the date name; the left axis has grid lines,
        // an empty name and labels sized for at most three characters.
        if (hasAxes) {
            Axis axisX = new Axis(list_xis).setHasLines(true);
            Axis axisY = new Axis().setHasLines(true);
            axisY.setMaxLabelChars(3);
            if (hasAxesNames) {
                axisX.setName(getString(R.string.date));
                axisY.setName("");
            }
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);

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
            Toast.makeText(SleepDataFragment.this.getActivity(), "Selected: " + value, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueDeselected() {

        }
    }
}
