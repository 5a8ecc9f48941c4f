/*
 * Sets up process-wide services at startup: crash handling, the image loader and its caches, a
 * kept-alive background service, the server URL configuration and the social SDKs. onCreate runs
 * these steps in order and stores itself in static fields so other code can reach the Context and
 * the instance, which stay null until onCreate runs. The URL configuration path depends on whether
 * a token is already stored: without one a public key is fetched first and the http section is
 * saved, and with one the https section is saved directly. A BLE presenter is held here for other
 * code to set and read.
 */
package com.king.world.runto.application;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.Toast;

import com.norrifen.sdk.ble_io.BlePresenter;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;
import com.garsavan.library.interfaces.FileManager;
import com.garsavan.library.interfaces.HttpRequestManager;
import com.garsavan.library.interfaces.JsonUtil;
import com.garsavan.library.module.keepalive.DaemonEnv;
import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.bean.UrlConfig;
import com.king.world.runto.service.LocationService;
import com.king.world.runto.service.TraceServiceImpl;
import com.king.world.runto.utils.CrashHandler;
import com.king.world.runto.utils.SharedPreferenceManager;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mtk.main.BTNotificationApplication;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends BTNotificationApplication {
	
	public static MyApplication instance = null;
	public static long codeLastTime = 0;
	private BlePresenter mBlePresenter;
	private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
	private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
	private static Context mContext;
	/**
	 * Returns the Context that onCreate stores, or null before onCreate runs; the failure toasts
	 * below use it.
	 */
	public static Context getContext(){
		return mContext;
	}

	private void instantiateManagers() {
		FacebookSdk.sdkInitialize(this);
		Fresco.initialize(this);
		SharedPreferenceManager.getSharedInstance().initiateSharedPreferences(getApplicationContext());
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(this, new Twitter(authConfig));
	}
	
	/**
	 * Returns true when the current locale's language code ends in "zh".
	 */
	private boolean isZh() {
		Locale locale = getApplicationContext().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

	/**
	 * Cancels any alarm for the same LocationService PendingIntent, then schedules it to fire now
	 * and to repeat every 1000*60*10 = 600000 ms, ten minutes, waking the device.
	 */
	private void startAlarm() {
		
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent i = new Intent(this, LocationService.class);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		am.cancel(pi);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000 * 60 * 10, pi);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed here, before onCreate, so classes in secondary dex files can load.
		MultiDex.install(this);
	}
	public BlePresenter getmBlePresenter() {
		return mBlePresenter;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		instance = this;

		CrashHandler.getInstance().setCustomCrashHanler(this);

		String hashDir = "kw/linkto/image_cache";
		File file = new File(new FileManager().getAppDirectory(getApplicationContext(), false) + hashDir);
		// Images are cached in memory and on disk and decoded as RGB_565, which takes two bytes
		// per pixel instead of four, using in-sample scaling.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Images in the memory cache are limited to 480x800 and disk copies are PNG at quality 50.
		// Five loader threads run below normal priority, and LIFO ordering loads the most recently
		// requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(480, 800).discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 50, null).threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY-2).denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new WeakMemoryCache()).discCache(new UnlimitedDiscCache(file))
				.defaultDisplayImageOptions(defaultOptions)
				.build();
		ImageLoader.getInstance().init(config);

		/**启动守护服务*/
		DaemonEnv.initialize(this, TraceServiceImpl.class, 360000);
		// The stop flag is cleared after DaemonEnv is given the service class, and before
		// startServiceMayBind starts the service.
		TraceServiceImpl.sShouldStopService = false;
		DaemonEnv.startServiceMayBind(TraceServiceImpl.class);

		
		// With no stored token, a public key is requested first and the URL config is requested
		// only after that succeeds; either failure shows its message as a toast.
		if (TextUtils.isEmpty(HttpRequestManager.getInstance(MyApplication.this).getToken())) {
			HttpRequestManager.getInstance(MyApplication.this).getPublicKeyByServer(new HttpRequestManager.HttpRequestCallbackListener() {

				@Override
				public void onSuccessJSONObject(JSONObject jo) {
					HttpRequestManager.getInstance(getApplicationContext()).getUrlConfig(new HttpRequestManager.HttpRequestCallbackListener() {

						@Override
						public void onSuccessJSONObject(JSONObject jo) {
							LogUtil.i("wl","------网络框架初始化成功-----");
							try {
								JsonObject result = JsonUtil.toJsonObject(jo.toString());
								LogUtil.i("wl","------getUrlConfig------"+jo.toString());
								// Only a status string of "200" saves the config, taken from
								// data.http; any other status is ignored, and a missing status key
								// ends in the JSONException catch.
								if("200".equals(jo.getString("status"))){
									UrlConfig urlConfig = JsonUtil.toModel(result.get("data").getAsJsonObject().getAsJsonObject("http"), UrlConfig.class);
									SharedPreferencesUtils.setUrlConfig(urlConfig);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFail(String message) {
							Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void onFail(String message) {
					Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
				}
			});
		}
		else {


			HttpRequestManager.getInstance(getApplicationContext()).getUrlConfig(new HttpRequestManager.HttpRequestCallbackListener() {

				@Override
				public void onSuccessJSONObject(JSONObject jo) {
					LogUtil.i("wl","------网络框架初始化成功-----");
					try {
						JsonObject result = JsonUtil.toJsonObject(jo.toString());
						LogUtil.i("wl","------getUrlConfig------"+jo.toString());
						// This branch saves data.https instead of data.http; otherwise it handles
						// the status and errors as the tokenless branch does.
						if("200".equals(jo.getString("status"))){
							UrlConfig urlConfig = JsonUtil.toModel(result.get("data").getAsJsonObject().getAsJsonObject("https"), UrlConfig.class);
							SharedPreferencesUtils.setUrlConfig(urlConfig);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(String message) {
					LogUtil.i("wl","----------onFail------"+message);
					Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
				}
			});
		}
		// Facebook, Fresco, shared preferences and Twitter are set up last in onCreate, after the
		// URL requests have been issued.
		instantiateManagers();
	}
	
	/**
	 * The presenter stays null until it is set here, and getmBlePresenter returns whatever was set
	 * last.
	 */
	public void setmBlePresenter(BlePresenter mBlePresenter) {
		this.mBlePresenter = mBlePresenter;
	}
}
