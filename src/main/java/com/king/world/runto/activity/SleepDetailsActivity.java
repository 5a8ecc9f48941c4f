/*
 * Shows recent nights of sleep as a column chart, one column per day, with the selected day's
 * good, normal, poor and total values and its start and end times below. Every onResume runs
 * refreshData, which asks DeviceDataController for sleep records, pads them to at least seven
 * days, rebuilds the chart with the newest day selected and fills the text views for it. Tapping a
 * column goes through ValueTouchListener, which moves the red highlight and calls refreshUi for
 * that record. Chart column i is built from list.get(i), which is how a tap finds its record.
 */
package com.king.world.runto.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.runto.R;
import com.king.world.runto.bean.SleepDetails;
import com.king.world.runto.controller.DeviceDataController;
import com.king.world.runto.utils.DateTool;

import java.text.ParseException;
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

public class SleepDetailsActivity extends BaseFragmentActivity implements
View.OnClickListener {

	/**
	 * Sent with the current year-month as the second argument of getSleepsByDate.
	 */
	private static final int MONTH = -3;
	/**
	 * Records from the last successful load, with any padding days in front; the tap listener
	 * indexes it by column, so it must be the list the chart was built from.
	 */
	private List<SleepDetails> list;
	private ImageView iv_back;
	private TextView tv_title;
	private Button btn_save;
	private TextView tv_sleep_time;
	private TextView tv_sleep_time2;
	private TextView tv_sleep_time3;
	private TextView tv_sleep_time4;
	private TextView tv_date;
	private TextView tv_sleep_time5;
	private TextView tv_sleep_time6;

	private ColumnChartView chart;
	private ColumnChartData data;
	// 是否显示坐标轴
	private boolean hasAxes = true;
	// 是否显示名字
	private boolean hasAxesNames = false;
	/**
	 * Every column shows its value label, not only the selected one.
	 */
	private boolean hasLabels = true;
	private boolean hasLabelForSelected = false;
	/**
	 * The subcolumn most recently colored red, which the tap listener recolors green on the next
	 * tap.
	 */
	private SubcolumnValue lastSubcolumnValue;
	private LinearLayout llyt_no_data;

	private LinearLayout llyt_content;
	//星期
	public static final String[] days={
		"Sun","Mon","Tue","Wed","Thu","Fri","Sat"
	};

	private class ValueTouchListener implements
	ColumnChartOnValueSelectListener {

		@Override
		public void onValueDeselected() {
		}

		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex,
				SubcolumnValue values) {
			values.setColor(ChartUtils.COLOR_RED);
			if (null != lastSubcolumnValue) {
				lastSubcolumnValue.setColor(ChartUtils.COLOR_GREEN);
			}
			// Characters from index 5 on drop the year and its dash from a yyyy-MM-dd day, leaving
			// MM-dd.
			String day = list.get(columnIndex).getSleepDay()
					.substring(5, list.get(columnIndex).getSleepDay().length());
			tv_date.setText(day + "  "+getWeek(list.get(columnIndex).getSleepDay()));
			lastSubcolumnValue = values;
			refreshUi(list.get(columnIndex));
		}

	}

	/**
	 * Replaces the chart data with one single-subcolumn column per record, its height taken from
	 * sumSleepTime parsed as an int, so a non-integer value throws. The column at columnIndex is
	 * red and becomes lastSubcolumnValue; all others are green, so an earlier highlight goes away
	 * with the old data.
	 */
	private void generateDefaultDataSelected(List<SleepDetails> list,
			int columnIndex) {
		int numSubcolumns = 1;
		int numColumns = list.size();
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		for (int i = 0; i < numColumns; ++i) {
			SleepDetails bean = list.get(i);
			// Characters from index 8 on keep only the dd part as the x label.
			axisValues.add(new AxisValue(i).setLabel(bean.getSleepDay()
					.substring(8, bean.getSleepDay().length())));

			values = new ArrayList<SubcolumnValue>();
			if (null != bean) {
				for (int j = 0; j < numSubcolumns; ++j) {
					if (columnIndex == i) {
						lastSubcolumnValue = new SubcolumnValue(
								Integer.parseInt(bean.getSumSleepTime()),
								ChartUtils.COLOR_RED);
						values.add(lastSubcolumnValue);
					} else {
						values.add(new SubcolumnValue(Integer.parseInt(bean
								.getSumSleepTime()),
								ChartUtils.COLOR_GREEN));
					}
				}
			} else {
				for (int j = 0; j < numSubcolumns; ++j) {
					if (columnIndex == i) {
						lastSubcolumnValue = new SubcolumnValue(0.0f,
								ChartUtils.COLOR_RED);
						values.add(lastSubcolumnValue);
					} else {
						values.add(new SubcolumnValue(0.0f,
								ChartUtils.COLOR_GREEN));
					}
				}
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
			axisY.setMaxLabelChars(5);// max label length
			if (hasAxesNames) {
				axisX.setName(getString(R.string.date));
				axisY.setName(getString(R.string.sport_steps));
			}
			// Only the bottom axis is attached, labelled with the day numbers; the left axis is
			// null, so no y axis is drawn.
			data.setAxisXBottom(new Axis(axisValues).setHasLines(true));
			data.setAxisYLeft(null);
		} else {
			data.setAxisXBottom(null);
			data.setAxisYLeft(null);
		}
		chart.setColumnChartData(data);
	}

	/**
	 * Parses a yyyy-MM-dd day and maps Calendar.DAY_OF_WEEK 1 (Sunday) to 7 (Saturday) onto days
	 * at index value minus one, e.g. 4 gives days[3], Wed. If parsing fails the stack trace is
	 * printed and the Calendar keeps the current time, so today's weekday is returned.
	 */
	private String getWeek(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(date));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		String week = "";
		if(c.get(Calendar.DAY_OF_WEEK)==1){
			week=week+days[0];
		}
		if(c.get(Calendar.DAY_OF_WEEK)==2){
			week=week+days[1];
		}if(c.get(Calendar.DAY_OF_WEEK)==3){
			week=week+days[2];
		}if(c.get(Calendar.DAY_OF_WEEK)==4){
			week=week+days[3];
		}if(c.get(Calendar.DAY_OF_WEEK)==5){
			week=week+days[4];
		}if(c.get(Calendar.DAY_OF_WEEK)==6){
			week=week+days[5];
		}
		if(c.get(Calendar.DAY_OF_WEEK)==7){
			week=week+days[6];
		}
		return week;
	}

	private void refreshData() {
		new DeviceDataController().getSleepsByDate(
				DateTool.DateToStr(new Date(), "yyyy-MM"), MONTH,
				new DeviceDataController.DeviceDataCallbackListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object obj) {
				list = (List<SleepDetails>) obj;
				// A null or empty result, like a failure, shows the no-data panel instead of the
				// chart.
				if (null != list && list.size() > 0) {
					llyt_no_data.setVisibility(View.GONE);
					llyt_content.setVisibility(View.VISIBLE);
					if (list.size() < 7) {
						List<SleepDetails> list2 = new ArrayList<SleepDetails>();
						// list.size() in the bound doesn't change during the loop because
						// placeholders go into list2 first, so exactly 7 - size are made.
						for (int i = 0; i < 7 - list.size(); i++) {
							SleepDetails pedometer = new SleepDetails();
							long startDate = DateTool.StrToDate(
									list.get(0).getSleepDay(), "yyyy-MM-dd")
									.getTime();

							// Placeholder i is (7 - size - i) days before the first record: with 4
							// records, i = 0, 1, 2 give 3, 2 and 1 days earlier, so the block
							// inserted at index 0 stays in date order. The millisecond offset is
							// int arithmetic of at most six days, which fits in an int.
							pedometer.setSleepDay(DateTool.DateToStr(
									new Date(
											startDate
											- ((7 - list.size() - i)
													* 24 * 3600 * 1000)),
													"yyyy-MM-dd"));
							// Every field is "0" so the chart and refreshUi can parse placeholders
							// as numbers.
							pedometer.setEndSleep("0");
							pedometer.setGood("0");
							pedometer.setNormal("0");
							pedometer.setPoor("0");
							pedometer.setStartSleep("0");
							pedometer.setSumSleepTime("0");
							list2.add(pedometer);
						}
						list.addAll(0, list2);
					}
					generateDefaultDataSelected(list,
							list.size() - 1);

					Viewport v = new Viewport(chart.getMaximumViewport());
					// Shows the last seven and a half column slots, newest at the right edge: with
					// 10 records the window runs from 2.5 to 10.
					v.left = list.size()-7.5f;
					v.right = list.size();

					chart.setCurrentViewport(v);
					String day = list.get(list.size() - 1).getSleepDay()
							.substring(5,list.get(list.size() - 1)
											.getSleepDay().length());
					tv_date.setText(day + "  "+getWeek(list.get(list.size() - 1)
									.getSleepDay()));
					refreshUi(list.get(list.size() - 1));
				} else {
					llyt_no_data.setVisibility(View.VISIBLE);
					llyt_content.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail(String desc) {
				llyt_no_data.setVisibility(View.VISIBLE);
				llyt_content.setVisibility(View.GONE);
				Toast.makeText(SleepDetailsActivity.this, desc,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Start and end are parsed as seconds since the epoch and multiplied by 1000 for Date before
	 * formatting as HH:mm; a placeholder's "0" gives the epoch instant in the local time zone.
	 */
	private void refreshUi(SleepDetails bean) {
		tv_sleep_time.setText(bean.getGood());
		tv_sleep_time2.setText(bean.getNormal());
		tv_sleep_time3.setText(bean.getSumSleepTime());
		tv_sleep_time4.setText(bean.getPoor());
		tv_sleep_time5.setText(DateTool.DateToStr(new Date(Long.parseLong(bean.getStartSleep()) * 1000), "HH:mm"));
		tv_sleep_time6.setText(DateTool.DateToStr(new Date(Long.parseLong(bean.getEndSleep()) * 1000), "HH:mm"));
	}

	@Override
	protected void findViews() {
		llyt_no_data = (LinearLayout) findViewById(R.id.llyt_no_data);
		llyt_content = (LinearLayout) findViewById(R.id.llyt_content);
		chart = (ColumnChartView) findViewById(R.id.chart);
		chart.setOnValueTouchListener(new ValueTouchListener());
		// With zoom off, pinching can't change the width of the window refreshData sets.
		chart.setZoomEnabled(false);
		tv_sleep_time = (TextView) findViewById(R.id.tv_sleep_time);
		tv_sleep_time2 = (TextView) findViewById(R.id.tv_sleep_time2);
		tv_sleep_time3 = (TextView) findViewById(R.id.tv_sleep_time3);
		tv_sleep_time4 = (TextView) findViewById(R.id.tv_sleep_time4);
		tv_sleep_time5 = (TextView) findViewById(R.id.tv_sleep_time5);
		tv_sleep_time6 = (TextView) findViewById(R.id.tv_sleep_time6);

		iv_back = (ImageView) findViewById(R.id.iv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.sleep_details));
		tv_date = (TextView) findViewById(R.id.tv_date);

		btn_save = (Button) findViewById(R.id.btn_right);

		iv_back.setOnClickListener(this);
		btn_save.setVisibility(View.GONE);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_sleep_details);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so records are fetched again when the user comes back.
		refreshData();
	}
}
