/*
 * Shows one night's sleep for a chosen day: deep, light and total durations plus a quality label.
 * findViews wires the views and loads the previous day. The calendar icon opens a date popup whose
 * choice reloads the data. initData sends two independent requests, one for durations and one for
 * quality, and each callback fills only its own views. When the stored Bluetooth protocol type is
 * "2", the query date is moved one day before the chosen day, and the no-data messages move it
 * forward again.
 */
package com.king.world.runto.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.utils.LLog;
import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.R;
import com.king.world.runto.bean.NewSleepJsonData;
import com.king.world.runto.bean.SleepInfoJsonData;
import com.king.world.runto.controller.DeviceDataController;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.king.world.runto.view.ChooseDatePopupWindow;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SleepActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ImageView iv_back, iv_date;
	private TextView tv_title, tv_sleep_time, tv_sleep_quality, tv_light_sleep,tv_deep_sleep,tv_datetime;
	private ChooseDatePopupWindow chooseDatePopupWindow;


	@Override
	protected void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_left);
		iv_date = (ImageView) findViewById(R.id.iv_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.sleep_details));
		iv_back.setImageResource(R.mipmap.all_back);
		iv_date.setImageResource(R.mipmap.all_calendar);
		tv_sleep_time = (TextView) findViewById(R.id.tv_sleep_time);
		tv_sleep_quality = (TextView) findViewById(R.id.tv_sleep_quality);
		tv_deep_sleep = (TextView) findViewById(R.id.tv_deep_sleep);
		tv_light_sleep = (TextView) findViewById(R.id.tv_light_sleep);
		tv_datetime = (TextView) findViewById(R.id.tv_datetime);

		iv_back.setOnClickListener(this);
		iv_date.setOnClickListener(this);
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, so the first load uses the same clock time one day
		// ago.
		initData(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_sleep);

	}

	/**
	 * 
	 * @param date
	 * @return the first and last day of the calendar week containing date, as "M.dd-M.dd"
	 */
	private String getDateTimesStr(Date date) {
		StringBuffer sb = new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_WEEK, 1);
		StringBuffer sb1 = sb.append(DateTool.DateToStr(calendar.getTime(),
				"M.dd")).append("-");
		calendar.set(Calendar.DAY_OF_WEEK, 7);
		sb1.append(DateTool.DateToStr(calendar.getTime(), "M.dd"));
		return sb1.toString();
	}
	
	public void initData(Date date) {
		
		// The label shows the date actually queried, which under protocol "2" is the day before
		// the one picked.
		tv_datetime.setText(DateTool.DateToStr(date, "yyyy-MM-dd"));
		// The quality text is cleared first, so a previous day's label is not left showing when
		// the new result has no quality of 1 or 2.
		tv_sleep_quality.setText("");
		DeviceDataController controller = new DeviceDataController();
		controller.getSleepsByDay(DateTool.DateToStr(date, "yyyy-MM-dd"), new
				DeviceDataController.DeviceDataCallbackListener () {
			
			@Override
			public void onSuccess(Object object) {
				// Only the first entry in the list is used.
				List<SleepInfoJsonData> list = (List<SleepInfoJsonData>)object;
				if (list != null && list.size()>0) {
					int deep_sleep = list.get(0).getDeepDur();
					int light_sleep = list.get(0).getLightDur();
					tv_deep_sleep.setText(DateTool.minTimeFormat(deep_sleep));
					tv_light_sleep.setText(DateTool.minTimeFormat(light_sleep));
					// The total is the sum of the two durations, e.g. 120 deep + 300 light = 420
					// passed to the formatter.
					tv_sleep_time.setText(DateTool.minTimeFormat(deep_sleep + light_sleep));
				}else{
					// Protocol type 2 queries the day before the chosen one, so show the chosen day
					if (SharedPreferencesUtils.getBtProtocolType().equals("2")){
						// Adding 86,400,000 ms undoes the one-day shift applied before the query,
						// so the message names the day the user picked.
						Toast.makeText(SleepActivity.this, DateTool.DateToStr(new Date(date.getTime() + 86400000), "yyyy-MM-dd")+"--"+getString(R.string.no_data), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(SleepActivity.this, DateTool.DateToStr(date, "yyyy-MM-dd")+"--"+getString(R.string.no_data), Toast.LENGTH_SHORT).show();
					}
					// All three fields are reset to zero so values from the previous date do not
					// remain.
					tv_deep_sleep.setText(DateTool.minTimeFormat(0));
					tv_light_sleep.setText(DateTool.minTimeFormat(0));
					tv_sleep_time.setText(DateTool.minTimeFormat(0));
				}

			}
			
			@Override
			public void onFail(String msg) {
				// On failure only a message is shown; the duration fields keep whatever they
				// showed before.
				if (SharedPreferencesUtils.getBtProtocolType().equals("2")){
					Toast.makeText(SleepActivity.this, DateTool.DateToStr(new Date(date.getTime() + 86400000), "yyyy-MM-dd")+"--"+getString(R.string.no_data), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(SleepActivity.this, DateTool.DateToStr(date, "yyyy-MM-dd")+"--"+getString(R.string.no_data), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		// This request runs independently of the one above, so the two results may arrive in
		// either order.
		controller.getSleepByDay(DateTool.DateToStr(date, "yyyy-MM-dd"), new
                DeviceDataController.DeviceDataCallbackListener () {
		    
		    @Override
		    public void onSuccess(Object object) {
		        NewSleepJsonData data = (NewSleepJsonData)object;
		        if (data != null){
					// Only quality 1 and 2 set the text. Any other value, or a null result, leaves
					// the text blank.
					if(data.getQuality()==1){
						tv_sleep_quality.setText(getString(R.string.sleep_quality1));
					}else if (data.getQuality()==2){
						tv_sleep_quality.setText(getString(R.string.sleep_quality2));
					}
				}
			}
			
			// A failure leaves the quality text blank, because it was already cleared before the
			// requests were sent.
			@Override
			public void onFail(String msg) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			// A new popup is created on each click, and the field holds it so the save callback
			// can dismiss it.
			chooseDatePopupWindow = new ChooseDatePopupWindow(
					SleepActivity.this,
					new ChooseDatePopupWindow.OnSaveClickListener() {
						@Override
						public void onSave(Date date) {
							LogUtil.i("wl", "切换日期" + date.toString());
							LLog.i("wl", "切换日期" + date.toString());
							chooseDatePopupWindow.dismiss();
							// Protocol type 2 queries the day before the chosen one
							if (SharedPreferencesUtils.getBtProtocolType().equals("2")){
								// Subtracting 86,400,000 ms queries the previous day, which is the
								// day protocol "2" expects.
								initData(new Date(date.getTime() - 86400000));
							}else{
								initData(date);
							}
						}
					});
			// The popup is anchored to the back icon's window at the top-left corner, with no
			// offset.
			chooseDatePopupWindow.showAtLocation(findViewById(R.id.iv_left),
					Gravity.LEFT | Gravity.TOP, 0, 0);
			break;

		default:
			break;
		}
	}

}
