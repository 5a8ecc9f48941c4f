/*
 * Shows daily step records as a column chart and, for the selected day, its steps plus distance,
 * calories and a count derived from the raw fields. Every onResume runs refreshData, which asks
 * DeviceDataController for pedometer records, pads them to at least seven days, rebuilds the chart
 * with the newest day selected and fills the text views. Tapping a column goes through
 * ValueTouchListener, which moves the red highlight and calls refreshUi for that record. Dates
 * come from startTime, a string of seconds since the epoch, and chart column i is built from
 * list.get(i).
 */
package com.king.world.runto.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.runto.R;
import com.king.world.runto.bean.PedometerJsonData;
import com.king.world.runto.controller.DeviceDataController;
import com.king.world.runto.database.PedometerStatisticsDao;
import com.king.world.runto.utils.DateTool;

import java.text.DecimalFormat;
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

public class StepDetailsActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Sent with the current year-month as the second argument of getPedometersByDate.
	 */
	private static final int MONTH = -3;
	/**
	 * Records from the last successful load, with any padding days in front; the tap listener
	 * indexes it by column, so it must be the list the chart was built from.
	 */
	private List<PedometerJsonData> list;
	private ImageView iv_back;
	private TextView tv_title;
	private Button btn_save;
	private PedometerStatisticsDao dao;
	private TextView tv_distance;
	private TextView tv_times;
	private TextView tv_calories;
	private TextView tv_date;
	private TextView tv_steps;

	private ColumnChartView chart;
	private ColumnChartData data;
	// 是否显示坐标轴
	private boolean hasAxes = true;
	// 是否显示名字
	private boolean hasAxesNames = false;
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
			// startTime is seconds, so it is multiplied by 1000 for Date; the MM-dd form is
			// displayed and a yyyy-MM-dd form is built only for getWeek to parse.
			String day = DateTool.DateToStr(new Date(Long.parseLong(list.get(columnIndex).getStartTime())*1000), "MM-dd");
			tv_date.setText(day + "  "+getWeek(DateTool.DateToStr(new Date(Long.parseLong(list.get(columnIndex).getStartTime())*1000),"yyyy-MM-dd")));
			lastSubcolumnValue = values;
			refreshUi(list.get(columnIndex));
		}

	}

	/**
	 * Builds the same chart as generateDefaultDataSelected but with every column green, and leaves
	 * lastSubcolumnValue untouched.
	 */
	private void generateDefaultData(List<PedometerJsonData> list) {
		int numSubcolumns = 1;
		int numColumns = list.size();
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		// Formats each record's start instant as a two-digit day of month for the x labels, in the
		// default time zone.
		SimpleDateFormat format = new SimpleDateFormat("dd", Locale.CHINA);
		for (int i = 0; i < numColumns; ++i) {
			PedometerJsonData bean = list.get(i);
			axisValues
					.add(new AxisValue(i).setLabel(format.format(new Date(
							Long.parseLong(bean.getStartTime()) * 1000))));

			values = new ArrayList<SubcolumnValue>();
			if (null != bean) {
				for (int j = 0; j < numSubcolumns; ++j) {
					values.add(new SubcolumnValue(Float.parseFloat(bean
							.getStep()), ChartUtils.COLOR_GREEN));
				}
			} else {
				for (int j = 0; j < numSubcolumns; ++j) {
					values.add(new SubcolumnValue(0, ChartUtils.COLOR_GREEN));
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
			data.setAxisXBottom(new Axis(axisValues).setHasLines(true));
			data.setAxisYLeft(null);
		} else {
			data.setAxisXBottom(null);
			data.setAxisYLeft(null);
		}
		chart.setColumnChartData(data);
	}

	/**
	 * Replaces the chart data with one single-subcolumn column per record, its height the step
	 * string parsed as a float. The column at columnIndex is red and becomes lastSubcolumnValue;
	 * all others are green, so any earlier highlight is dropped with the old data.
	 */
	private void generateDefaultDataSelected(List<PedometerJsonData> list,
			int columnIndex) {
		int numSubcolumns = 1;
		int numColumns = list.size();
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		SimpleDateFormat format = new SimpleDateFormat("dd", Locale.CHINA);
		for (int i = 0; i < numColumns; ++i) {
			PedometerJsonData bean = list.get(i);
			axisValues
					.add(new AxisValue(i).setLabel(format.format(new Date(
							Long.parseLong(bean.getStartTime()) * 1000))));

			values = new ArrayList<SubcolumnValue>();
			if (null != bean) {
				for (int j = 0; j < numSubcolumns; ++j) {
					if (columnIndex == i) {
						lastSubcolumnValue = new SubcolumnValue(
								Float.parseFloat(bean.getStep()),
								ChartUtils.COLOR_RED);
						values.add(lastSubcolumnValue);
					} else {
						values.add(new SubcolumnValue(Float.parseFloat(bean
								.getStep()), ChartUtils.COLOR_GREEN));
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
	 * at index value minus one, e.g. 6 gives days[5], Fri. On a parse failure the stack trace is
	 * printed and today's weekday is returned, since the Calendar keeps the current time.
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
		new DeviceDataController().getPedometersByDate(
				DateTool.DateToStr(new Date(), "yyyy-MM"), MONTH,
				new DeviceDataController.DeviceDataCallbackListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object obj) {
						list = (List<PedometerJsonData>) obj;
						// A null or empty result, like a failure, shows the no-data panel instead
						// of the chart.
						if (null != list && list.size() > 0) {
							llyt_no_data.setVisibility(View.GONE);
							llyt_content.setVisibility(View.VISIBLE);
							if (list.size() < 7) {
								List<PedometerJsonData> list2 = new ArrayList<PedometerJsonData>();
								// list.size() in the bound doesn't change during the loop because
								// placeholders go into list2 first, so exactly 7 - size are made.
								for (int i = 0; i < 7 - list.size(); i++) {
									PedometerJsonData pedometer = new PedometerJsonData();
									long startTime = Long.parseLong(list.get(0)
											.getStartTime());
									// Offsets are in seconds, matching startTime: with 5 records,
									// i = 0 and 1 give 2 and 1 days (172800 and 86400 seconds)
									// before the first record, keeping the block inserted at index
									// 0 in date order.
									pedometer.setStartTime(String
											.valueOf(startTime
													- ((7 - list.size() - i)
															* 24 * 3600)));
									// Zero cal, step and dist let the chart and refreshUi parse
									// placeholders as numbers.
									pedometer.setCal("0");
									pedometer.setStep("0");
									pedometer.setDist("0");
									list2.add(pedometer);
								}
								list.addAll(0, list2);
							}
							// Selects the newest, last column, which refreshUi and the date label
							// below also use.
							generateDefaultDataSelected(list,
									list.size() - 1);

							Viewport v = new Viewport(chart.getMaximumViewport());
							// Shows the last seven and a half column slots, newest at the right
							// edge: with 7 records the window runs from -0.5 to 7.
							v.left = list.size()-7.5f;
							v.right = list.size();

							chart.setCurrentViewport(v);
							String day = DateTool.DateToStr(
									new Date(Long
											.parseLong(list.get(
													list.size() - 1)
													.getStartTime()) * 1000),
									"MM-dd");
							tv_date.setText(day + "  "+getWeek(DateTool.DateToStr(
									new Date(Long
											.parseLong(list.get(
													list.size() - 1)
													.getStartTime()) * 1000),"yyyy-MM-dd")));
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
						Toast.makeText(StepDetailsActivity.this, desc,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Turns the raw fields into display text; each value is parsed from its string, so a
	 * non-numeric value throws.
	 */
	private void refreshUi(PedometerJsonData bean) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Distance is dist divided by 100000 with two decimals: 250000 shows as 2.50.
		tv_distance.setText(df.format(Float.parseFloat(bean.getDist()) / 100000));
		tv_steps.setText(bean.getStep());
		// Calories are cal divided by 1000 with two decimals: 1234 shows as 1.23.
		tv_calories.setText(df.format(Float.parseFloat(bean.getCal()) / 1000));
		// Integer division by 150, so 3000 steps show 20 and 149 steps show 0.
		tv_times.setText((Integer.parseInt(bean.getStep())) / 150 + "");
	}

	@Override
	protected void findViews() {
		llyt_no_data = (LinearLayout) findViewById(R.id.llyt_no_data);
		llyt_content = (LinearLayout) findViewById(R.id.llyt_content);
		chart = (ColumnChartView) findViewById(R.id.chart);
		chart.setOnValueTouchListener(new ValueTouchListener());
		// With zoom off, pinching can't change the width of the window refreshData sets.
		chart.setZoomEnabled(false);
		tv_steps = (TextView) findViewById(R.id.tv_steps);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_times = (TextView) findViewById(R.id.tv_times);
		tv_calories = (TextView) findViewById(R.id.tv_calories);

		iv_back = (ImageView) findViewById(R.id.iv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.step_details));
		tv_date = (TextView) findViewById(R.id.tv_date);

		btn_save = (Button) findViewById(R.id.btn_right);

		iv_back.setOnClickListener(this);
		btn_save.setVisibility(View.GONE);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_step_details);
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
