/*
 * Settings screen that routes each row to its own activity, keeps a screen switch in sync with
 * stored preferences and the paired device, and handles logout. findViews binds the views,
 * attaches listeners and then calls init to colour the status bar and title bar. onResume
 * refreshes the location status text each time the screen returns to the front. Logout clears the
 * stored login flag and user id and hands result code 1 back to the caller before closing.
 */
package com.king.world.runto.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.R;
import com.king.world.runto.controller.UserController;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.king.world.runto.utils.StatusBarCompat;

public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ImageView iv_back,iv_date;
	private RelativeLayout rlyt_location,rlyt_notify,rlyt_help,rlyt_privacy,rlyt_feedback,rlyt_about,rlyt_screen;
	private LinearLayout llyt_title;
	private TextView tv_title,tv_status;
	private Button btn_logout;
	private Switch sw_screen;

	// Checks whether this app is among the enabled notification listeners
	public static boolean isNotificationEnabled(Context context) {
		// The secure setting holds a colon-separated list of flattened component names. A null or
		// empty value means no listener is enabled, so the method returns false.
		String pkg = context.getPackageName();
		String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
		if (!TextUtils.isEmpty(flat)) {
			String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				// Malformed entries unflatten to null and are skipped, so only a well-formed
				// component from this package yields true.
				ComponentName cn = ComponentName.unflattenFromString(names[i]);
				if (cn != null && TextUtils.equals(pkg, cn.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}
	protected void goNotificationSetting() {
		// Opens the system screen where the user grants notification listener access.
		startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
	}


	private void test() {
		for (int i = 1500; i < 2500; i++) {
			new UserController().register(i+"runner@mail.example", "PASSWORD_PLACEHOLDER", "1111", new UserController.UserCallbackListener() {

				@Override
				public void onSuccess(Object object) {

				}

				@Override
				public void onFail(String msg) {

				}
			});
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	}


	@Override
	protected void findViews() {

		rlyt_location = (RelativeLayout) findViewById(R.id.rlyt_location);
		rlyt_notify = (RelativeLayout) findViewById(R.id.rlyt_notify);
		rlyt_help = (RelativeLayout) findViewById(R.id.rlyt_help);
		rlyt_privacy = (RelativeLayout) findViewById(R.id.rlyt_privacy);
		rlyt_feedback = (RelativeLayout) findViewById(R.id.rlyt_feedback);
		rlyt_about = (RelativeLayout) findViewById(R.id.rlyt_about);
		rlyt_screen = (RelativeLayout) findViewById(R.id.rlyt_screen);
		llyt_title = (LinearLayout) findViewById(R.id.include_title_bar);
		iv_back = (ImageView) findViewById(R.id.iv_left);
		iv_date = (ImageView) findViewById(R.id.iv_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.setting));
		iv_back.setImageResource(R.mipmap.all_back);
		iv_date.setVisibility(View.GONE);
		tv_status = (TextView) findViewById(R.id.tv_status);
		btn_logout = (Button) findViewById(R.id.btn_logout);

		sw_screen = (Switch) findViewById(R.id.sw_screen);
		// The stored state is applied before the listener is attached, so this initial setChecked
		// does not send a command to the device.
		sw_screen.setChecked(SharedPreferencesUtils.isScreen());
		sw_screen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferencesUtils.setIsScreen(isChecked);

				// The command is broadcast to the Bluetooth service, which forwards it to the device
				if(isChecked){//开启
					// The on and off commands differ only in their last time field; the rest of
					// the framing is identical.
					String cmd ="SET,21,22:00,9:00";
					// The header carries the command's character length before the command itself.
					// For example "SET,21,22:00,9:00" has 17 characters, giving "KCT_PEDOMETER
					// kct_pedometer 0 0 17 SET,21,22:00,9:00".
					String cmds = "KCT_PEDOMETER kct_pedometer 0 0 "+cmd.length() +" "+ cmd;
					LogUtil.i("wl","设置息屏指令--开启省电模式："+cmds);
					Intent intent0 = new Intent();
					intent0.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
					intent0.putExtra("EXTRA_DATA", cmds.getBytes());
					sendBroadcast(intent0);
				}else{//关闭
					// This command is 18 characters long, so its header carries 18 instead of 17.
					String cmd ="SET,21,22:00,23:00";
					String cmds = "KCT_PEDOMETER kct_pedometer 0 0 "+cmd.length() +" "+ cmd;
					LogUtil.i("wl","设置息屏指令--关闭省电模式："+cmds);
					Intent intent0 = new Intent();
					intent0.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
					intent0.putExtra("EXTRA_DATA", cmds.getBytes());
					sendBroadcast(intent0);
				}

			}
		});

		iv_back.setOnClickListener(this);
		rlyt_feedback.setOnClickListener(this);
		rlyt_about.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		rlyt_privacy.setOnClickListener(this);
		rlyt_help.setOnClickListener(this);
		rlyt_notify.setOnClickListener(this);
		rlyt_location.setOnClickListener(this);

		// init uses llyt_title, so it must run after that view has been found above.
		init();

	}

	@Override
	public void init() {
		StatusBarCompat.compat(this, getResources().getColor(R.color.profile_bg));
		llyt_title.setBackgroundResource(R.color.profile_bg);
	}

	@Override
	public void onClick(View v) {
		// Only the navigation cases assign this; the back and logout cases finish without it.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.rlyt_feedback:
			intent = new Intent(SettingActivity.this,FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.rlyt_about:
			intent = new Intent(SettingActivity.this,AboutKingWearActivity.class);
			startActivity(intent);

			break;
		case R.id.btn_logout:
			// Clearing both values ends the session for the rest of the app.
			SharedPreferencesUtils.setIsLogin(false);
			SharedPreferencesUtils.setUserId(null);
			int requestCode = 1;
			Intent intent1 = new Intent();
			// Despite the variable's name, 1 is sent as the result code, and the caller's
			// onActivityResult receives it as resultCode.
			setResult(requestCode, intent1);
			finish();
			break;
		case R.id.rlyt_privacy:
			intent = new Intent(SettingActivity.this,WebViewActivity.class);
			// WebViewActivity picks its page from the type extra: 1 here, 2 for the help row.
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.rlyt_help:
			intent = new Intent(SettingActivity.this,WebViewActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.rlyt_notify:
			// Access is checked on every click because the user may have granted it in system
			// settings since the last visit.
			boolean has = isNotificationEnabled(this);
			if (has) {
				intent = new Intent(SettingActivity.this,NotificationListActivity.class);
				startActivity(intent);
			}else{
				goNotificationSetting();
			}
			break;
		case R.id.rlyt_location:
			intent = new Intent(SettingActivity.this,LocationActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is read on every resume, so a change made in LocationActivity shows as soon as
		// the user returns.
		if (SharedPreferencesUtils.isLocation()) {
			tv_status.setText(getString(R.string.switch_on));
		}else{
			tv_status.setText(getString(R.string.switch_off));
		}
	}
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_setting);
	}

}
