/*
 * Foreground service that receives continuous AMap location fixes and filters each one before
 * keeping it. onCreate builds the client and options, onStartCommand applies them, starts locating
 * and posts the foreground notification, and onLocationChanged handles every fix. The first fix
 * while the static isFirst flag is set is broadcast; later steps skip indoor fixes, fixes implying
 * 40 m/s or more, altitude above 10000 m, moves under 5 m and jumps over 300 m within 20 s. A fix
 * that passes becomes the reference point in oldLat, oldLng and oldTime, and is uploaded when
 * logged in (stored through LocationDao only on failure) or stored directly otherwise.
 */
package com.king.world.runto.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garsavan.library.utils.LLog;
import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.R;
import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.application.MyApplication;
import com.king.world.runto.bean.Location;
import com.king.world.runto.controller.LocationController;
import com.king.world.runto.database.LocationDao;
import com.king.world.runto.utils.LocationUtil;
import com.king.world.runto.utils.SharedPreferencesUtils;

import java.util.Date;

public class LocationService extends Service implements AMapLocationListener {

    private static final String TAG = "LocationService";
    /**
     * Action of the broadcast that carries the first fix, with extras "lat", "lng" and "type".
     */
    public static final String FIRST_POSITION_ACTION = "com.king.wolrd.FIRST_POSITION_ACTION";
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption;
    /**
     * oldLng, oldLat and oldTime (milliseconds) describe the last accepted fix; they stay zero
     * until one passes, and the distance checks treat zero coordinates as no previous fix.
     */
    private double oldLng;
    private double oldLat;
    private long oldTime;

    /**
     * Notification channel id used on API 26 and later.
     */
    public static final String CHANNEL_ONE_ID = "com.king.world.runto";
    private final int GPS_LOCATION_SIZE = 6;
    /**
     * Static, so it outlives a single service instance in the process; once cleared, a new
     * instance does not broadcast a first position unless other code sets it back to true.
     */
    public static boolean isFirst = true;

    /**
     * Two-stage indoor flags driven by the location type in onLocationChanged; a fix is skipped
     * while either one is set.
     */
    private boolean isInRoom;
    private boolean isInRoom2;
    private double mLat;
    private double mLng;
    private double mAlt;
    private double lastAlt;
    private float speed;

    /**
     * Returns true only when both coordinates lie strictly inside a fixed latitude/longitude box;
     * values on the edges return false.
     */
    private boolean isInArea(double lat, double lng) {
        if (lat > 3.837031 && lat < 53.563624 && lng < 135.09567 && lng > 73.502355) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sent as the "type" extra of the first-position broadcast and set to 0 just before it.
     */
    int type;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Client and options exist only after this block, and onStartCommand uses both without a
        // null check, so it depends on onCreate having run first.
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(getApplicationContext());
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            // Continuous mode: together with the 10000 ms interval, the client keeps calling
            // onLocationChanged until onDestroy destroys it.
            mLocationOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(10000L);
            //设置定位模式为Hight_Accuracy高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Only error code 0 is processed; any other code is just logged in the else branch.
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mLat = amapLocation.getLatitude();//获取纬度
                mLng = amapLocation.getLongitude();//获取经度
                mAlt = amapLocation.getAltitude();//获取海拔高度
                speed = amapLocation.getSpeed();

                // The broadcast uses the raw fix before any filter, so a fix rejected further down
                // can still be reported as the first position.
                if (isFirst) {
                    type = 0;
                    Intent intent = new Intent(FIRST_POSITION_ACTION);
                    intent.putExtra("lat", mLat);
                    intent.putExtra("lng", mLng);
                    intent.putExtra("type", type);
                    sendBroadcast(intent);

                    isFirst = false;
                }

                LogUtil.i("wl", "定位来源：" +
                        amapLocation.getLocationType() +
                        "----卫星强度：" +
                        amapLocation.getGpsAccuracyStatus() +
                        "------室内定位的楼层：" + amapLocation.getFloor() + "--海拔高度---" + mAlt);

                LLog.i("wl", "定位来源：" +
                        amapLocation.getLocationType() +
                        "----卫星强度：" +
                        amapLocation.getGpsAccuracyStatus() +
                        "------室内定位的楼层：" + amapLocation.getFloor() + "--海拔高度---" + mAlt);

                // 定位类型为2或4时视为在室内，连续两次才完全标记
                if (amapLocation.getLocationType() == 2 || amapLocation.getLocationType() == 4) {
                    // Trace: two indoor fixes set isInRoom and then isInRoom2; the next non-indoor
                    // fix clears only isInRoom, so it is still skipped, and a second one clears
                    // isInRoom2. After a single indoor fix, one non-indoor fix clears isInRoom and
                    // is accepted.
                    if (isInRoom) {
                        isInRoom2 = true;
                    } else {
                        isInRoom = true;
                    }
                } else {
                    if (isInRoom) {
                        isInRoom = false;
                    } else {
                        isInRoom2 = false;
                    }
                }

                // A skipped fix leaves the reference point and its time unchanged.
                if (isInRoom || isInRoom2) {
                    return;
                }

                //1、根据距离和时间计算速度，速度不小于40米/秒则丢弃
                double distance = LocationUtil.distance(oldLng, oldLat, mLng, mLat);
                // Both times are cut to whole seconds before subtracting; on the first accepted
                // fix oldTime is 0, so time equals the current epoch seconds, a very large
                // divisor.
                long time = System.currentTimeMillis() / 1000 - oldTime / 1000;

                // Example: 500 m over 10 s gives 50 m/s and the fix is dropped; 300 m over 10 s
                // gives 30 m/s and processing continues.
                if (distance / time >= 40.0) {
                    return;
                }
                //3、海拔大于10000米，不接收
                if (mAlt > 10000) {
                    return;
                }
                //4、距离小于5米，不接受
                if ((oldLng != 0 && oldLat != 0) && LocationUtil.distance(oldLng, oldLat, mLng, mLat) < 5) {
                    return;
                }

                LogUtil.i("wl", "---onLocationChanged----lng---" + mLng + "-----lat----" + mLat
                        + "--mAlt--" + mAlt + "----distance-----" + LocationUtil.distance(oldLng, oldLat, mLng, mLat)
                        + "---time---" + (System.currentTimeMillis() - oldTime) + "--速度--" + amapLocation.getSpeed());

                LLog.i("wl", "---onLocationChanged----lng---" + mLng + "-----lat----" + mLat
                        + "--mAlt--" + mAlt + "----distance-----" + LocationUtil.distance(oldLng, oldLat, mLng, mLat)
                        + "---time---" + (System.currentTimeMillis() - oldTime) + "--速度--" + amapLocation.getSpeed());

                //5、在20秒内超过300米,返回
                if (oldLng != 0 && oldLat != 0 && LocationUtil.distance(oldLng, oldLat, mLng, mLat) > 300
                        && oldTime > 0 && (System.currentTimeMillis() - oldTime) < 20 * 1000) {
                    return;
                }

                // Only fixes that pass every check move the reference point, so each distance and
                // time check compares against the last accepted fix, not the last received one.
                oldLat = mLat;
                oldLng = mLng;
                oldTime = System.currentTimeMillis();

                if (SharedPreferencesUtils.isLogin()) {
                    // The final copies can be captured by the anonymous callback and keep this
                    // fix's values even after later fixes overwrite the mLat, mLng, speed and mAlt
                    // fields.
                    final double upLat = mLat;
                    final double upLng = mLng;
                    final float upSpeed = speed;
                    final double upAlt = mAlt;
                    // The timestamp is sent in epoch seconds.
                    new LocationController().uploadLocation(mLat, mLng, speed, System.currentTimeMillis() / 1000, mAlt, new LocationController.LocationCallbackListener() {

                        @Override
                        public void onSuccess(Object obj) {

                        }

                        @Override
                        public void onFail(String msg) {

                            // Stores the values captured when the upload started.
                            LocationDao locationDao = new LocationDao(MyApplication.getContext());
                            // Create and update times are taken when the failure is handled, not
                            // when the fix arrived.
                            Location location1 = new Location();
                            location1.setLng(upLng);
                            location1.setLat(upLat);
                            location1.setSpeed(upSpeed);
                            location1.setAlt(upAlt);
                            location1.setCreateTime(new Date());
                            location1.setUpdateTime(new Date());
                            locationDao.addLocation(location1, 0);
                        }
                    });
                } else {
                    // Without login, every accepted fix is stored locally, built the same way as a
                    // fix whose upload failed.
                    LocationDao locationDao = new LocationDao(MyApplication.getContext());
                    Location location = new Location();
                    location.setLng(mLng);
                    location.setLat(mLat);
                    location.setSpeed(speed);
                    location.setAlt(mAlt);
                    location.setCreateTime(new Date());
                    location.setUpdateTime(new Date());
                    locationDao.addLocation(location, 0);
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapErr", "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command applies the options again, calls startLocation again and posts the
        // foreground notification again.
        Log.i(TAG, "StartCommand LocationService!");

        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();

        //创建提示信息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later a notification must name a channel; creating a channel whose id
            // already exists updates its name and description.
            NotificationManager mManager = getSystemService(NotificationManager.class);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    "RunTo", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("RunTo Notification");
            mManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
            Intent nfIntent = new Intent(this, MainActivity.class);

            // Tapping the notification opens MainActivity.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0))
                    .setChannelId(CHANNEL_ONE_ID)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(getString(R.string.get_location))
                    .setWhen(System.currentTimeMillis());
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            // Both branches use id 110, so a repeated start replaces the notification instead of
            // adding another one.
            startForeground(110, notification);
        } else {
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
            Intent nfIntent = new Intent(this, MainActivity.class);

            builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0)).setLargeIcon(BitmapFactory
                    .decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(this.getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(this.getString(R.string.get_location))
                    .setWhen(System.currentTimeMillis());
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            startForeground(110, notification);
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, and this method never reads it.
        return START_STICKY;
    }
}
