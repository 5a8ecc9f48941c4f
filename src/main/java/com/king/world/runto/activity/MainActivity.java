/*
 * Runs the main screen with four tabs and drives the paired watch over two routes. The first route
 * is a text command channel: each request is broadcast as "KCT_PEDOMETER kct_pedometer 0 0
 * <length> <payload>", and each reply comes back on the "kct_pedometer" action to
 * excdControllerReceiver. The second route is a BlePresenter, whose BleConnectionObserver
 * callbacks serve the watch type saved as "5". Parsed data is written to local DAOs, uploaded
 * through DeviceDataController when the user is logged in, and then pushed to the step and health
 * fragments. mHandler runs UI work by message code, and the callbacks share isRefreshUi,
 * isConnectBT, mMaterialDialog and the static r08IsConnected.
 */
package com.king.world.runto.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrifen.sdk.ble_io.BlePresenter;
import com.norrifen.sdk.ble_io.RealtimeRateTestListener;
import com.norrifen.sdk.ble_io.SleepDataCallback;
import com.norrifen.sdk.ble_io.StepDataCallback;
import com.norrifen.sdk.ble_io.SyncTimeCallback;
import com.norrifen.sdk.ble_io.UserInfoSetCallback;
import com.norrifen.sdk.blesdk.BleConnectionObserver;
import com.norrifen.sdk.blesdk.OperationMonitor;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garsavan.library.interfaces.JsonUtil;
import com.garsavan.library.interfaces.bean.WatchType;
import com.garsavan.library.module.keepalive.DaemonEnv;
import com.garsavan.library.module.keepalive.IntentWrapper;
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.system.widget.TabView;
import com.garsavan.library.system.widget.TabViewChild;
import com.garsavan.library.system.widget.camera.CameraActivity;
import com.garsavan.library.utils.LLog;
import com.garsavan.library.utils.LogUtil;
import com.garsavan.library.utils.TimeZoneUtils;
import com.king.world.runto.R;
import com.king.world.runto.application.ActivityManager;
import com.king.world.runto.application.MyApplication;
import com.king.world.runto.bean.FunctionStatistics;
import com.king.world.runto.bean.HeartRate;
import com.king.world.runto.bean.Pedometer;
import com.king.world.runto.bean.PedometerJsonData;
import com.king.world.runto.bean.Sleep;
import com.king.world.runto.bean.SleepInfoJsonData;
import com.king.world.runto.bean.SleepJsonData;
import com.king.world.runto.bean.WatchSportData;
import com.king.world.runto.bean.WatchTrack;
import com.king.world.runto.controller.DeviceDataController;
import com.king.world.runto.controller.UserController;
import com.king.world.runto.database.HeartRateDao;
import com.king.world.runto.database.PedometerDao;
import com.king.world.runto.database.SleepDao;
import com.king.world.runto.database.WatchTrackDao;
import com.king.world.runto.fragment.DailyStepsFragment;
import com.king.world.runto.fragment.HealthFragment;
import com.king.world.runto.fragment.MonthlyStepsFragment;
import com.king.world.runto.fragment.MoreFragment;
import com.king.world.runto.fragment.SportsTrackFragment;
import com.king.world.runto.fragment.StepsFragment;
import com.king.world.runto.fragment.WeeklyStepsFragment;
import com.king.world.runto.service.TraceServiceImpl;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.PermissionsChecker;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.king.world.runto.utils.StatusBarCompat;
import com.mediatek.ctrl.fota.common.FotaOperator;
import com.mediatek.ctrl.fota.common.FotaVersion;
import com.mediatek.ctrl.fota.common.IFotaOperatorCallback;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;
import com.mtk.bluetoothle.AlertSettingReadWriter;
import com.mtk.bluetoothle.FitnessHelper;
import com.mtk.bluetoothle.LocalPxpFmpController;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MainActivity extends BaseFragmentActivity implements BleConnectionObserver {
    /**
     * Log tag for the address handoff path, used by handleIntent and autoConnectDevice, so that
     * path can be followed apart from the other connection logs.
     */
    private static final String HOTKNOT_TAG = "[HotKnot]";
    private static final String FOTA_TAG = "[MainActivity]";
    /**
     * mNotificationReceiver compares these package names exactly. Each one selects its own
     * BlePresenter message type, 5 to 8, and its own label line put before the text. A package not
     * in this list is not forwarded.
     */
    public static final String WX = "com.tencent.mm";
    public static final String QQ = "com.tencent.mobileqq";
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String TWITTER = "com.twitter.android";

    private static final String TAG = "AppManager/MainActivity";
    /**
     * Request code for the permissions screen. onActivityResult finishes the activity when that
     * screen returns result code 1. The value 0 does not collide with request code 1 (fitness
     * sign-in) or 2001 (camera).
     */
    private static final int REQUEST_CODE = 0x00;
    /**
     * Static intents opened by the two prompt dialogs. They are created once when the class loads
     * and are shared by every instance.
     */
    public static final Intent ACCESSIBILITY_INTENT = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    public static final Intent NOTIFICATION_LISTENER_INTENT = new Intent(
            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");

    /**
     * Checked on every onResume by mPermissionsChecker. If any entry is missing, the permissions
     * screen is opened again, so each entry added here is checked on each return to this screen.
     */
    static final String[] PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.SEND_SMS",
            "android.permission.READ_SMS",
            "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS",
            "android.permission.READ_CALL_LOG",
            "android.permission.WRITE_CALL_LOG"
    };

    private final static boolean BTD = false;
    /**
     * How long a scan started by scanDevice(true) runs before mStopRunnable stops it. Each new
     * scan removes the pending stop and posts a new one, so the window restarts from the latest
     * call.
     */
    private static final long SCAN_PERIOD = 60000; // 60 seconds
    /**
     * Connection flag for the BlePresenter route. onConnectSuccess sets it, and onConnectFaild and
     * onDisconnected clear it. Because it is static it outlives this activity instance. It gates
     * step storage, the left icon and which device screen opens.
     */
    public static boolean r08IsConnected = false;
    /**
     * Counts state-5 events since the last state-3 event. onConnectChange increments it first and
     * retries only while it is below 5, so one run of failures gets at most four retries. Example:
     * the fifth failure takes it from 4 to 5, and no reconnect is attempted.
     */
    public static int reconnectNum = 0;

    private TabView tabView;
    /**
     * llyt_mask1 and llyt_mask2 form a two-step guide overlay. Tapping the first hides it and
     * shows the second; tapping the second hides it. Each tap clears its own saved status.
     */
    private LinearLayout llyt_title, llyt_warn, llyt_mask1, llyt_mask2;//警告条
    private ImageView iv_left, iv_right;
    private TextView tv_title;

    private PermissionsChecker mPermissionsChecker; // 权限检测器
    private MaterialDialog mMaterialDialog;

    private boolean mNeedUpdatePreference = false;
    /**
     * onConnectChange dismisses this dialog when the state goes from 3 to 5. The null and
     * isShowing checks turn that into a no-op when no dialog is on screen.
     */
    private AlertDialog mCurDialog; // current dialog

    /**
     * Five capability flags rebuilt from the bit mask in onFotaTypeReceived. Bits 1, 2, 4, 8 and
     * 0x10 set them in declaration order. A FOTA connection state of 5 clears all of them.
     */
    private boolean mIsSupportRenbeVexFota = false;
    private boolean mIsSupportSeparateBinFota = false;
    private boolean mIsSupportUsbCableFota = false;
    private boolean mIsSupportFBinFota = false;
    private boolean mIsSupportRockFota = false;
    /**
     * Tab index, updated on each tab click. It is saved under the key "position" in
     * onSaveInstanceState and shown again by onRestoreInstanceState.
     */
    private int showIndex; //记录fragment的显示标记
    /**
     * Set true only on the first state-3 event, which keeps message 101 and the FOTA check from
     * repeating while still connected. A state-5 event clears it, and each tab click recomputes it
     * from the live link.
     */
    private boolean isConnectBT;//是否连上蓝牙
    /**
     * Gates fragment refreshes. The refresh button sets it false before calling
     * getDeviceDataByServer, and that method's pedometer callback sets it back to true on success
     * or failure. While it is false, every refresh loop that tests it skips the step
     * sub-fragments, and refreshHeart skips HealthFragment.
     */
    private boolean isRefreshUi = true; //刷新页面显示

    /**
     * Reacts only when the Bluetooth adapter turns off. It cancels the pending scan stop, stops
     * the scan and empties mDevices, so the next scan starts from an empty list. Any other state
     * or action passes through untouched.
     */
    private final BroadcastReceiver mDeviceScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_OFF) {
                    Log.d(TAG, "mDeviceScanReceiver off begin");
                    mHandler.removeCallbacks(mStopRunnable);
                    scanDevice(false);
                    mDevices.clear();
                }
            }
        }
    };

    /**
     * Devices gathered by addConnectedDevice through addDevice, kept without duplicates. Cleared
     * when the adapter turns off.
     */
    private List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
    /**
     * Posted by scanDevice(true) with a SCAN_PERIOD delay. When it runs it stops the
     * WearableManager scan and asks for the options menu to be rebuilt, so the menu can show that
     * scanning ended.
     */
    private Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "mStopRunnable begin");
            WearableManager.getInstance().scanDevice(false);
            invalidateOptionsMenu();
        }
    };


    /**
     * Command-channel link listener, registered in findViews and removed in onDestroy. It saves
     * the remote address on connect, starts the init and FOTA checks, and drives the limited
     * reconnect attempts.
     */
    private WearableListener mWearableListener = new WearableListener() {
        @Override
        public void onConnectChange(int oldState, int newState) {
            Log.i(TAG, "onConnectChange old = " + oldState + " new = " + newState);
            // A move from state 3 straight to 5 closes any dialog still showing. The dismiss is
            // wrapped so that an exception from it is only logged and does not stop the reconnect
            // handling below.
            if (oldState == 3 && newState == 5) {
                if (mCurDialog != null && mCurDialog.isShowing()) {
                    try
                    {
                        Log.d(TAG, "mCurDialog.dismiss begin");
                        mCurDialog.dismiss();
                    }
                    catch(Exception e)
                    {
                        Log.d(TAG, "mCurDialog.dismiss Exception");
                    }
                }
            }

            if (newState == 3) {
                // The isConnectBT guard makes this block run once per connection. It resets the
                // retry counter, saves the address for later auto-connects, posts 101 to update
                // the icon and request init info, and then asks the watch for its FOTA type.
                if (!isConnectBT) {
                    Log.i(TAG, "[onConnectChange] state connected, do check fota type");
                    reconnectNum = 0;
                    // The address saved here is the one that onResume, handler message 104 and the
                    // retry branch below reconnect to.
                    SharedPreferencesUtils.setDeviceMacAddress(WearableManager.getInstance().getRemoteDevice().getAddress());
                    isConnectBT = true;
                    mHandler.sendEmptyMessage(101);
                    sendFotaCheckCommand();
                }
            }
            // On state 5 a retry happens only if fewer than five failures have been counted, the
            // saved watch type is not "5" (that type connects through BlePresenter in onResume),
            // and an address has been saved. The retry posts 102 for the no-device icon, starts a
            // timed scan, rebinds the remote device from the saved address and connects again.
            if (newState == 5) {
                isConnectBT = false;
                reconnectNum++;
                if (reconnectNum < 5 && !SharedPreferencesUtils.getWatchType().equals("5")&& !TextUtils.isEmpty(SharedPreferencesUtils.getDeviceMacAddress())) {
                    mHandler.sendEmptyMessage(102);
                    LogUtil.i("wl", "蓝牙设备连接失败");
                    scanDevice(true);
                    WearableManager.getInstance().setRemoteDevice(BluetoothAdapter.getDefaultAdapter()
                            .getRemoteDevice(SharedPreferencesUtils.getDeviceMacAddress()));
                    WearableManager.getInstance().connect();
                    invalidateOptionsMenu();
                }
            }
        }

        @Override
        public void onDeviceChange(BluetoothDevice device) {
            LogUtil.i("wl", "--onDeviceChange---" + device.getName());
            // A device named "SW019", compared ignoring case, sets watch type "7". The GET,0 reply
            // handler then keeps "7" rather than overwriting it with "1".
            if (!TextUtils.isEmpty(device.getName()) && device.getName().equalsIgnoreCase("SW019")) {
                SharedPreferencesUtils.setWatchType("7");
            }
        }

        // Scan results are ignored here. mDevices is filled only from connected and bonded devices
        // in addConnectedDevice.
        @Override
        public void onDeviceScan(BluetoothDevice device) {
        }

        @Override
        public void onModeSwitch(int mode) {
            Log.i(TAG, "[wearable][MainActivity] onModeSwitch " + mode);
            // Mode -1 reports a switch that could not be made. The toast then depends on the
            // phone: one with API 18 or later and the LE feature flag gets cannot_switch_mode, any
            // other gets ble_not_supported. Modes 1 and 0 each show their own switch message, and
            // other values show nothing.
            if (mode == -1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                        !!getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
                    Toast.makeText(getApplicationContext(),
                            R.string.cannot_switch_mode, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(),
                            R.string.ble_not_supported, Toast.LENGTH_LONG).show();
                }
            } else if (mode == 1) {
                Toast.makeText(getApplicationContext(),
                        R.string.switch_mode_dogp, Toast.LENGTH_LONG).show();
            } else if (mode == 0) {
                Toast.makeText(getApplicationContext(),
                        R.string.switch_mode_spp, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Main-thread dispatcher keyed by message code: 101 connected icon, init info and toast; 102
     * no-device icon; 103 close the sync dialog; 104 auto-connect to the saved address; 105
     * refresh step and heart views; 106 close the startup dialog and build the tabs. Delayed posts
     * depend on it: 103 after 20 s, 105 after 3 s and 106 after 50 ms.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    iv_left.setImageResource(R.mipmap.ic_watch_new);
                    // getInitInfo is skipped only when the saved watch type equals the exact
                    // string "R08". Every other type sends GET,0 on each 101 message.
                    if (!SharedPreferencesUtils.getWatchType().equals("R08")) {
                        getInitInfo();
                    }
                    Toast.makeText(MainActivity.this, getString(R.string.connect_ok), Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    iv_left.setImageResource(R.mipmap.all_nodevice);
                    break;

                case 103:
                    if (mMaterialDialog != null) {
                        mMaterialDialog.dismiss();
                    }
                    break;
                // Goes through autoConnectDevice, which itself returns early for an invalid
                // address, a disabled adapter or a link that already exists.
                case 104:
                    autoConnectDevice(SharedPreferencesUtils.getDeviceMacAddress());
                    break;
                case 105:
                    refreshStep();
                    refreshHeart();
                    break;
                // Posted 50 ms after setContentView opens the startup dialog, so the tabs are
                // created in a later message. Closing the dialog here ends that startup spinner.
                case 106:
                    if (mMaterialDialog != null){
                        mMaterialDialog.dismiss();
                    }
                    initFragments();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the permissions screen for a result under REQUEST_CODE. onActivityResult finishes this
     * activity when the screen returns code 1.
     */
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    /**
     * Registered in findViews and removed in onDestroy. Only the connection state and the type
     * report have behaviour; the version, customer info, status and progress callbacks are empty.
     */
    private IFotaOperatorCallback mFotaCallback = new IFotaOperatorCallback() {

        @Override
        public void onConnectionStateChange(int state) {
            // State 5 clears all five capability flags, so values from an earlier link do not
            // carry over into the next one.
            if (state == 5) {
                mIsSupportRenbeVexFota = false;
                mIsSupportSeparateBinFota = false;
                mIsSupportUsbCableFota = false;
                mIsSupportFBinFota = false;
                mIsSupportRockFota = false;
            }
        }

        @Override
        public void onFotaTypeReceived(int type) {

            Log.d(FOTA_TAG, "[onFotaTypeReceived] fotaType : " + type);
            // A type of 0 is treated as a failed check. A toast is shown and the flags from the
            // previous report are left unchanged.
            if (type == 0) {
                Toast.makeText(getApplicationContext(), R.string.get_fota_type_failed,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // The flags are cleared before the bit tests so that a bit now unset turns its flag
            // off. Example: type 0x13 has bits 1, 2 and 0x10, so it sets the first, second and
            // fifth flags and leaves the third and fourth false.
            mIsSupportRenbeVexFota = false;
            mIsSupportSeparateBinFota = false;
            mIsSupportUsbCableFota = false;
            mIsSupportFBinFota = false;
            mIsSupportRockFota = false;
            if ((type & 1) == 1) {
                mIsSupportRenbeVexFota = true;
            }
            if ((type & 2) == 2) {
                mIsSupportSeparateBinFota = true;
            }
            if ((type & 4) == 4) {
                mIsSupportUsbCableFota = true;
            }
            if ((type & 8) == 8) {
                mIsSupportFBinFota = true;
            }
            if ((type & 0x10) == 0x10) {
                mIsSupportRockFota = true;
            }

            Log.d(FOTA_TAG, "[onFotaTypeReceived] mIsSupportRenbeVexFota : " + mIsSupportRenbeVexFota
                    + ", mIsSupportSeparateBinFota : " + mIsSupportSeparateBinFota
                    + ", mIsSupportUsbCableFota : " + mIsSupportUsbCableFota
                    + ", mIsSupportFBinFota : " + mIsSupportFBinFota
                    + ", mIsSupportRockFota : " + mIsSupportRockFota);

            // The options menu is rebuilt so that anything it takes from these flags is
            // recomputed.
            MainActivity.this.invalidateOptionsMenu();
        }

        @Override
        public void onFotaVersionReceived(FotaVersion version) {
        }

        @Override
        public void onCustomerInfoReceived(String customerInfo) {
        }

        @Override
        public void onStatusReceived(int status) {
        }

        @Override
        public void onProgress(int progress) {
        }

    };

    public void findDevice() {
        // Asks the controller to alert the target device with argument 1. stopFind ends the alert
        // on the current remote device.
        LocalPxpFmpController.findTargetDevice(1);
    }

    public void stopFind() {
        LocalPxpFmpController.stopRemotePxpAlert(WearableManager.getInstance().getRemoteDevice());
    }

    /**
     * applyRingAndVib sets the alarm stream to this absolute volume index before playback,
     * replacing whatever alarm volume was set on the phone.
     */
    private final static int RING_TONE_VOLUMN = 10;
    /**
     * Asset path opened once in setContentView into mRingtoneDescriptor. applyRingAndVib plays
     * from that descriptor, and onDestroy closes it.
     */
    private final static String RINGTONE_NAME = "music/Alarm_Beep_03.ogg";
    /**
     * Android vibration pattern: wait 500 ms, then vibrate 500 ms. Passing repeat index 0 with it
     * loops from the start until cancel() is called.
     */
    private final static long[] VIBRATE_PATTERN = {500, 500};

    /**
     * Non-null only while an alert exists. stopRingAndVib releases and nulls both, and
     * pauseRingAndVib nulls the vibrator, so the null checks are how each method tells what is
     * active.
     */
    private MediaPlayer mMediaPlayer = null;
    private Vibrator mVibrator = null;
    private AssetFileDescriptor mRingtoneDescriptor = null;
    private void applyRingAndVib(String deviceMacAddress) {
        LogUtil.i("wl", "applyRingAndVib: " + deviceMacAddress);
        // Any running alert is stopped first, so two players or two vibrations never run at once.
        // A null address then returns with nothing playing.
        stopRingAndVib();

        if (deviceMacAddress == null) {
            return;
        }

        // Both switch preferences default to true, so an alert with no saved settings both rings
        // and vibrates.
        boolean ringToneEnabler = AlertSettingReadWriter.getSwtichPreferenceEnabled(getApplicationContext(),
                "ringtone_preference", true);
        boolean vibEnabler = AlertSettingReadWriter.getSwtichPreferenceEnabled(getApplicationContext(),
                "vibration_preference", true);

        LogUtil.i("wl", "applyRingAndVib: ringToneEnabler:" + ringToneEnabler + ", vibEnabler:" + vibEnabler);

        if (ringToneEnabler) {
            mMediaPlayer = new MediaPlayer();
            try {
                // The player reads only the asset's slice of the shared file descriptor, given by
                // its start offset and length. It loops on the alarm stream and is prepared
                // synchronously before start.
                mMediaPlayer.setDataSource(mRingtoneDescriptor.getFileDescriptor(),
                        mRingtoneDescriptor.getStartOffset(),
                        mRingtoneDescriptor.getLength());
                mMediaPlayer.setLooping(true);
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, RING_TONE_VOLUMN, 0);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                // A playback error stops the whole alert, including vibration. Returning false
                // leaves the error marked as not handled by this listener.
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogUtil.e("wl", "Media Player onError:" + what);
                        stopRingAndVib();
                        return false;
                    }
                });
                mMediaPlayer.prepare();
                // Transient focus is requested before start, so mAudioListener receives the loss
                // and gain events that pause, stop or resume this alert.
                audioManager.requestAudioFocus(mAudioListener, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                mMediaPlayer.start();
            } catch (IllegalStateException e) {
                Log.e(TAG, "Media Player IllegalStateException");
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(TAG, "Media Player IOException");
                e.printStackTrace();
            }
        }

        if (vibEnabler) {
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Repeat index 0 keeps the pattern looping until pauseRingAndVib or stopRingAndVib
            // cancels it.
            mVibrator.vibrate(VIBRATE_PATTERN, 0);
        }
    }



    /**
     * Time of the last back press that showed the exit hint. A second press within 2000 ms of it
     * exits the app.
     */
    long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press, or any press more than 2 s after the last hint, shows the hint and
        // records the time. A press within 2 s exits through ActivityManager. Example: presses at
        // 0 and 1500 ms exit; presses at 0 and 2500 ms show the hint twice. The key is consumed in
        // both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.exit_tip), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                ActivityManager.getInstance().exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /* OnAudioFocusChangeListener to receive focus changed event and then do corresponding
       operation */
    AudioManager.OnAudioFocusChangeListener mAudioListener = new AudioManager.OnAudioFocusChangeListener() {
        // A transient or permanent loss pauses the player and cancels vibration. A transient gain,
        // and the value 0, stop and release everything. A full gain resumes playback, and
        // vibration too if its preference is still on.
        public void onAudioFocusChange(int focusChange) {
            LogUtil.i("wl", "onAudioFocusChange:" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS: {
                    pauseRingAndVib();
                    break;
                }
                case 0:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: {
                    stopRingAndVib();
                    break;
                }
                case AudioManager.AUDIOFOCUS_GAIN: {
                    replayRingAndVib();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Pause keeps the player so replayRingAndVib can resume it at the same position. The vibrator
     * is dropped because vibration has no pause; replay starts a new one instead.
     */
    private void pauseRingAndVib() {
        LogUtil.i("wl", "pauseRingAndVib");
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }

        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    /**
     * Resumes the player only if one exists. Vibration restarts from the current preference on its
     * own, so it can come back even when no player was ever created.
     */
    private void replayRingAndVib() {
        LogUtil.i("wl", "replayRingAndVib");
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        if (AlertSettingReadWriter.getSwtichPreferenceEnabled(getApplicationContext(),
                "vibration_preference", true)) {
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            mVibrator.vibrate(VIBRATE_PATTERN, 0);
        }
    }

    /**
     * Teardown order: stop the player, abandon focus, release and null the player, then cancel and
     * null the vibrator. With nothing active it does nothing, which lets applyRingAndVib, the
     * SET,40,0 branch and onDestroy call it unconditionally.
     */
    private void stopRingAndVib() {
        LogUtil.i("wl", "stopRingAndVib");
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(mAudioListener);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    /**
     * Given to the BlePresenter created in setContentView. Each failure kind is only logged, with
     * no retry and no UI change.
     */
    OperationMonitor operationMonitor = new OperationMonitor() {
        @Override
        public void onOperationFailedByStateOFF() {
            LogUtil.i("wl", "onOperationFailedByStateOFF");
        }

        @Override
        public void onOperationFailedByUnsupportBle() {
            LogUtil.i("wl", "onOperationFailedByUnsupportBle");
        }

        @Override
        public void onOperationFailedDeviceDisconnected() {
            LogUtil.i("wl", "onOperationFailedDeviceDisconnected");
        }
    };

    /**
     * 获取蓝牙手表的基本设置信息
     */
    private void getInitInfo() {
        // Sends GET,0. Its reply in excdControllerReceiver identifies the watch model and protocol
        // version and then starts the matching full sync. Nothing is sent during the minute the
        // phone clock shows as 00:00; example: a call at 00:00:45 is skipped and one at 00:01:00
        // is sent.
        String today = DateTool.DateToStr(new Date(), "HH:mm");
        if (today.equals("00:00")) {//每天12点后不能同步手表
            return;
        }
        String cmdContent = "GET,0";
        // Every command broadcast in this class uses this frame: the fixed prefix, then the
        // payload length in characters, a space, and the payload. Example: "GET,0" has length 5,
        // giving "KCT_PEDOMETER kct_pedometer 0 0 5 GET,0".
        String btCmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + cmdContent.length() + " " + cmdContent;
        LogUtil.i("wl", "获取设备初始化信息：" + btCmdContent);
        Intent stepIntent = new Intent();
        // The command is not written to the watch here. It is broadcast with this action, with the
        // framed bytes in EXTRA_DATA, for the component that owns the link to send.
        stepIntent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        stepIntent.putExtra("EXTRA_DATA", btCmdContent.getBytes());
        sendBroadcast(stepIntent);
    }

    /**
     * 获取最新的接口数据
     */
    private void getDeviceDataByServer() {
        // Pulls today's pedometer, sleep and heart-rate records from the server in three
        // independent requests, all keyed by today's "yyyy-MM-dd" string. Each success refreshes
        // the step sub-fragments and HealthFragment, and each failure shows a toast. Only the
        // pedometer callbacks set isRefreshUi back to true.
        DeviceDataController deviceDataController = new DeviceDataController();
        deviceDataController.getPedometers(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), new DeviceDataController.DeviceDataCallbackListener() {
            @Override
            public void onSuccess(Object result) {
                // Walks the top-level fragments. Inside a StepsFragment it refreshes each daily,
                // weekly or monthly child while isRefreshUi is true. A top-level HealthFragment is
                // refreshed without that test.
                for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                    if (getSupportFragmentManager().getFragments().get(i) instanceof StepsFragment) {
                        for (int j = 0; j < getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().size(); j++) {
                            if (getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().get(j) instanceof DailyStepsFragment && isRefreshUi) {
                                ((DailyStepsFragment) (getSupportFragmentManager().getFragments().get(i)).getChildFragmentManager().getFragments().get(j)).refreshUI();
                            } else if (getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().get(j) instanceof WeeklyStepsFragment && isRefreshUi) {
                                ((WeeklyStepsFragment) (getSupportFragmentManager().getFragments().get(i)).getChildFragmentManager().getFragments().get(j)).refreshUI();
                            } else if (getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().get(j) instanceof MonthlyStepsFragment && isRefreshUi) {
                                ((MonthlyStepsFragment) (getSupportFragmentManager().getFragments().get(i)).getChildFragmentManager().getFragments().get(j)).refreshUI();
                            }
                        }
                    } else if (getSupportFragmentManager().getFragments().get(i) instanceof HealthFragment) {
                        ((HealthFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                    }
                }
                // Set after the loop, so this callback's own step refreshes use the value
                // isRefreshUi had when the reply arrived. Later callbacks see true.
                isRefreshUi = true;
            }

            @Override
            public void onFail(String message) {
                isRefreshUi = true;
                Toast.makeText(getApplicationContext(), getString(R.string.refresh_fail), Toast.LENGTH_SHORT).show();
            }
        });

        deviceDataController.getSleeps(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), new DeviceDataController.DeviceDataCallbackListener() {
            @Override
            public void onSuccess(Object result) {
                // Same refresh walk as the pedometer callback. Here isRefreshUi is only read, so
                // the step children refresh only once the pedometer callback has set it back to
                // true.
                for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                    if (getSupportFragmentManager().getFragments().get(i) instanceof StepsFragment) {
                        for (int j = 0; j < getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().size(); j++) {
                            if (getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().get(j) instanceof DailyStepsFragment && isRefreshUi) {
                                ((DailyStepsFragment) (getSupportFragmentManager().getFragments().get(i)).getChildFragmentManager().getFragments().get(j)).refreshUI();
                            } else if (getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().get(j) instanceof WeeklyStepsFragment && isRefreshUi) {
                                ((WeeklyStepsFragment) (getSupportFragmentManager().getFragments().get(i)).getChildFragmentManager().getFragments().get(j)).refreshUI();
                            } else if (getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().get(j) instanceof MonthlyStepsFragment && isRefreshUi) {
                                ((MonthlyStepsFragment) (getSupportFragmentManager().getFragments().get(i)).getChildFragmentManager().getFragments().get(j)).refreshUI();
                            }
                        }
                    } else if (getSupportFragmentManager().getFragments().get(i) instanceof HealthFragment) {
                        ((HealthFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                    }
                }
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(getApplicationContext(), getString(R.string.refresh_fail), Toast.LENGTH_SHORT).show();
            }
        });

        deviceDataController.getHeatRates(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), new DeviceDataController.DeviceDataCallbackListener() {
            @Override
            public void onSuccess(Object result) {
                // Same walk again for the heart-rate reply, with the same dependence on
                // isRefreshUi.
                for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                    if (getSupportFragmentManager().getFragments().get(i) instanceof StepsFragment) {
                        for (int j = 0; j < getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().size(); j++) {
                            if (getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().get(j) instanceof DailyStepsFragment && isRefreshUi) {
                                ((DailyStepsFragment) (getSupportFragmentManager().getFragments().get(i)).getChildFragmentManager().getFragments().get(j)).refreshUI();
                            } else if (getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().get(j) instanceof WeeklyStepsFragment && isRefreshUi) {
                                ((WeeklyStepsFragment) (getSupportFragmentManager().getFragments().get(i)).getChildFragmentManager().getFragments().get(j)).refreshUI();
                            } else if (getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().get(j) instanceof MonthlyStepsFragment && isRefreshUi) {
                                ((MonthlyStepsFragment) (getSupportFragmentManager().getFragments().get(i)).getChildFragmentManager().getFragments().get(j)).refreshUI();
                            }
                        }
                    } else if (getSupportFragmentManager().getFragments().get(i) instanceof HealthFragment) {
                        ((HealthFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                    }
                }
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(getApplicationContext(), getString(R.string.refresh_fail), Toast.LENGTH_SHORT).show();
            }
        });
        Toast.makeText(getApplicationContext(), getString(R.string.refresh_data), Toast.LENGTH_SHORT).show();
    }


    /**
     * The single parser for every watch reply on the "kct_pedometer" action. The payload is cut
     * from the first "G", or failing that the first "S", to the end, and split on commas; the
     * first two fields form cmdType. The chain below then dispatches, and most branches
     * acknowledge the command to the watch before parsing it. Any exception is caught and printed,
     * so a malformed reply is dropped as a whole.
     */
    private BroadcastReceiver excdControllerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("kct_pedometer".equals(intent.getAction())) {
                    byte[] data = intent.getByteArrayExtra("EXTRA_DATA");
                    if (data != null) {
                        String result = new String(data);
                        // Any reply containing "PS,RET" is dropped here, before the letter cut
                        // below can turn it into a command.
                        if (result.contains("PS,RET")) {
                            return;
                        }
                        String resultDealed = "";
                        String resultArly[] = null;
                        // "G" is tried before "S", so a reply holding both letters is read from
                        // its first "G". For a "PS,GET" reply the cut removes the "PS," prefix,
                        // which is why that branch tests the raw result rather than cmdType.
                        // Example: a reply ending in "GET,2,a|b|c|d" gives cmdType "GET,2".
                        if (result.contains("G")) {
                            resultDealed = result.substring(result.indexOf("G"), result.length());
                            resultArly = resultDealed.split(",");
                        } else if (result.contains("S")) {
                            resultDealed = result.substring(result.indexOf("S"), result.length());
                            resultArly = resultDealed.split(",");
                        }

                        // With fewer than two fields no command type can be formed, so the reply
                        // is ignored.
                        if (resultArly == null || resultArly.length < 2) {
                            return;
                        }
                        String cmdType = resultArly[0] + "," + resultArly[1];
                        // The acknowledgement RET,2 is broadcast before parsing, so a step reply
                        // that later fails to parse has still been acknowledged.
                        if (cmdType.equals("GET,2")) {
                            synStepCallBack();
                            stepDataAnalysis(resultDealed);
                        } else if (result.contains("PS,GET")) {
                            // User info reply. Goal, height and weight are saved and uploaded, and
                            // then only DailyStepsFragment children are refreshed, while
                            // isRefreshUi is true.
                            userDataAnalysis(resultDealed);
                            for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                                if (getSupportFragmentManager().getFragments().get(i) instanceof StepsFragment) {
                                    for (int j = 0; j < getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().size(); j++) {
                                        if (getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().get(j) instanceof DailyStepsFragment && isRefreshUi) {
                                            ((DailyStepsFragment) (getSupportFragmentManager().getFragments().get(i)).getChildFragmentManager().getFragments().get(j)).refreshUI();
                                        }
                                    }
                                }
                            }
                        } else if (cmdType.equals("GET,1")) {
                            synCallBack();
                            dataAnalysis(resultDealed);
                        } else if (cmdType.equals("GET,3")) {
                            synSleepCallBack();
                            sleepDataAnalysis(resultDealed);
                        } else if (cmdType.equals("GET,0")) {
                            LogUtil.i("wl", "----CMD_GET_INIT_INFO----" + resultArly);
                            if (resultArly != null && resultArly.length >= 4) {
                                String sdkVersion = resultArly[3];
                                // A version field that is not a number throws here, before any
                                // model check, so the outer catch drops the reply and no watch
                                // type or sync is set.
                                float version = Float.parseFloat(sdkVersion);

                                // Model substrings map to saved watch types. "SW018" or "GV68"
                                // keep an existing "7", from onDeviceChange, and also push the
                                // phone time and language. "FS08" pushes its own time format. A
                                // reply matching none of them leaves the saved type unchanged.
                                if (result.contains("SW018") || result.contains("GV68")) {
                                    if (!SharedPreferencesUtils.getWatchType().equals("7")) {
                                        SharedPreferencesUtils.setWatchType("1");
                                    }
                                    synGV68Time();
                                    setLanguageKW01();
                                } else if (result.contains("KW18")) {
                                    SharedPreferencesUtils.setWatchType("2");
                                } else if (result.contains("GT88")) {
                                    SharedPreferencesUtils.setWatchType("3");
                                } else if (result.contains("FS08")) {
                                    SharedPreferencesUtils.setWatchType("4");
                                    synFS08Time();
                                } else if (result.contains("KW28")) {
                                    SharedPreferencesUtils.setWatchType("6");
                                }

                                // The version picks the sync. From 1.1 up to but not including
                                // 2.0: split-command sync and protocol "1". 2.01 or higher: the
                                // same sync and protocol "2". Anything else: legacy synData and
                                // protocol "0". Examples: "1.5" gives "1", "2.1" gives "2", "2.0"
                                // and "1.0" give "0".
                                if (version >= 1.1 && version < 2.0) {
                                    synDataVersion1_1();
                                    SharedPreferencesUtils.setBtProtocolType("1");
                                } else if (version >= 2.01f) {
                                    synDataVersion1_1();
                                    SharedPreferencesUtils.setBtProtocolType("2");
                                } else {
                                    synData();
                                    SharedPreferencesUtils.setBtProtocolType("0");
                                }
                            }
                        } else if (cmdType.equals("GET,10") || result.contains("SEND,10")) {//手表向手机发送记步数据
                            if (DateTool.DateToStr(new Date(), "HH:mm").equals("00:00")) {//每天12点后不能同步手表数据
                                return;
                            }
                            synStepCallBackVer1_1();
                            stepDataAnalysisVer1_1(resultDealed);
                        } else if (cmdType.equals("GET,14")) {//心率数据
                            LLog.d("wl", "---手动同步心率---" + result);
                            synCallBackVer1_1();
                            heartDataAnalysisVer1_1(resultDealed);
                            for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                                if (getSupportFragmentManager().getFragments().get(i) instanceof StepsFragment) {
                                    for (int j = 0; j < getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().size(); j++) {
                                        if (getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().get(j) instanceof DailyStepsFragment && isRefreshUi) {
                                            ((DailyStepsFragment) (getSupportFragmentManager().getFragments().get(i)).getChildFragmentManager().getFragments().get(j)).refreshUI();
                                        }
                                    }
                                }
                            }
                        } else if (cmdType.equals("GET,13")) {//睡眠2.0
                            LLog.d("wl", "同步睡眠数据：" + result);
                            // The acknowledgement echoes fields 3 and 4 back as index and count.
                            // Protocols "0" and "1" read each item as day|quality|time; any other
                            // protocol reads day|time|quality.
                            synSleepCallBackVer1_1(resultArly[2], resultArly[3]);
                            if (SharedPreferencesUtils.getBtProtocolType().equals("1") || SharedPreferencesUtils.getBtProtocolType().equals("0")) {
                                sleepDataAnalysisVer1_1(resultDealed);
                            } else {
                                sleepDataAnalysisVer2_0(resultDealed);
                            }

                        } else if (cmdType.equals("GET,12")) {//手表手动同步睡眠详情数据
                            // Sleep-duration summary. Its RET,GET,12 acknowledgement is sent only
                            // from the success callback in uploadSleepInfos, so when the user is
                            // not logged in, or the upload fails, the watch gets none.
                            sleep2DataAnalysisVer2_0(resultDealed);
                        } else if (result.contains("SET,10,")) {//同步用户信息数据
                            // User info pushed by the watch. The whole raw reply is parsed rather
                            // than the cut one, and only protocols "1" and "2" are read, with four
                            // and eight "|" fields per item. Protocol "0" is acknowledged but not
                            // parsed.
                            synUserCallBackVer1_1();
                            if (SharedPreferencesUtils.getBtProtocolType().equals("1")) {
                                userDataAnalysisVer1_1(result);//不同版本接口用户个人信息
                            } else if (SharedPreferencesUtils.getBtProtocolType().equals("2")) {
                                userDataAnalysisVer2_0_1(result);
                            }
                        } else if (result.contains("SET,14,1")) {
                            // Camera open request. After the acknowledgement, protocol "1" opens
                            // the system still-image camera and "2" opens the bundled
                            // CameraActivity. Both use request code 2001, so SET,14,0 can close
                            // either with finishActivity(2001). The camera usage flag is saved for
                            // every protocol.
                            cameraUsedCallBack();
                            if (SharedPreferencesUtils.getBtProtocolType().equals("1")) {
                                Intent cameraIntent = new Intent("android.media.action.STILL_IMAGE_CAMERA");// 调用android自带的照相机
                                cameraIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivityForResult(cameraIntent, 2001);
                            } else if (SharedPreferencesUtils.getBtProtocolType().equals("2")) {
                                Intent cameraIntent = new Intent(MainActivity.this,CameraActivity.class);
                                cameraIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivityForResult(cameraIntent, 2001);
                            }
                            FunctionStatistics functionStatistics = new FunctionStatistics();
                            functionStatistics.setCamera(1);
                            SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
                        } else if (result.contains("SET,14,2")) {
                            // Shutter request: a broadcast asks the open camera screen to take a
                            // picture. No acknowledgement is sent for it.
                            sendBroadcast(new Intent("com.garsavan.camera.take_picture"));// 调用照相广播接收器拍照
                            FunctionStatistics functionStatistics = new FunctionStatistics();
                            functionStatistics.setCamera(1);
                            SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
                        } else if (result.contains("SET,14,0")) {
                            cameraUsedCallBack();
                            finishActivity(2001);
                        } else if (result.contains("SET,40,1")) {
                            // Find-phone start: acknowledged, then sound and vibration start for
                            // the current remote device's address, which is non-null, so
                            // applyRingAndVib does not return early.
                            openFindPhoneCallBack();
                            applyRingAndVib(WearableManager.getInstance().getRemoteDevice().getAddress());
                            FunctionStatistics functionStatistics = new FunctionStatistics();
                            functionStatistics.setsPhone(1);
                            SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
                        } else if (result.contains("SET,40,0")) {
                            closeFindPhoneCallBack();
                            stopRingAndVib();
                        } else if (result.contains("GET,11")) {//增量计步数据
                            LogUtil.i("wl", "-----增量计步数据------" + result);
                            // Incremental step buckets. They are parsed before the
                            // acknowledgement, so a reply that throws while parsing is never
                            // acknowledged. The acknowledgement echoes fields 3 and 4.
                            stepGv68DataAnalysisVer1_1(resultDealed);
                            synStep2CallBackVer1_1(resultArly[2], resultArly[3]);
                        } else if (result.contains("GET,17")) {//获取GPS数据并同步query
                            // Sport record index. With a third comma field the matching GET,18
                            // record is requested. Without one nothing is left to fetch, so the
                            // sync dialog is closed.
                            String[] indexArray = result.split(",");
                            if (indexArray.length > 2) {
                                synSportData(indexArray[2]);
                            } else {
                                if (mMaterialDialog != null) {
                                    mMaterialDialog.dismiss();
                                }
                            }
                        } else if (result.contains("GET,18")) {//自定义的手表运动信息
                            // Each GET,18 reply is one page, stored under record fields 3 to 5
                            // with the full text. Until a page contains "end" it is acknowledged
                            // so the next page follows. On "end", every stored page of that record
                            // index is joined and parsed.
                            WatchTrackDao watchTrackDao = new WatchTrackDao(MainActivity.this);
                            watchTrackDao.addWatchTrack(new WatchTrack(Integer.parseInt(resultArly[2]), Integer.parseInt(resultArly[3]), Integer.parseInt(resultArly[4]), resultDealed));

                            if (result.contains("end")) {
                                List<WatchTrack> watchTracks = watchTrackDao.getWatchTrackByIndex(resultArly[2]);
                                StringBuffer trackContent = new StringBuffer();
                                for (int i = 0; i < watchTracks.size(); i++) {
                                    // Page 1 is kept whole, so the joined string starts with the
                                    // header fields that sportDataAnalysis reads by position.
                                    // Later pages contribute only their data part.
                                    if (watchTracks.get(i).getPageIndex() == 1) {
                                        trackContent.append(watchTracks.get(i).getContent());
                                    } else {
                                        // skip the five leading header fields of a follow-up page
                                        int firstIndex = watchTracks.get(i).getContent().indexOf(',');
                                        int secondIndex = watchTracks.get(i).getContent().indexOf(',', firstIndex + 1);
                                        int thirdIndex = watchTracks.get(i).getContent().indexOf(',', secondIndex + 1);
                                        int fourthIndex = watchTracks.get(i).getContent().indexOf(',', thirdIndex + 1);
                                        int fifthIndex = watchTracks.get(i).getContent().indexOf(',', fourthIndex + 1);
                                        // Example: a follow-up page "GET,18,7,2,3,a,b" contributes
                                        // "a,b". The joined string runs straight on with no
                                        // separator between pages.
                                        String contentTemp = watchTracks.get(i).getContent().substring(fifthIndex + 1);
                                        LogUtil.i("wl", "---组包指令-" + contentTemp);
                                        trackContent.append(contentTemp);
                                    }
                                }
                                sportDataAnalysis(trackContent.toString(), resultArly);
                            } else {
                                synSportDataCallBack(resultArly[2], resultArly[3], resultArly[4]);
                            }
                        } else if (result.contains("SEND,12")) {
                            LLog.d("wl", "----手表send心率----" + result);
                            // A pushed single heart reading is parsed only when the raw reply
                            // splits into exactly three comma fields. The value sits in the third
                            // field.
                            String[] heartArray = result.split(",");
                            if (heartArray != null && heartArray.length == 3) {
                                heartDataAnalysisVer2_0_1(heartArray[2]);
                            }
                        } else if (result.contains("SET,46,1")) {
                            // The watch asked for the time, so the epoch-based time command is
                            // sent back.
                            synGV68Time();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Called only from the GET,0 branch for the "FS08" model. Unlike synGV68Time it sends
     * wall-clock fields instead of epoch seconds, and it records no usage flag.
     */
    private void synFS08Time() {
        int hourFormat = 0;
        if (DateFormat.is24HourFormat(this)) {
            hourFormat = 1;
        }
        // Payload: "SET,24,<y-M-d H:m:s>|<hourFormat>|<zone>". The date fields are not
        // zero-padded, and hourFormat is 1 for a 24-hour clock and 0 otherwise. The zone is the
        // offset in whole hours: 8, 10 or -5 from "GMT+08:00", "GMT+10:00" or "GMT-05:00".
        String btCmdContent = "SET,24," + DateTool.DateToStr(new Date(), "yyyy-M-d H:m:s") + "|" + hourFormat + "|" + Integer.parseInt(TimeZoneUtils.getCurrentTimeZone().substring(3, 6));
        // The length is taken before the prefix is added, so it counts only the "SET,24,..."
        // payload.
        btCmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + btCmdContent.length() + " " + btCmdContent;
        LogUtil.i("wl", "FS08同步时间指令：" + btCmdContent);
        Intent intent = new Intent();
        intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", btCmdContent.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }

    /**
     * Called after GET,0 for "SW018" or "GV68" and when the watch sends SET,46,1. It also saves
     * the time-sync usage flag.
     */
    private void synGV68Time() {
        int hourFormat = 0;
        if (DateFormat.is24HourFormat(this)) {
            hourFormat = 1;
        }
        // Payload: "SET,45,<hourFormat>|<zone>|<epoch seconds>". The zone is the offset in whole
        // hours, as for FS08. The last field is System.currentTimeMillis() / 1000.
        String btCmdContent = "SET,45," + hourFormat + "|" + Integer.parseInt(TimeZoneUtils.getCurrentTimeZone().substring(3, 6)) + "|" + System.currentTimeMillis()/1000;
        btCmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + btCmdContent.length() + " " + btCmdContent;
        LogUtil.i("wl", "synGV68Time：" + btCmdContent);
        Intent intent = new Intent();
        intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", btCmdContent.getBytes());
        sendBroadcast(intent);
        FunctionStatistics functionStatistics = new FunctionStatistics();
        functionStatistics.setSynTime(1);
        SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
    }


    /**
     * Acknowledges the find-phone stop; the frame is "... 0 0 12 RET,SET,40,0".
     */
    private void closeFindPhoneCallBack() {
        String callContent = "RET,SET,40,0";
        String cmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + callContent.length() + " " + callContent;
        LogUtil.i("wl", "关闭查找手机回调指令：" + cmdContent);
        Intent intent = new Intent();
        intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", cmdContent.getBytes());
        sendBroadcast(intent);
    }

    /**
     * Acknowledges the find-phone start with the same layout as the stop, differing only in the
     * last digit.
     */
    private void openFindPhoneCallBack() {
        String callContent = "RET,SET,40,1";
        String cmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + callContent.length() + " " + callContent;
        LogUtil.i("wl", "打开查找手机回调指令：" + cmdContent);
        Intent intent = new Intent();
        intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", cmdContent.getBytes());
        sendBroadcast(intent);
    }

    /**
     * Sent for both the camera open command and the close command. The payload is always
     * "RET,SET,14,1", and its length prefix is 12.
     */
    private void cameraUsedCallBack() {
        String callContent = "RET,SET,14,1";
        String cmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + callContent.length() + " " + "RET,SET,14,1";
        LogUtil.i("wl", "相机使用回调指令：" + cmdContent);
        Intent intent = new Intent();
        intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", cmdContent.getBytes());
        sendBroadcast(intent);
    }

    /**
     * 同步步数回调
     */
    private void synStepCallBack() {
        // Acknowledges the legacy GET,2 step reply with the frame "... 0 0 5 RET,2", before
        // stepDataAnalysis runs.
        String callContent = "RET,2";
        String cmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + callContent.length() + " " + callContent;
        LogUtil.i("wl", "同步记步数据回调指令：" + cmdContent);
        Intent intent = new Intent();
        intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", cmdContent.getBytes());
        sendBroadcast(intent);
    }

    /**
     * 同步步数回调指令
     */
    private void synStepCallBackVer1_1() {
        // Acknowledges GET,10 and SEND,10 step totals. It is sent before stepDataAnalysisVer1_1,
        // so it goes out even if parsing then throws.
        String callContent = "RET,GET,10";
        String cmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + callContent.length() + " " + callContent;
        LogUtil.i("wl", "同步记步数据回调指令：" + cmdContent);
        Intent intent = new Intent();
        intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", cmdContent.getBytes());
        sendBroadcast(intent);
    }

    /**
     * 指令回调
     */
    private void synCallBack() {
        // Acknowledges the legacy GET,1 heart reply before dataAnalysis runs.
        String callContent = "RET,1";
        String cmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + callContent.length() + " " + callContent;
        LogUtil.i("wl", "同步数据回调指令：" + cmdContent);
        Intent intent = new Intent();
        intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", cmdContent.getBytes());
        sendBroadcast(intent);
    }

    private void synCallBackVer1_1() {
        // Acknowledges GET,14 heart data; the frame is "... 0 0 10 RET,GET,14".
        String callContent = "RET,GET,14";
        String cmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + callContent.length() + " " + callContent;
        LogUtil.i("wl", "同步数据回调指令：" + cmdContent);
        Intent intent = new Intent();
        intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", cmdContent.getBytes());
        sendBroadcast(intent);
    }

    /**
     * 同步记步数据回调指令
     */
    private void synStep2CallBackVer1_1(String index, String length) {
        // Echoes the index and length fields of the GET,11 reply. Example: index "3" and length
        // "10" give "RET,GET,11,3,10", which has 15 characters.
        String callContent = "RET,GET,11," + index + "," + length;
        String cmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + callContent.length() + " " + callContent;
        LogUtil.i("wl", "同步记步数据回调指令：" + cmdContent);
        Intent intent = new Intent();
        intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", cmdContent.getBytes());
        sendBroadcast(intent);
    }

    /**
     * 同步用户信息回调
     */
    private void synUserCallBackVer1_1() {
        // Acknowledges a SET,10 user push with a fixed trailing value of 1, before the push is
        // parsed.
        String callContent = "RET,SET,10,1";
        String cmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + callContent.length() + " " + callContent;
        LogUtil.i("wl", "同步用户信息数据回调指令：" + cmdContent);
        Intent intent = new Intent();
        intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", cmdContent.getBytes());
        sendBroadcast(intent);
    }


    private void synSportDataIndex() {
        // Shows the progress dialog, then asks for the sport record index. The GET,17 reply closes
        // the dialog when no record is left, and sportDataAnalysis closes it once a record has
        // been joined.
        mMaterialDialog = new MaterialDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(inflate).show();
        String cmdContent = "GET,17";
        String btCmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + cmdContent.length() + " " + cmdContent;
        Intent stepIntent = new Intent();
        stepIntent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        stepIntent.putExtra("EXTRA_DATA", btCmdContent.getBytes());
        sendBroadcast(stepIntent);
    }


    /**
     * 同步睡眠数据2回调指令
     */
    private void synSleep2CallBackVer1_1() {
        // Sent only from the success callback of uploadSleepInfos, so the watch is told about
        // GET,12 data only after the server accepted it.
        String callContent = "RET,GET,12";
        String cmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + callContent.length() + " " + callContent;
        LogUtil.i("wl", "同步睡眠数据详情回调指令：" + cmdContent);
        Intent intent = new Intent();
        intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", cmdContent.getBytes());
        sendBroadcast(intent);
    }

    /**
     * 同步睡眠数据回调指令
     */
    private void synSleepCallBack() {
        // Acknowledges the legacy GET,3 sleep reply before sleepDataAnalysis runs.
        String callContent = "RET,3";
        String cmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + callContent.length() + " " + callContent;
        LogUtil.i("wl", "同步睡眠数据回调指令：" + cmdContent);
        Intent intent = new Intent();
        intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", cmdContent.getBytes());
        sendBroadcast(intent);
    }

    /**
     * 同步睡眠数据回调指令
     */
    private void synSleepCallBackVer1_1(String index, String count) {
        // Echoes index and count from the GET,13 reply. Example: "2" and "5" give
        // "RET,GET,13,2,5".
        String callContent = "RET,GET,13" + "," + index + "," + count;
        String cmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + callContent.length() + " " + callContent;
        LogUtil.i("wl", "同步睡眠数据回调指令：" + cmdContent);
        Intent intent = new Intent();
        intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", cmdContent.getBytes());
        sendBroadcast(intent);
    }

    /**
     * 获取运动数据回调指令
     */
    private void synSportDataCallBack(String feature, String index, String count) {
        // Echoes the three key fields of a GET,18 page. It is sent for each page without "end",
        // and once more after the joined record has been uploaded or discarded for having fewer
        // than two track points.
        String callContent = "RET,GET,18," + feature + "," + index + "," + count;
        String cmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + callContent.length() + " " + callContent;
        LogUtil.i("wl", "获取运动数据回调指令：" + cmdContent);
        Intent intent = new Intent();
        intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", cmdContent.getBytes());
        sendBroadcast(intent);
    }

    /**
     * 获取运动数据指令
     */
    private void synSportData(String index) {
        // Requests the sport record with this index. Its pages come back as GET,18 replies and are
        // joined on the page marked "end".
        String cmdContent = "GET,18," + index;
        String btCmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + cmdContent.length() + " " + cmdContent;
        LogUtil.i("wl", "获取运动数据指令：" + btCmdContent);
        Intent stepIntent = new Intent();
        stepIntent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        stepIntent.putExtra("EXTRA_DATA", btCmdContent.getBytes());
        sendBroadcast(stepIntent);
    }

    /**
     * 同步睡眠数据
     */
    public void synSleepData() {
        // Legacy sleep request; its reply is handled by the GET,3 branch.
        String cmdContent = "GET,3";
        String btCmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + cmdContent.length() + " " + cmdContent;
        LogUtil.i("wl", "同步睡眠数据指令：" + btCmdContent);
        Intent stepIntent = new Intent();
        stepIntent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        stepIntent.putExtra("EXTRA_DATA", btCmdContent.getBytes());
        sendBroadcast(stepIntent);
    }

    public void synStepData() {
        // Legacy step request; its reply is handled by the GET,2 branch with repeat filtering.
        String cmdContent = "GET,2";
        String btCmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + cmdContent.length() + " " + cmdContent;
        LogUtil.i("wl", "同步记步数据指令：" + btCmdContent);
        Intent stepIntent = new Intent();
        stepIntent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        stepIntent.putExtra("EXTRA_DATA", btCmdContent.getBytes());
        sendBroadcast(stepIntent);
    }


    public void synUserInfo() {
        // Requests step goal, height and weight. The reply is matched by the raw "PS,GET" test,
        // because the letter cut removes the "PS," prefix.
        String cmdContent = "PS,GET";
        String btCmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + cmdContent.length() + " " + cmdContent;
        LogUtil.i("wl", "同步用户个人信息数据指令：" + btCmdContent);
        Intent userIntent = new Intent();
        userIntent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        userIntent.putExtra("EXTRA_DATA", btCmdContent.getBytes());
        sendBroadcast(userIntent);
    }

    /**
     * 同步记步数据
     */
    public void synData() {
        // Legacy full sync for protocol "0". Any old progress dialog is closed and replaced.
        // GET,1, PS,GET, GET,3 and GET,2 are then broadcast in that order without waiting for
        // replies, and message 103 closes the dialog 20 s later.
        if (mMaterialDialog != null){
            mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
        mMaterialDialog = new MaterialDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(inflate).show();
        String cmdContent = "GET,1";
        String btCmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + cmdContent.length() + " " + cmdContent;
        LogUtil.i("wl", "同步数据指令：" + btCmdContent);
        Intent stepIntent = new Intent();
        stepIntent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        stepIntent.putExtra("EXTRA_DATA", btCmdContent.getBytes());
        sendBroadcast(stepIntent);
        synUserInfo();
        synSleepData();
        synStepData();
        timeoutTip();
    }

    public void synDataVersion1_1() {
        // Full sync for protocols "1" and "2". After the dialog is replaced, GET,10, GET,11,
        // GET,13, GET,12, GET,14 and GET,17 are broadcast one after another without waiting for
        // replies. Each reply is handled by its own branch in excdControllerReceiver.
        if (mMaterialDialog != null){
            mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
        mMaterialDialog = new MaterialDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(inflate).show();

        String cmdContent2 = "GET,10";
        String btCmdContent2 = "KCT_PEDOMETER kct_pedometer 0 0 " + cmdContent2.length() + " " + cmdContent2;
        LogUtil.i("wl", "同步数据指令：" + btCmdContent2);
        Intent stepIntent2 = new Intent();
        stepIntent2.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        stepIntent2.putExtra("EXTRA_DATA", btCmdContent2.getBytes());
        sendBroadcast(stepIntent2);

        String cmdContent1 = "GET,11";
        String btCmdContent1 = "KCT_PEDOMETER kct_pedometer 0 0 " + cmdContent1.length() + " " + cmdContent1;
        Intent stepIntent1 = new Intent();
        stepIntent1.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        stepIntent1.putExtra("EXTRA_DATA", btCmdContent1.getBytes());
        sendBroadcast(stepIntent1);

        String cmdContent3 = "GET,13";
        String btCmdContent3 = "KCT_PEDOMETER kct_pedometer 0 0 " + cmdContent3.length() + " " + cmdContent3;
        Intent stepIntent3 = new Intent();
        stepIntent3.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        stepIntent3.putExtra("EXTRA_DATA", btCmdContent3.getBytes());
        sendBroadcast(stepIntent3);

        String cmdContent4 = "GET,12";
        String btCmdContent4 = "KCT_PEDOMETER kct_pedometer 0 0 " + cmdContent4.length() + " " + cmdContent4;
        Intent stepIntent4 = new Intent();
        stepIntent4.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        stepIntent4.putExtra("EXTRA_DATA", btCmdContent4.getBytes());
        sendBroadcast(stepIntent4);

        String cmdContent5 = "GET,14";
        String btCmdContent5 = "KCT_PEDOMETER kct_pedometer 0 0 " + cmdContent5.length() + " " + cmdContent5;
        Intent stepIntent5 = new Intent();
        stepIntent5.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        stepIntent5.putExtra("EXTRA_DATA", btCmdContent5.getBytes());
        sendBroadcast(stepIntent5);

        // GET,17 starts the sport record loop: index, then pages, then upload, then GET,17 again,
        // repeated until the index reply has no third field.
        String cmdContent6 = "GET,17";
        String btCmdContent6 = "KCT_PEDOMETER kct_pedometer 0 0 " + cmdContent6.length() + " " + cmdContent6;
        Intent stepIntent6 = new Intent();
        stepIntent6.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        stepIntent6.putExtra("EXTRA_DATA", btCmdContent6.getBytes());
        sendBroadcast(stepIntent6);
        timeoutTip();
    }

    /**
     * 超时后关闭同步进度框
     */
    private void timeoutTip() {
        // Message 103 is not cancelled when a sync finishes early. After 20 s it dismisses
        // whatever dialog mMaterialDialog then holds, if that field is non-null.
        mHandler.sendEmptyMessageDelayed(103, 20000);
    }


    /**
     * Connects the command channel to a saved or handed-off address. It returns early, in this
     * order, for an address that fails the adapter's format check, an adapter that is off (with a
     * toast), or a link that is already connecting or available. Otherwise it sets the remote
     * device and connects.
     */
    private void autoConnectDevice(String deviceAddress) {
        Log.i(HOTKNOT_TAG, "[autoConnectDevice] begin");

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
            Log.i(HOTKNOT_TAG, "[autoConnectDevice] invalid BT address");
            return;
        }

        if (!Boolean.valueOf(adapter.isEnabled())) {
            Log.i(HOTKNOT_TAG, "[autoConnectDevice] BT is off");

            Toast.makeText(getApplicationContext(), R.string.pls_switch_bt_on,
                    Toast.LENGTH_LONG).show();

            return;
        }

        if (WearableManager.getInstance().isConnecting() ||
                WearableManager.getInstance().isAvailable()) {
            Log.i(HOTKNOT_TAG, "[autoConnectDevice] Connected -> " +
                    WearableManager.getInstance().getRemoteDevice().getName());
            return;
        }

        BluetoothDevice remoteDevice = adapter.getRemoteDevice(deviceAddress);
        WearableManager.getInstance().setRemoteDevice(remoteDevice);
        Log.i(HOTKNOT_TAG, "[autoConnectDevice] connectToRemoteDevice");
        WearableManager.getInstance().connect();
    }


    /**
     * 获取心率数据
     * @param data
     */
    private void dataAnalysis(String data) {
        // Parses the legacy GET,1 reply. Fields after the first two are "|" items, and only items
        // whose first value is 3 become heart readings, with time at [1] and bpm at [2]. Example:
        // "3|<time>|72" stores 72 at that time, while an item starting "1|" is skipped.
        List<HeartRate> heartRates = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            String[] dataArray = data.split(",");
            if (dataArray != null && dataArray.length > 0) {
                HeartRateDao heartRateDao = new HeartRateDao(this);
                for (int i = 2; i < dataArray.length; i++) {
                    String str = dataArray[i];
                    if (!TextUtils.isEmpty(str)) {
                        String[] childArray = str.split("\\|");
                        if (childArray != null && childArray.length > 0) {
                            switch (Integer.parseInt(childArray[0])) {
                                case 3: {
                                    HeartRate heartRate = new HeartRate();
                                    heartRate.setUpdateTime(DateTool.StrToDate(childArray[1], "yyyy-MM-dd HH:mm:ss"));
                                    heartRate.setUserId(SharedPreferencesUtils.getUserId());
                                    heartRate.setCreateTime(DateTool.StrToDate(childArray[1], "yyyy-MM-dd HH:mm:ss"));
                                    heartRate.setDpm(Integer.parseInt(childArray[2]));
                                    heartRates.add(heartRate);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                }
                // The batch is stored and uploaded even when it is empty. The heart screen is
                // pushed only the newest reading, the last item in reply order.
                heartRateDao.addHeartRate(heartRates, 0);
                if (heartRates.size() > 0) {
                    ActivityManager.getInstance().refreshHeartRateActivity(heartRates.get(heartRates.size() - 1));
                }
                uploadHeatRate();
            }
        }
    }

    /**
     * 获取步数数据
     * @param data
     */
    private void stepDataAnalysis(String data) {
        // Parses legacy GET,2 step items with exactly four "|" fields: time, steps, distance,
        // calories. An item whose step count equals the stored record for that day, or equals the
        // item kept just before it, is dropped as a repeat.
        List<Pedometer> pedometers = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            String[] stepArray = data.split(",");
            if (stepArray != null && stepArray.length > 0) {
                PedometerDao pedometerDao = new PedometerDao(this);
                Pedometer lPedometer = null;
                for (int i = 2; i < stepArray.length; i++) {
                    String str = stepArray[i];
                    if (!TextUtils.isEmpty(str)) {
                        String[] childArray = str.split("\\|");
                        if (childArray != null && childArray.length == 4) {
                            Pedometer pedometer = new Pedometer();
                            pedometer.setUpdateTime(DateTool.StrToDate(childArray[0], "yyyy-MM-dd HH:mm:ss"));
                            // Cost time is steps / 150 in integer division. Example: 3000 steps
                            // gives 20, and 149 steps gives 0.
                            pedometer.setCostTime(Integer.parseInt(childArray[1]) / 150);
                            pedometer.setDistance(Integer.parseInt(childArray[2]));
                            pedometer.setCalories(Integer.parseInt(childArray[3]));
                            pedometer.setStep(Integer.parseInt(childArray[1]));
                            pedometer.setUserId(SharedPreferencesUtils.getUserId());
                            pedometer.setCreateTime(DateTool.StrToDate(childArray[0], "yyyy-MM-dd HH:mm:ss"));

                            Pedometer itemPedometer = pedometerDao.getPedometersByDay(DateTool.StrToDate(childArray[0], "yyyy-MM-dd HH:mm:ss"));
                            if (itemPedometer != null && itemPedometer.getStep() == pedometer.getStep()) {
                                continue;
                            }

                            // Only the previous kept item is compared, so equal counts that are
                            // not next to each other are both kept.
                            if (lPedometer != null && lPedometer.getStep() == pedometer.getStep()) {
                                continue;
                            }

                            lPedometer = pedometer;
                            pedometers.add(pedometer);
                        }
                    }
                }
                pedometerDao.addPedometers(pedometers, 0);
                // When the last kept item reaches the step goal, today's goal completion is
                // reported and its result ignored. A goal that is not an integer throws here: the
                // rows are already stored, but uploadPedometers is skipped.
                if (pedometers.size() > 0 && (pedometers.get(pedometers.size() - 1).getStep() >= Integer.parseInt(SharedPreferencesUtils.getStepGoal()))) {//当记步步数大于目标步数时自动上传
                    UserController userController = new UserController();
                    userController.uploadTargetRate(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), new UserController.UserCallbackListener() {
                        @Override
                        public void onSuccess(Object result) {

                        }

                        @Override
                        public void onFail(String message) {

                        }
                    });
                }
                uploadPedometers();
            }
        }
    }

    /**
     * 获取处理后的睡眠数据
     */
    private void sleepDataAnalysis(String data) {
        // Legacy GET,3 sleep items with exactly three "|" fields: time, step count and quality,
        // all timed from the item's own timestamp. Each batch is stored and then uploaded.
        List<Sleep> sleeps = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            String[] sleepArray = data.split(",");
            if (sleepArray != null && sleepArray.length > 0) {
                SleepDao sleepDao = new SleepDao(this);
                for (int i = 2; i < sleepArray.length; i++) {
                    String str = sleepArray[i];
                    if (!TextUtils.isEmpty(str)) {
                        String[] childArray = str.split("\\|");
                        if (childArray != null && childArray.length == 3) {
                            Sleep sleep = new Sleep();
                            sleep.setUpdateTime(DateTool.StrToDate(childArray[0], "yyyy-MM-dd HH:mm:ss"));
                            sleep.setUserId(SharedPreferencesUtils.getUserId());
                            sleep.setStep(Integer.parseInt(childArray[1]));
                            sleep.setCreateTime(DateTool.StrToDate(childArray[0], "yyyy-MM-dd HH:mm:ss"));
                            sleep.setQuality(Integer.parseInt(childArray[2]));
                            sleeps.add(sleep);
                        }
                    }
                }
                sleepDao.addSleeps(sleeps, 0);
                uploadSleeps();
            }
        }
    }


    /**
     * 获取步数数据---蓝牙手表动刷新
     * @param data
     */
    private void stepDataAnalysisVer1_1(String data) {
        // Day totals from GET,10 or SEND,10. Each item needs at least four "|" fields, and its
        // first is a bare date, so each record falls on midnight of that day. No repeat filter
        // runs here; a day stored earlier is passed to addPedometers again.
        List<Pedometer> pedometers = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            String[] stepArray = data.split(",");
            if (stepArray != null && stepArray.length > 0) {
                PedometerDao pedometerDao = new PedometerDao(this);
                for (int i = 2; i < stepArray.length; i++) {
                    String str = stepArray[i];
                    if (!TextUtils.isEmpty(str)) {
                        String[] childArray = str.split("\\|");
                        if (childArray != null && childArray.length >= 4) {
                            Pedometer pedometer = new Pedometer();
                            // Example: "<day>|4500|3200|180" gives 4500 steps, distance 3200,
                            // calories 180 and cost time 30.
                            pedometer.setUpdateTime(DateTool.StrToDate(childArray[0], "yyyy-MM-dd"));
                            pedometer.setCostTime(Integer.parseInt(childArray[1]) / 150);
                            pedometer.setDistance(Integer.parseInt(childArray[2]));
                            pedometer.setCalories(Integer.parseInt(childArray[3]));
                            pedometer.setStep(Integer.parseInt(childArray[1]));
                            pedometer.setUserId(SharedPreferencesUtils.getUserId());
                            pedometer.setCreateTime(DateTool.StrToDate(childArray[0], "yyyy-MM-dd"));
                            pedometers.add(pedometer);
                        }
                    }
                }
                pedometerDao.addPedometers(pedometers, 0);
                if (pedometers.size() > 0 && (pedometers.get(pedometers.size() - 1).getStep() >= Integer.parseInt(SharedPreferencesUtils.getStepGoal()))) {//当记步步数大于目标步数时自动上传
                    UserController userController = new UserController();
                    userController.uploadTargetRate(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), new UserController.UserCallbackListener() {
                        @Override
                        public void onSuccess(Object result) {

                        }

                        @Override
                        public void onFail(String message) {

                        }
                    });
                }
                uploadPedometers();
            }
        }
    }

    /**
     * 同步步数数据---GV68、SW018
     * @param data
     */
    private void stepGv68DataAnalysisVer1_1(String data) {
        // Incremental buckets from GET,11. Items need at least six "|" fields: date [0] and time
        // [1] give the start in epoch seconds, [3] steps, [4] distance and [5] calories; [2] is
        // not read. They go straight to the server and are never stored locally.
        List<PedometerJsonData> pedometers = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            String[] stepArray = data.split(",");
            if (stepArray != null && stepArray.length > 0) {
                for (int i = 2; i < stepArray.length; i++) {
                    String str = stepArray[i];
                    if (!TextUtils.isEmpty(str)) {
                        String[] childArray = str.split("\\|");
                        if (childArray != null && childArray.length >= 6) {
                            PedometerJsonData pedometer = new PedometerJsonData();
                            pedometer.setCal(childArray[5]);
                            pedometer.setDist(childArray[4]);
                            pedometer.setStep(childArray[3]);
                            pedometer.setStartTime(String.valueOf(DateTool.StrToDate(childArray[0]+" "+childArray[1], "yyyy-MM-dd HH:mm").getTime()/1000));
                            pedometers.add(pedometer);
                        }
                    }
                }
                uploadPedometers(pedometers);
            }
        }
    }

    /**
     * 睡眠详情数据处理
     * @param data
     */
    private void sleep2DataAnalysisVer2_0(String data) {
        // Sleep summaries from GET,12. Each item is day|deep|light, with the durations as H:M
        // turned into minutes, and the day's midnight in epoch seconds used as the upload time.
        // Example: deep "7:30" and light "1:05" give 450 and 65.
        List<SleepInfoJsonData> sleepInfos = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            String[] sleepArray = data.split(",");
            if (sleepArray != null && sleepArray.length > 0) {
                for (int i = 2; i < sleepArray.length; i++) {
                    String str = sleepArray[i];
                    if (!TextUtils.isEmpty(str)) {
                        String[] childArray = str.split("\\|");
                        if (childArray != null && childArray.length == 3) {
                            String sleepDay = childArray[0];
                            String[] deepArray = childArray[1].split(":");
                            String[] lightArray = childArray[2].split(":");
                            SleepInfoJsonData sleepInfo = new SleepInfoJsonData();
                            sleepInfo.setUploadTime(DateTool.StrToDate(sleepDay, "yyyy-MM-dd").getTime() / 1000);
                            sleepInfo.setDeepDur(Integer.parseInt(deepArray[0]) * 60 + Integer.parseInt(deepArray[1]));
                            sleepInfo.setLightDur(Integer.parseInt(lightArray[0]) * 60 + Integer.parseInt(lightArray[1]));
                            sleepInfos.add(sleepInfo);
                        }
                    }
                }
                uploadSleepInfos(sleepInfos);
            }
        }
    }

    /**
     * 获取睡眠数据
     * @param data
     */
    private void sleepDataAnalysisVer1_1(String data) {
        // Sleep items for protocols "0" and "1": day|quality|H:M. The step value is always 0, and
        // create and update time are the same moment.
        List<Sleep> sleeps = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            String[] sleepArray = data.split(",");
            if (sleepArray != null && sleepArray.length > 0) {
                SleepDao sleepDao = new SleepDao(this);
                for (int i = 2; i < sleepArray.length; i++) {
                    String str = sleepArray[i];
                    if (!TextUtils.isEmpty(str)) {
                        String[] childArray = str.split("\\|");
                        if (childArray != null && childArray.length == 3) {
                            Sleep sleep = new Sleep();
                            String updateDay = childArray[0];
                            String updateTime = childArray[2];
                            String hour = updateTime.substring(0, updateTime.indexOf(":"));
                            // An hour below 18 moves the record to the next day by adding 1 to the
                            // day field. Example: day field 14 with "23:10" stays 14, while
                            // "02:10" and "17:59" become 15.
                            if (Integer.parseInt(hour) < 18) {//凌晨计入到第二天
                                String[] timeArray = updateDay.split("-");
                                updateDay = timeArray[0] + "-" + timeArray[1] + "-" + (Integer.parseInt(timeArray[2]) + 1);
                            }
                            sleep.setUpdateTime(DateTool.StrToDate(updateDay+" "+updateTime, "yyyy-MM-dd HH:mm"));
                            sleep.setUserId(SharedPreferencesUtils.getUserId());
                            sleep.setStep(0);
                            sleep.setCreateTime(DateTool.StrToDate(updateDay+" "+updateTime, "yyyy-MM-dd HH:mm"));
                            sleep.setQuality(Integer.parseInt(childArray[1]));
                            sleeps.add(sleep);
                        }
                    }
                }
                sleepDao.addSleeps(sleeps, 0);
                uploadSleeps();
            }
        }
    }

    /**
     * 获取睡眠数据
     * @param data
     */
    private void sleepDataAnalysisVer2_0(String data) {
        // Protocol "2" sleep items: day|H:M|quality. The time is used as given, with no next-day
        // shift.
        LLog.d("wl", "睡眠数据处理：" + data);
        List<Sleep> sleeps = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            String[] sleepArray = data.split(",");
            if (sleepArray != null && sleepArray.length > 0) {
                SleepDao sleepDao = new SleepDao(this);
                for (int i = 2; i < sleepArray.length; i++) {
                    String str = sleepArray[i];
                    if (!TextUtils.isEmpty(str)) {
                        String[] childArray = str.split("\\|");
                        if (childArray != null && childArray.length == 3) {
                            Sleep sleep = new Sleep();
                            String updateDay = childArray[0];
                            String updateTime = childArray[1];
                            sleep.setUpdateTime(DateTool.StrToDate(updateDay+" "+updateTime, "yyyy-MM-dd HH:mm"));
                            sleep.setUserId(SharedPreferencesUtils.getUserId());
                            sleep.setStep(0);
                            sleep.setCreateTime(DateTool.StrToDate(updateDay+" "+updateTime, "yyyy-MM-dd HH:mm"));
                            sleep.setQuality(Integer.parseInt(childArray[2]));
                            sleeps.add(sleep);
                        }
                    }
                }
                sleepDao.addSleeps(sleeps, 0);
                uploadSleeps();
            }
        }
    }

    /**
     * 处理运动轨迹数据
     * @param data
     */
    private void sportDataAnalysis(String data, String[] optStrs) {
        // Builds one sport record from the joined GET,18 pages, read by fixed comma positions: [5]
        // mode, [6] start, [7] duration, [8] distance, [9] calories, [10] pace, [11] speed, [20]
        // heart samples, [25] track, and the other summary fields in between. A record with fewer
        // than two valid track points is discarded; otherwise it is uploaded. Closing the dialog
        // first ends the sync spinner in either case.
        if (mMaterialDialog != null){
            mMaterialDialog.dismiss();
        }
        LogUtil.i("wl", "--------sportDataAnalysis--------" + data);
        if (!TextUtils.isEmpty(data)) {
            String[] dataArray = data.split(",");
            if (dataArray != null && dataArray.length > 0) {
                int modelInt = Integer.parseInt(dataArray[5]);
                String[] startTimeArray = dataArray[6].split("\\|");
                StringBuffer startTimeBuffer = new StringBuffer();
                // The start field must have exactly six "|" parts: year, month, day, hour, minute
                // and second. Otherwise the buffer stays empty and the empty string goes to
                // StrToDate.
                if (startTimeArray != null && startTimeArray.length == 6) {
                    startTimeBuffer.append(startTimeArray[0]);
                    startTimeBuffer.append("-");
                    startTimeBuffer.append(startTimeArray[1]);
                    startTimeBuffer.append("-");
                    startTimeBuffer.append(startTimeArray[2]);
                    startTimeBuffer.append(" ");
                    startTimeBuffer.append(startTimeArray[3]);
                    startTimeBuffer.append(":");
                    startTimeBuffer.append(startTimeArray[4]);
                    startTimeBuffer.append(":");
                    startTimeBuffer.append(startTimeArray[5]);
                }

                long startTime = DateTool.StrToDate(startTimeBuffer.toString(), "yyyy-MM-dd HH:mm:ss").getTime() / 1000;//单位为秒
                int durationInt = Integer.parseInt(dataArray[7]);
                // Distance is multiplied by 100 and calories by 1000 before upload. Example: 35
                // becomes 3500, and 4 becomes 4000.
                int distanceInt = Integer.parseInt(dataArray[8]) * 100;
                int kcalInt = Integer.parseInt(dataArray[9]) * 1000;
                int avgPaceInt = Integer.parseInt(dataArray[10]);
                float avgSpeedInt = Float.parseFloat(dataArray[11]);
                String avgStride = dataArray[12];
                String avgStep = dataArray[13];
                String avgAlt = dataArray[14];
                String heatRate = dataArray[15];
                String staticDuration = dataArray[16];
                String staticCount = dataArray[17];
                String strideMax = dataArray[18];
                String strideMin = dataArray[19];
                String maxStep = dataArray[21];
                String pauseTimes = dataArray[22];
                String aerobic = dataArray[23];
                String averageStep = dataArray[24];
                String trackArray = dataArray[25];
                String[] trackArrays = trackArray.split(":");

                int modelInt2 = modelInt;
                float avgSpeedInt2 = 0;
                // map the watch sport mode to the server sport model
                switch (modelInt) {
                    case 1:
                        modelInt2 = 8;
                        // Speed goes from km/h to m/s through *1000/3600 in float arithmetic;
                        // example: 18 gives 5.0. Every branch, including the default, applies the
                        // same conversion, and a mode with no case keeps its own number as the
                        // model.
                        avgSpeedInt2 = avgSpeedInt * 1000 / 3600;//(m/s)
                        break;
                    case 2:
                        modelInt2 = 9;
                        avgSpeedInt2 = avgSpeedInt * 1000 / 3600;//(m/s)
                        break;
                    case 4:
                        modelInt2 = 13;
                        avgSpeedInt2 = avgSpeedInt * 1000 / 3600;//(m/s)
                        break;
                    case 11:
                        modelInt2 = 12;
                        avgSpeedInt2 = avgSpeedInt * 1000 / 3600;//(m/s)
                        break;
                    default:
                        avgSpeedInt2 = avgSpeedInt * 1000 / 3600;//(m/s)
                        break;
                }

                WatchSportData data1 = new WatchSportData();
                List<WatchSportData.Track> tracks = new ArrayList<>();
                ArrayList<WatchSportData.Heart> watchHearts = new ArrayList<>();
                ArrayList<WatchSportData.Stride> watchStrides = new ArrayList<>();
                ArrayList<WatchSportData.Speed> watchSpeeds = new ArrayList<>();
                ArrayList<WatchSportData.Pace> watchPaces = new ArrayList<>();
                ArrayList<WatchSportData.Alt> watchAlts = new ArrayList<>();
                // The heart samples in field 20 are ":"-separated and spread evenly over the
                // duration. The step is duration / count, using integer division. Example: a
                // duration of 600 s with 4 samples puts the samples at 0, 150, 300 and 450 s after
                // the start. A duration of 601 still steps by 150. Every sample has the start time
                // as its createTime.
                String[] heartRateArrays = dataArray[20].split(":");
                List<HeartRate> heartRates = new ArrayList<>();
                HeartRateDao heartRateDao = new HeartRateDao(this);
                for (int i = 0; i < heartRateArrays.length; i++) {
                    HeartRate heartRate = new HeartRate();
                    // The step between samples is computed in int, then added to the start in long
                    // milliseconds. Example: a 600 s duration with 3 samples gives 0, 200 and 400
                    // s after the start.
                    heartRate.setUpdateTime(new Date(startTime * 1000 + (durationInt / heartRateArrays.length) * 1000 * i));
                    heartRate.setUserId(SharedPreferencesUtils.getUserId());
                    heartRate.setCreateTime(new Date(startTime * 1000));
                    heartRate.setDpm(Integer.parseInt(heartRateArrays[i]));
                    heartRates.add(heartRate);
                }
                // Heart samples are stored and uploaded even when the record is later discarded
                // for lacking a track.
                if (heartRates.size() > 0) {
                    heartRateDao.addHeartRate(heartRates, 0);
                    ActivityManager.getInstance().refreshHeartRateActivity(heartRates.get(heartRates.size() - 1));
                    uploadHeatRate();
                }

                for (int i = 0; i < trackArrays.length; i++) {//经度-----维度
                    String[] lngAndLatArray = trackArrays[i].split("\\|");
                    if (lngAndLatArray != null && lngAndLatArray.length == 2) {
                        // Each track point is "lat|lng". A point is skipped when its longitude is
                        // outside ±180, its latitude outside ±90, or either value is exactly 0.
                        // Example: "10.5|20.25" is kept, "0|20.25" is dropped, and a point without
                        // exactly two parts is ignored.
                        if (Double.parseDouble(lngAndLatArray[1]) > 180 || Double.parseDouble(lngAndLatArray[1]) < -180 || Double.parseDouble(lngAndLatArray[1]) == 0||Double.parseDouble(lngAndLatArray[0]) > 90 || Double.parseDouble(lngAndLatArray[0]) < -90 || Double.parseDouble(lngAndLatArray[0]) == 0) {
                            continue;
                        }
                        WatchSportData.Track mTrack = data1.new Track();
                        mTrack.lng = lngAndLatArray[1];
                        mTrack.lat = lngAndLatArray[0];
                        tracks.add(mTrack);
                    }
                }

                // With fewer than two kept points the record is discarded. The last page is
                // acknowledged, every stored page is deleted and GET,17 asks for the next index,
                // the same steps the successful upload takes.
                if (tracks.size() < 2) {
                    synSportDataCallBack(optStrs[2], optStrs[3], optStrs[4]);
                    WatchTrackDao watchTrackDao = new WatchTrackDao(this);
                    watchTrackDao.deleteWatchTrack();
                    //没有运动轨迹数据,询问下一条
                    String cmdContent = "GET,17";
                    String btCmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + cmdContent.length() + " " + cmdContent;
                    Intent stepIntent = new Intent();
                    stepIntent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
                    stepIntent.putExtra("EXTRA_DATA", btCmdContent.getBytes());
                    sendBroadcast(stepIntent);
                    LLog.d("wl", "抛弃轨迹：" + data);
                    return;
                }
                data1.setModel(String.valueOf(modelInt2));
                data1.setStartTime(String.valueOf(startTime));
                data1.setDuration(String.valueOf(durationInt));
                data1.setDistance(String.valueOf(distanceInt));
                data1.setCal(String.valueOf(kcalInt));
                data1.setAvgPace(String.valueOf(avgPaceInt));
                data1.setAvgSpeed(String.valueOf(avgSpeedInt2));
                data1.setAvgStride(avgStride);
                data1.setAvgStep(avgStep);
                data1.setAvgAlt(avgAlt);
                data1.setHeatRate(heatRate);
                data1.setStaticDuration(staticDuration);
                data1.setStaticCount(staticCount);
                data1.setStrideMax(strideMax);
                data1.setStrideMin(strideMin);
                data1.setTrackArray(tracks);
                data1.setHeartArray(watchHearts);
                data1.setStrideArray(watchStrides);
                data1.setSpeedArray(watchSpeeds);
                data1.setPaceArray(watchPaces);
                data1.setAltArray(watchAlts);
                // The upload runs only when the user is logged in. Otherwise the stored pages
                // stay, and no acknowledgement or next GET,17 is sent, so the record loop stops
                // here.
                uploadWatchSportData(data1, optStrs);
            }
        }
    }

    /**
     * 心率数据处理
     * @param data
     */
    private void heartDataAnalysisVer1_1(String data) {
        // GET,14 items are time|bpm. Every parsed reading is stored, the newest is pushed to the
        // heart screen, and the upload runs even for an empty batch.
        List<HeartRate> heartRates = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            String[] heartArray = data.split(",");
            if (heartArray != null && heartArray.length > 0) {
                HeartRateDao heartRateDao = new HeartRateDao(this);
                for (int i = 2; i < heartArray.length; i++) {
                    String str = heartArray[i];
                    if (!TextUtils.isEmpty(str)) {
                        String[] childArray = str.split("\\|");
                        if (childArray != null && childArray.length > 0) {
                            HeartRate heartRate = new HeartRate();
                            heartRate.setUpdateTime(DateTool.StrToDate(childArray[0], "yyyy-MM-dd HH:mm:ss"));
                            heartRate.setUserId(SharedPreferencesUtils.getUserId());
                            heartRate.setCreateTime(DateTool.StrToDate(childArray[0], "yyyy-MM-dd HH:mm:ss"));
                            heartRate.setDpm(Integer.parseInt(childArray[1]));
                            heartRates.add(heartRate);
                        }
                    }
                }
                heartRateDao.addHeartRate(heartRates, 0);
                if (heartRates.size() > 0) {
                    ActivityManager.getInstance().refreshHeartRateActivity(heartRates.get(heartRates.size() - 1));
                }
                uploadHeatRate();
            }
        }
    }

    /**
     * 手表主动发送的心率数据处理
     * @param data
     */
    private void heartDataAnalysisVer2_0_1(String data) {
        // A pushed value may be a bare bpm or "x|bpm"; with two parts the second is used. The
        // reading is stamped with the phone's current time, not a time from the watch.
        List<HeartRate> heartRates = new ArrayList<>();
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(data)) {
            String[] childArray = data.split("\\|");
            if (childArray != null && childArray.length == 2) {
                data = childArray[1];
            }
            HeartRateDao heartRateDao = new HeartRateDao(this);
            HeartRate heartRate = new HeartRate();
            heartRate.setUpdateTime(new Date());
            heartRate.setUserId(SharedPreferencesUtils.getUserId());
            heartRate.setCreateTime(new Date());
            heartRate.setDpm(Integer.parseInt(data));
            heartRates.add(heartRate);
            heartRateDao.addHeartRate(heartRates, 0);
            if (heartRates.size() > 0) {
                ActivityManager.getInstance().refreshHeartRateActivity(heartRates.get(heartRates.size() - 1));
            }
            uploadHeatRate();
        }
    }

    /**
     * PS,GET reply. Each item after field 0 with three "|" parts gives step goal, height and
     * weight, which are saved locally, and the last such item wins. Height and weight are then
     * sent to the server, as null if no item matched.
     */
    private void userDataAnalysis(String data) {
        if (!TextUtils.isEmpty(data)) {
            String[] userArray = data.split(",");
            if (userArray != null && userArray.length > 0) {
                String height = null;
                String bodyWeight = null;
                for (int i = 1; i < userArray.length; i++) {
                    String str = userArray[i];
                    if (!TextUtils.isEmpty(str)) {
                        String[] childArray = str.split("\\|");
                        if (childArray != null && childArray.length == 3) {
                            String stepGoal = childArray[0];
                            height = childArray[1];
                            bodyWeight = childArray[2];
                            SharedPreferencesUtils.setStepGoal(stepGoal);
                            SharedPreferencesUtils.setWeight(bodyWeight);
                            SharedPreferencesUtils.setHeight(height);
                        }
                    }
                }
                uploadUserInfo(height, bodyWeight);
            }
        }
    }

    /**
     * 解析手表发来的用户信息
     * @param data
     */
    private void userDataAnalysisVer1_1(String data) {
        // Protocol "1" user push with four parts: goal|sex|height|weight. The sex value is
        // inverted for the server: "0" is saved as gender "1", and any other value as "0".
        if (!TextUtils.isEmpty(data)) {
            String[] userArray = data.split(",");
            if (userArray != null && userArray.length > 0) {
                String height = null;
                String bodyWeight = null;
                String gender = null;
                for (int i = 2; i < userArray.length; i++) {
                    String str = userArray[i];
                    if (!TextUtils.isEmpty(str)) {
                        String[] childArray = str.split("\\|");
                        if (childArray != null && childArray.length == 4) {
                            String stepGoal = childArray[0];
                            String sexual = childArray[1];
                            height = childArray[2];
                            bodyWeight = childArray[3];
                            if ("0".equals(sexual)) {//服务器端与蓝牙男女定义正好相反
                                gender = "1";
                            } else {
                                gender = "0";
                            }
                            SharedPreferencesUtils.setGender(gender);
                            SharedPreferencesUtils.setStepGoal(stepGoal);
                            SharedPreferencesUtils.setWeight(bodyWeight);
                            SharedPreferencesUtils.setHeight(height);
                        }
                    }
                }
                uploadUserInfo(height, bodyWeight, gender);
            }
        }
    }

    /**
     * 手表来增加用户信息
     * @param data
     */
    private void userDataAnalysisVer2_0_1(String data) {
        // Protocol "2" user push with eight parts: the four above, then distance, calorie and time
        // goals, then a birth date. The birth date is saved through setAge as epoch seconds of
        // that day's midnight.
        if (!TextUtils.isEmpty(data)) {
            String[] userArray = data.split(",");
            if (userArray != null && userArray.length > 0) {
                String height = null;
                String bodyWeight = null;
                String gender = null;
                for (int i = 2; i < userArray.length; i++) {
                    String str = userArray[i];
                    if (!TextUtils.isEmpty(str)) {
                        String[] childArray = str.split("\\|");
                        if (childArray != null && childArray.length == 8) {
                            String stepGoal = childArray[0];
                            String sexual = childArray[1];
                            height = childArray[2];
                            bodyWeight = childArray[3];
                            if ("0".equals(sexual)) {//服务器端与蓝牙男女定义正好相反
                                gender = "1";
                            } else {
                                gender = "0";
                            }
                            SharedPreferencesUtils.setGender(gender);
                            SharedPreferencesUtils.setStepGoal(stepGoal);
                            SharedPreferencesUtils.setWeight(bodyWeight);
                            SharedPreferencesUtils.setHeight(height);
                            SharedPreferencesUtils.setDistanceGoal(childArray[4]);
                            SharedPreferencesUtils.setCalorieGoal(childArray[5]);
                            SharedPreferencesUtils.setTimeGoal(childArray[6]);
                            SharedPreferencesUtils.setAge(DateTool.StrToDate(childArray[7], "yyyy-MM-dd").getTime()/1000);
                        }
                    }
                }
                uploadUserInfo(height, bodyWeight, gender);
            }
        }
    }

    /**
     * Saves the heart usage flag, then uploads every reading not yet marked uploaded and marks
     * them on success. Every path (not logged in, null array, success or failure) ends in
     * refreshHeart, so the health view always redraws from local data.
     */
    private void uploadHeatRate() {
        FunctionStatistics functionStatistics = new FunctionStatistics();
        functionStatistics.setHeart(1);
        SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
        if (!SharedPreferencesUtils.isLogin())  {
            refreshHeart();
            return;
        }
        final HeartRateDao heartRateDao = new HeartRateDao(this);
        JsonArray jsonArray = JsonUtil.toJsonArray(heartRateDao.getDataByNotUploaded());
        if (jsonArray != null) {
            DeviceDataController deviceDataController = new DeviceDataController();
            deviceDataController.batchUploadHeatRate(jsonArray.toString(), 1, new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object result) {
                    heartRateDao.updataIsUploaded();
                    refreshHeart();
                }

                @Override
                public void onFail(String message) {
                    LogUtil.i("wl", message);
                    refreshHeart();
                }
            });
        } else {
            refreshHeart();
        }
    }

    /**
     * 刷新心率UI
     */
    private void refreshHeart() {
        // Refreshes top-level HealthFragment instances, and only while isRefreshUi is true.
        for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
            if (getSupportFragmentManager().getFragments().get(i) instanceof HealthFragment && isRefreshUi) {
                ((HealthFragment) (getSupportFragmentManager().getFragments().get(i))).refreshUI();
            }
        }
    }

    /**
     * 刷新步数UI
     */
    private void refreshStep() {
        // Also closes the sync dialog, so the end of any step upload, or its skip when not logged
        // in, is what hides the progress spinner.
        if (mMaterialDialog != null){
            mMaterialDialog.dismiss();
        }
        for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
            if (getSupportFragmentManager().getFragments().get(i) instanceof StepsFragment) {
                for (int j = 0; j < getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().size(); j++) {
                    if (getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().get(j) instanceof DailyStepsFragment && isRefreshUi) {
                        ((DailyStepsFragment) (getSupportFragmentManager().getFragments().get(i)).getChildFragmentManager().getFragments().get(j)).refreshUI();
                    } else if (getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().get(j) instanceof WeeklyStepsFragment && isRefreshUi) {
                        ((WeeklyStepsFragment) (getSupportFragmentManager().getFragments().get(i)).getChildFragmentManager().getFragments().get(j)).refreshUI();
                    } else if (getSupportFragmentManager().getFragments().get(i).getChildFragmentManager().getFragments().get(j) instanceof MonthlyStepsFragment && isRefreshUi) {
                        ((MonthlyStepsFragment) (getSupportFragmentManager().getFragments().get(i)).getChildFragmentManager().getFragments().get(j)).refreshUI();
                    }
                }
            }
        }
    }

    /**
     * Uploads what PedometerDao.getPedometers returns and marks it uploaded on success. Every path
     * ends in refreshStep, which also closes the dialog.
     */
    private void uploadPedometers() {
        FunctionStatistics functionStatistics = new FunctionStatistics();
        functionStatistics.setStep(1);
        SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
        if (!SharedPreferencesUtils.isLogin()) {
            refreshStep();
            return;
        }
        DeviceDataController deviceDataController = new DeviceDataController();
        final PedometerDao pedometerDao = new PedometerDao(MyApplication.getContext());
        List<PedometerJsonData> pedometerJsonData = pedometerDao.getPedometers();
        if (pedometerJsonData != null && pedometerJsonData.size() > 0) {
            deviceDataController.batchUploadPedomr(JsonUtil.toJsonArray(pedometerJsonData).toString(), new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object result) {
                    pedometerDao.updataIsUploaded();
                    refreshStep();
                }

                @Override
                public void onFail(String message) {
                    refreshStep();
                }
            });
        } else {
            refreshStep();
        }
    }

    /**
     * Sends the GET,11 buckets given to it with flag "1" and ignores the result. Nothing is
     * refreshed or marked, since these buckets were never stored.
     */
    private void uploadPedometers(List<PedometerJsonData> pedometerJsonData) {
        FunctionStatistics functionStatistics = new FunctionStatistics();
        functionStatistics.setStep(1);
        SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
        if (!SharedPreferencesUtils.isLogin()) {
            return;
        }
        DeviceDataController deviceDataController = new DeviceDataController();
        if (pedometerJsonData != null && pedometerJsonData.size() > 0) {
            deviceDataController.batchUploadPedomr(JsonUtil.toJsonArray(pedometerJsonData).toString(), "1", new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object result) {
                }

                @Override
                public void onFail(String message) {

                }
            });
        }
    }

    /**
     * 上传睡眠信息
     * @param uploadJsonList
     */
    private void uploadSleepInfos(List<SleepInfoJsonData> uploadJsonList) {
        // When not logged in this only refreshes the heart view. Otherwise a non-empty list is
        // uploaded, and only a successful upload sends the GET,12 acknowledgement. No usage flag
        // is saved here.
        if (!SharedPreferencesUtils.isLogin()) {
            refreshHeart();
            return;
        }
        DeviceDataController deviceDataController = new DeviceDataController();
        if (uploadJsonList != null && uploadJsonList.size() > 0) {
            deviceDataController.batchUploadSleepTimes(JsonUtil.toJsonArray(uploadJsonList).toString(), new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object result) {
                    synSleep2CallBackVer1_1();
                }

                @Override
                public void onFail(String message) {

                }
            });
        }
    }

    /**
     * 上传标记睡眠的睡眠数据
     */
    private void uploadSleeps() {
        // Saves the sleep usage flag and uploads what SleepDao.getSleeps returns, marking it
        // uploaded on success. Every path ends in refreshHeart, since sleep is shown with the
        // health data.
        FunctionStatistics functionStatistics = new FunctionStatistics();
        functionStatistics.setSleep(1);
        SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
        if (!SharedPreferencesUtils.isLogin()) {
            refreshHeart();
            return;
        }
        DeviceDataController deviceDataController = new DeviceDataController();
        final SleepDao sleepDao = new SleepDao(this);
        List<SleepJsonData> sleepJsonData = sleepDao.getSleeps();
        if (sleepJsonData != null && sleepJsonData.size() > 0) {
            deviceDataController.batchUploadSleep(JsonUtil.toJsonArray(sleepJsonData).toString(), new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object result) {
                    sleepDao.updataIsUploaded();
                    refreshHeart();
                }

                @Override
                public void onFail(String message) {
                    refreshHeart();
                }
            });
        } else {
            refreshHeart();
        }
    }

    /**
     * Sends height and weight as two separate requests, each changing one field and passing null
     * for the others. Results are ignored, and nothing is sent when the user is not logged in.
     */
    private void uploadUserInfo(String height, String bodyWeight) {
        if (!SharedPreferencesUtils.isLogin()) {
            return;
        }
        UserController userController = new UserController();
        userController.changeUserInfo(null, null, height, null, null, null, null, new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFail(String message) {

            }
        });

        userController.changeUserInfo(null, null, null, bodyWeight, null, null, null, new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFail(String message) {

            }
        });
    }
    /**
     * Same as the two-argument version plus a third request for gender. The three requests are
     * independent, so one can fail while the others succeed.
     */
    private void uploadUserInfo(String height, String bodyWeight, String gender) {
        if (!SharedPreferencesUtils.isLogin()) {
            return;
        }
        UserController userController = new UserController();
        userController.changeUserInfo(null, null, height, null, null, null, null, new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFail(String message) {

            }
        });

        userController.changeUserInfo(null, null, null, bodyWeight, null, null, null, new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFail(String message) {

            }
        });

        userController.changeUserInfo(null, null, null, null, null, gender, null, new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * 上传手表运动信息
     * @param watchSportData
     */
    private void uploadWatchSportData(WatchSportData watchSportData, final String[] dataStrs) {
        // On success the record's key fields are acknowledged, all stored pages deleted and GET,17
        // sent for the next record, which continues the loop. A failure is only logged, so the
        // pages stay and no next request is sent.
        if (!SharedPreferencesUtils.isLogin()) {
            return;
        }
        JsonObject jsonObject = JsonUtil.toJsonObject(watchSportData);
        DeviceDataController deviceDataController = new DeviceDataController();
        if (watchSportData != null) {
            deviceDataController.batchUploadSportData(jsonObject.toString(), new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object result) {
                    synSportDataCallBack(dataStrs[2], dataStrs[3], dataStrs[4]);
                    WatchTrackDao watchTrackDao = new WatchTrackDao(MainActivity.this);
                    watchTrackDao.deleteWatchTrack();

                    String cmdContent = "GET,17";
                    String btCmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + cmdContent.length() + " " + cmdContent;
                    Intent stepIntent = new Intent();
                    stepIntent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
                    stepIntent.putExtra("EXTRA_DATA", btCmdContent.getBytes());
                    sendBroadcast(stepIntent);
                }

                @Override
                public void onFail(String message) {
                    LogUtil.i("wl", "------同步手表运动数据失败-----" + message);
                }
            });
        }
    }

    private void sendFotaCheckCommand() {
        // The result comes back through mFotaCallback.onFotaTypeReceived, which rebuilds the
        // capability flags.
        FotaOperator.getInstance(this).sendFotaTypeCheckCommand();
    }

    private void setLanguageKW01() {
        // The first match, in the fixed order below, is taken from the default locale string, with
        // en_US as the fallback. "zh" needs "CN" or "TW" as well, so any other Chinese locale
        // falls through. Examples: "pt_BR" gives "pt_PT", "zh_HK" gives "en_US", "ru_RU" gives
        // "ru_RU".
        boolean china = Locale.getDefault().toString().contains("zh") && Locale.getDefault().toString().contains("CN");
        boolean tw = Locale.getDefault().toString().contains("zh") && Locale.getDefault().toString().contains("TW");
        boolean en = Locale.getDefault().toString().contains("en");
        boolean es = Locale.getDefault().toString().contains("es");
        boolean de = Locale.getDefault().toString().contains("de");
        boolean fr = Locale.getDefault().toString().contains("fr");
        boolean pt = Locale.getDefault().toString().contains("pt");
        boolean ko = Locale.getDefault().toString().contains("ko");
        boolean ja = Locale.getDefault().toString().contains("ja");
        boolean ru = Locale.getDefault().toString().contains("ru");
        boolean ro = Locale.getDefault().toString().contains("ro");
        boolean it = Locale.getDefault().toString().contains("it");
        boolean el = Locale.getDefault().toString().contains("el");
        boolean he = Locale.getDefault().toString().contains("he");
        boolean pl = Locale.getDefault().toString().contains("pl");
        boolean tr = Locale.getDefault().toString().contains("tr");

        String btCmdContent1 = "SET,44," + (china ? "zh_CN" : tw ? "zh_TW" : en ? "en_US" : es ? "es_SA" : de ? "de_DE" : fr ? "fr_FR" : pt ? "pt_PT" : ko ? "ko" : ja ? "ja_JP" : ru ? "ru_RU" : ro ? "ro_RO" : it ? "it_IT" : el ? "el_GR" : he ? "he_HE" : pl ? "pl_PL" : tr ? "tr_TR" : "en_US");
        btCmdContent1 = "KCT_PEDOMETER kct_pedometer 0 0 " + btCmdContent1.length() + " " + btCmdContent1;
        Intent intent1 = new Intent();
        intent1.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent1.putExtra("EXTRA_DATA", btCmdContent1.getBytes());
        MainActivity.this.sendBroadcast(intent1);
        FunctionStatistics functionStatistics = new FunctionStatistics();
        functionStatistics.setSynLang(1);
        SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
    }

    /**
     * Address handoff from the launching intent. A byte-array extra is formatted as a
     * colon-separated hex address and passed to autoConnectDevice, which rejects it if the format
     * check fails.
     */
    public void handleIntent(Intent intent) {
        Log.d(HOTKNOT_TAG, "[handleIntent] begin");
        if (intent != null && intent.hasExtra("com.mediatek.hotknot.extra.DATA")) {
            byte[] result = intent.getByteArrayExtra("com.mediatek.hotknot.extra.DATA");
            String address = convertToAddress(result);
            Log.d(HOTKNOT_TAG, "[onStartCommand] TARGET_ADDRESS = " + address);
            autoConnectDevice(address);
        }
    }

    /**
     * Each byte becomes two upper-case hex digits, and the pairs are joined by ":". Example: bytes
     * 0x0A and 0xB1 give "0A:B1". A null array gives "", which autoConnectDevice's address check
     * rejects.
     */
    private String convertToAddress(byte[] result) {
        if (result == null) {
            return "";
        } else {
            String addr = "";
            int i = 0;
            while (i < result.length) {
                // "%X" prints a byte as unsigned within 8 bits, so a negative byte such as -79
                // gives "B1". Only values below 0x10 need the padding zero.
                String byteStr = String.format("%X", result[i]);
                if (byteStr.length() == 1) {
                    byteStr = "0" + byteStr;
                }

                addr = addr + byteStr;
                if (i != result.length - 1) {
                    addr = addr + ":";
                }

                ++i;
            }

            return addr;
        }
    }

    /**
     * Fills mDevices according to the current working mode. Mode 1 on API 18 or later adds
     * GATT-connected LE devices. Mode 0 adds bonded devices whose type is not LE-only, or any
     * bonded device below API 18.
     */
    public void addConnectedDevice() {
        if (Build.VERSION.SDK_INT >= 18) {
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (WearableManager.getInstance().getWorkingMode() == 1) {
                List<BluetoothDevice> list = manager.getConnectedDevices(BluetoothProfile.GATT);
                for (BluetoothDevice dev : list) {
                    if (dev != null) {
                        if (Build.VERSION.SDK_INT < 18) {
                            addDevice(dev);
                            Log.d(TAG, "addConnectedDevice GATT < 18 " + dev.getAddress());
                        } else {
                            if (dev.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                                addDevice(dev);
                                Log.d(TAG, "addConnectedDevice GATT " + dev.getAddress());
                            }
                        }
                    }
                }
            }
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bondlist = adapter.getBondedDevices();
        if (bondlist != null && WearableManager.getInstance().getWorkingMode() == 0) {
            for (BluetoothDevice dev : bondlist) {
                if (dev != null) {
                    if (Build.VERSION.SDK_INT < 18) {
                        addDevice(dev);
                        Log.d(TAG, "addConnectedDevice BondedDevices " + dev.getAddress());
                    } else {
                        if (dev.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
                            Log.d(TAG, "addConnectedDevice BondedDevices " + dev.getAddress() + " " + dev.getType());
                            addDevice(dev);
                        }
                    }
                }
            }
        }
    }

    public void addDevice(BluetoothDevice dev) {
        // List.contains compares with BluetoothDevice.equals, which compares addresses, so the
        // same device is added only once.
        if (!mDevices.contains(dev)) {
            mDevices.add(dev);
        }
    }

    private void initFragments() {
        List<TabViewChild> tabViewChildList = new ArrayList<>();
        // The order of the four tabs here fixes the indices used by onTabChildClick and showIndex:
        // 0 track, 1 steps, 2 health, 3 profile.
        TabViewChild sportChild = new TabViewChild(R.mipmap.bar_track_p, R.mipmap.bar_track_d, getString(R.string.track), SportsTrackFragment.newInstance());
        TabViewChild walkChild = new TabViewChild(R.mipmap.bar_steps_p, R.mipmap.bar_steps_d, getString(R.string.step_counter), StepsFragment.newInstance());
        TabViewChild healthChild = new TabViewChild(R.mipmap.bar_health_p, R.mipmap.bar_health_d, getString(R.string.health_data), HealthFragment.newInstance());
        TabViewChild meChild = new TabViewChild(R.mipmap.bar_profile_p, R.mipmap.bar_profile_d, getString(R.string.profile), MoreFragment.newInstance());

        tabViewChildList.add(sportChild);
        tabViewChildList.add(walkChild);
        tabViewChildList.add(healthChild);
        tabViewChildList.add(meChild);

        tabView.setTabViewDefaultPosition(0);
        tabView.setTabViewChild(tabViewChildList, getSupportFragmentManager());

        // 已连接上才获取手表信息
        if (WearableManager.getInstance().getRemoteDevice() != null && WearableManager.getInstance().isAvailable()) {
            getInitInfo();
        }

        tabView.setOnTabChildClickListener(new TabView.OnTabChildClickListener() {
            @Override
            public void onTabChildClick(int childIndex, ImageView imageView, TextView textView) {
                showIndex = childIndex;
                if (WearableManager.getInstance().getRemoteDevice() != null && WearableManager.getInstance().isAvailable()) {
                    // isConnectBT is recomputed from the live link on each click. After a click
                    // that saw a link, a later state-3 event skips its connect block.
                    isConnectBT = true;
                } else {
                    isConnectBT = false;
                }
                // Each click first resets the status bar and title bar to the default colours.
                // Only tab 3 then switches both to blue and hides the refresh icon.
                StatusBarCompat.compat(MainActivity.this, getResources().getColor(R.color.colorPrimary));
                llyt_title.setBackgroundResource(R.color.bg_black_new);
                switch (childIndex) {
                    case 0:
                        iv_right.setVisibility(View.VISIBLE);
                        tv_title.setText(getString(R.string.track));
                        break;
                    case 1:
                        iv_right.setVisibility(View.VISIBLE);
                        tv_title.setText(getString(R.string.step_counter));
                        // Tab 1 refreshes top-level step and health fragments without testing
                        // isRefreshUi.
                        for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                            if (getSupportFragmentManager().getFragments().get(i) instanceof DailyStepsFragment) {
                                ((DailyStepsFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                            } else if (getSupportFragmentManager().getFragments().get(i) instanceof WeeklyStepsFragment) {
                                ((WeeklyStepsFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                            } else if (getSupportFragmentManager().getFragments().get(i) instanceof MonthlyStepsFragment) {
                                ((MonthlyStepsFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                            } else if (getSupportFragmentManager().getFragments().get(i) instanceof HealthFragment) {
                                ((HealthFragment) (getSupportFragmentManager().getFragments().get(i))).refreshUI();
                            }
                        }
                        break;
                    case 2:
                        iv_right.setVisibility(View.VISIBLE);
                        tv_title.setText(getString(R.string.health_data));
                        break;
                    case 3:
                        iv_right.setVisibility(View.GONE);
                        tv_title.setText(getString(R.string.profile));
                        StatusBarCompat.compat(MainActivity.this, getResources().getColor(R.color.bg_blue));
                        llyt_title.setBackgroundResource(R.color.bg_blue);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Forwards notification text received on "notification_action" to the watch through
     * BlePresenter. The label and message type depend on the source package. The push usage flag
     * is saved for every notification received, even one whose package matches none of the four.
     */
    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String content = null;
            String notificationContent = null;
            if ("notification_action".equals(action)) {
                FunctionStatistics functionStatistics = new FunctionStatistics();
                functionStatistics.setPushMsg(1);
                SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
                String packageName = intent.getStringExtra("packageName");
                String message = intent.getStringExtra("content");
                if (packageName.equals(QQ)) {
                    content = message;
                    notificationContent = "QQ\n" + content;
                    MyApplication.instance.getmBlePresenter().sendMessage(5, notificationContent);
                } else if (packageName.equals(WX)) {
                    content = message;
                    notificationContent = "WeChat\n" + content;
                    MyApplication.instance.getmBlePresenter().sendMessage(6, notificationContent);
                } else if (packageName.equals(FACEBOOK)) {
                    content = message;
                    notificationContent = "Facebook\n" + content;
                    MyApplication.instance.getmBlePresenter().sendMessage(7, notificationContent);
                } else if (packageName.equals(TWITTER)) {
                    content = message;
                    notificationContent = "Twitter\n" + content;
                    MyApplication.instance.getmBlePresenter().sendMessage(8, notificationContent);
                }
            }
        }
    };

    public void setStepDataCallback() {
        // Registers step callbacks on the shared BlePresenter. Realtime and total readings are
        // stored and uploaded only while r08IsConnected is true; per-item history is only logged.
        StepDataCallback stepDataCallback = new StepDataCallback() {
            @Override
            public void onGetStepItemData(long logTime, int stepCount, int wearTime,
                                          int calorie, int distance, int pressCount,
                                          int calorIntakeDay, int calorOutDay) {
                LogUtil.i("wl", "-----onGetStepItemData----" + DateTool.DateToStr(new Date(logTime), "yyyy-MM-dd HH:mm") + "--stepCount----" + stepCount);
            }

            @Override
            public void onGetRealtimeStepData(int stepCount, int distance, int calorie) {
                LogUtil.i("wl", "-----onGetRealtimeStepData----" + stepCount);
                if (r08IsConnected) {
                    uploadPedometerData(stepCount, distance, calorie);
                }
            }

            @Override
            public void onGetTotalStepData(int index, int stepCount, int distance, int calorie, int pressCount) {
                LogUtil.i("wl", "------onGetTotalStepData------" + stepCount);
                if (r08IsConnected) {
                    uploadPedometerData(stepCount, distance, calorie);
                }
            }

            @Override
            public void onSyncStepDataFinished() {

            }
        };

        MyApplication.instance.getmBlePresenter().setStepDataCallback(stepDataCallback);
    }

    /**
     * Stores one reading stamped now, with cost time steps / 150 (example: 4500 gives 30). It then
     * checks the step goal and runs the general pedometer upload, which refreshes the step views.
     */
    private void uploadPedometerData(int stepCount, int distance, int calorie) {
        List<Pedometer> pedometers = new ArrayList<>();
        Pedometer pedometer = new Pedometer();
        pedometer.setUpdateTime(new Date());
        pedometer.setCostTime(stepCount / 150);
        pedometer.setDistance(distance);
        pedometer.setCalories(calorie);
        pedometer.setStep(stepCount);
        pedometer.setUserId(SharedPreferencesUtils.getUserId());
        pedometer.setCreateTime(new Date());
        pedometers.add(pedometer);
        PedometerDao pedometerDao = new PedometerDao(this);
        pedometerDao.addPedometers(pedometers, 0);
        // Reaching the goal reports today's completion, and the result is ignored. This runs for
        // every qualifying reading, so repeated realtime readings above the goal each send the
        // report again.
        if (pedometers.size() > 0 && (pedometers.get(pedometers.size() - 1).getStep() >= Integer.parseInt(SharedPreferencesUtils.getStepGoal()))) {//当记步步数大于目标步数时自动上传
            UserController userController = new UserController();
            userController.uploadTargetRate(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), new UserController.UserCallbackListener() {
                @Override
                public void onSuccess(Object result) {

                }

                @Override
                public void onFail(String message) {

                }
            });
        }
        uploadPedometers();
    }

    @Override
    public void onConnectSuccess(BluetoothDevice bluetoothDevice) {
        // The static flag is set before the sync starts, so step callbacks that arrive during it
        // already pass their gate. Message 101 then updates the icon.
        r08IsConnected = true;
        synR08Data();
        mHandler.sendEmptyMessage(101);
    }

    /**
     * Sync sequence for the BlePresenter watch: time, then height and weight from preferences,
     * step callbacks and step sync, the realtime heart listener, and sleep sync, whose finish
     * uploads the sleep records. Height and weight must be saved as integer strings for the
     * parseInt calls here. Message 105 refreshes step and heart views 3 s later whatever state the
     * sync is in.
     */
    public void synR08Data() {
        MyApplication.instance.getmBlePresenter().syncTime(System.currentTimeMillis(), new SyncTimeCallback() {

            @Override
            public void onSyncTimeSuccess() {
                LogUtil.i("wl", "R08同步时间成功");
            }

            @Override
            public void onSyncTimeError() {
                LogUtil.i("wl", "R08同步时间失败");
            }
        });

        MyApplication.instance.getmBlePresenter().setUserInfo(Integer.parseInt(SharedPreferencesUtils.getHeight()), Integer.parseInt(SharedPreferencesUtils.getWeight()),
                new UserInfoSetCallback() {

                    @Override
                    public void onUserInfoIsSet() {
                        LogUtil.i("wl", "R08设置身高体重成功");
                    }

                });

        setStepDataCallback();
        MyApplication.instance.getmBlePresenter().syncStepData(Integer.parseInt(SharedPreferencesUtils.getHeight()), Integer.parseInt(SharedPreferencesUtils.getWeight()), null);
        MyApplication.instance.getmBlePresenter().setRealtimeRateTestListener(new RealtimeRateTestListener() {
            @Override
            public void onGetRealtimeRateTestData(int dpm) {
                // Each realtime heart reading is stored on its own, stamped with the phone's time,
                // then pushed to the heart screen and uploaded.
                LogUtil.i("wl", "R08手动测试连续心率：" + dpm);
                List<HeartRate> heartRates = new ArrayList<>();
                HeartRateDao heartRateDao = new HeartRateDao(MainActivity.this);
                HeartRate heartRate = new HeartRate();
                heartRate.setUpdateTime(new Date());
                heartRate.setUserId(SharedPreferencesUtils.getUserId());
                heartRate.setCreateTime(new Date());
                heartRate.setDpm(dpm);
                heartRates.add(heartRate);
                heartRateDao.addHeartRate(heartRates, 0);
                if (heartRates.size() > 0) {
                    ActivityManager.getInstance().refreshHeartRateActivity(heartRates.get(heartRates.size() - 1));
                }
                uploadHeatRate();
            }
        });

        MyApplication.instance.getmBlePresenter().syncSleepData(new SleepDataCallback() {

            @Override
            public void onGetTotalSleepData(int totalDepDur, long startSleepTime, long endSleepTime) {

            }

            @Override
            public void onGetSleepItemData(int sleepStatus, long startSleepTime, long endSleepTime) {
                // Each sleep item is stored right away, with its start as create time and its end
                // as update time. The upload waits for onSyncSleepDataFinish.
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
                LogUtil.i("wl", "R08同步睡眠数据：" + "状态：" + sleepStatus + "开始时间：" + formatter.format(new Date(startSleepTime)) + "结束时间" + formatter.format(new Date(endSleepTime)));
                List<Sleep> sleeps = new ArrayList<>();
                SleepDao sleepDao = new SleepDao(MainActivity.this);
                Sleep sleep = new Sleep();
                sleep.setUpdateTime(new Date(endSleepTime));
                sleep.setUserId(SharedPreferencesUtils.getUserId());
                sleep.setStep(0);
                sleep.setCreateTime(new Date(startSleepTime));
                sleep.setQuality(sleepStatus);
                sleeps.add(sleep);
                sleepDao.addSleeps(sleeps, 0);
            }

            @Override
            public void onSyncSleepDataFinish() {
                LogUtil.i("wl", "R08同步睡眠数据结束");
                uploadSleeps();
            }
        });

        mHandler.sendEmptyMessageDelayed(105, 3000);
    }

    @Override
    public void onConnectFaild(BluetoothDevice bluetoothDevice) {
        // A failed connect and a disconnect both clear the static flag and show the no-device icon
        // through message 102.
        r08IsConnected = false;
        mHandler.sendEmptyMessage(102);
    }

    @Override
    public void onDisconnected(BluetoothDevice bluetoothDevice) {
        r08IsConnected = false;
        mHandler.sendEmptyMessage(102);
    }

    @Override
    protected void setContentView() {
        // Initial setup: receivers for watch replies and notifications, the ring-tone asset, a
        // startup spinner closed by message 106, the shared BlePresenter with this activity as
        // observer, the adapter state receiver, the background tracking service, a one-time
        // whitelist prompt and a usage statistics upload.
        setContentView(R.layout.activity_main);

        // 创建权限检测器
        mPermissionsChecker = new PermissionsChecker(this);
        LLog.init(this.getPackageName());
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("kct_pedometer");
        registerAppReceiver(excdControllerReceiver, filter);

        //通知使用者
        IntentFilter notificationFilter = new IntentFilter();
        notificationFilter.addAction("notification_action");
        registerAppReceiver(mNotificationReceiver, notificationFilter);

        AssetManager assetManager = getAssets();
        try {
            // If the asset cannot be opened the descriptor stays null, and onDestroy then skips
            // closing it.
            mRingtoneDescriptor = assetManager.openFd(RINGTONE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
        tabView = (TabView) findViewById(R.id.tabView);

        mMaterialDialog = new MaterialDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(inflate).show();
        mHandler.sendEmptyMessageDelayed(106,50);

        BlePresenter mBlePresenter = new BlePresenter(this, operationMonitor, null);
        mBlePresenter.registerBleConnectionObserver(this);
        // The presenter is stored on the application, so setStepDataCallback, synR08Data,
        // mNotificationReceiver and onResume all use the instance created here.
        MyApplication.instance.setmBlePresenter(mBlePresenter);
        mBlePresenter.openBle(false, this, 111);

        IntentFilter scanIntentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        scanIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mDeviceScanReceiver, scanIntentFilter);

        // The static stop flag is cleared before the service starts. onDestroy calls
        // TraceServiceImpl.stopService.
        TraceServiceImpl.sShouldStopService = false;
        DaemonEnv.startServiceMayBind(TraceServiceImpl.class);

        // The prompt appears only once, because the flag is cleared right after it is shown.
        if (SharedPreferencesUtils.isFirstSetting()) {
            IntentWrapper.whiteListMatters(this, "轨迹跟踪服务的持续运行");
            SharedPreferencesUtils.setIsFirstSetting(false);
        }

        //上传设备功能统计信息
        DeviceDataController deviceDataController = new DeviceDataController();
        // Device info is brand, model and OS release joined by "-". It is sent with the watch type
        // and the saved usage flags, and the result is ignored.
        String deviceInfo = Build.BRAND + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE;
        deviceDataController.functionStatistics(WatchType.getWatchType(this), deviceInfo, JsonUtil.toJsonObject(SharedPreferencesUtils.getFunctionStatistics()).toString(), new DeviceDataController.DeviceDataCallbackListener() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * From API 33 the receiver is registered as not exported, so broadcasts from other apps are
     * not delivered to it. Older versions use the plain registration.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private void scanDevice(boolean enable) {
        // With enable true, any pending stop is replaced by a new one SCAN_PERIOD from now,
        // already known devices are added, and then the scan starts. With false, the pending stop
        // is dropped and the scan stops at once.
        if (enable) {
            // Stop current scan
            mHandler.removeCallbacks(mStopRunnable);
            // Stop scan after a fixed time
            mHandler.postDelayed(mStopRunnable, SCAN_PERIOD);
            addConnectedDevice();
            WearableManager.getInstance().scanDevice(true);
        } else {
            // Remove current stop runnable
            mHandler.removeCallbacks(mStopRunnable);
            // stop scan
            WearableManager.getInstance().scanDevice(false);
        }

        // Ask system to updageOptionMenu to get current scan state.
        invalidateOptionsMenu();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            // The saved tab is shown before the superclass restores. Any exception here is
            // printed, and restoring continues.
            showIndex = savedInstanceState.getInt("position");
            tabView.showFragmentIndex(showIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the tab index is written to the bundle under "position".
        outState.putInt("position", showIndex);
        LogUtil.i("wl", "---onSaveInstanceState---");
    }

    @Override
    protected void findViews() {
        // Binds the title bar and sets up the two-step overlay. It then registers the wearable and
        // FOTA callbacks, handles a handoff address from the launch intent, starts the fitness
        // connection, and wires the device and refresh icons.
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.track));
        llyt_title = (LinearLayout) findViewById(R.id.include_title_bar);
        llyt_warn = (LinearLayout) findViewById(R.id.llyt_warn);
        llyt_mask1 = (LinearLayout) findViewById(R.id.llyt_mask1);
        llyt_mask2 = (LinearLayout) findViewById(R.id.llyt_mask2);
        // Only mask1's saved status is read here. When true, the first overlay is shown and the
        // second hidden; otherwise the layout's own visibility stays.
        if (SharedPreferencesUtils.getMask1Status()) {
            llyt_mask1.setVisibility(View.VISIBLE);
            llyt_mask2.setVisibility(View.GONE);
        }
        llyt_mask1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llyt_mask1.setVisibility(View.GONE);
                llyt_mask2.setVisibility(View.VISIBLE);
                SharedPreferencesUtils.setMask1Status(false);
            }
        });

        llyt_mask2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llyt_mask2.setVisibility(View.GONE);
                SharedPreferencesUtils.setMask2Status(false);
            }
        });

        int varsion = android.os.Build.VERSION.SDK_INT;

        WearableManager.getInstance().registerWearableListener(mWearableListener);
        handleIntent(getIntent());
        FotaOperator.getInstance(this).registerFotaCallback(mFotaCallback);

        // init fitness connection
        FitnessHelper.getInstance().initFitnessConnection(this);

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "5" picks the device screen by r08IsConnected. Other types open
                // DeviceActivity only when a remote device is set and available, and
                // DeviceNotConnectActivity otherwise.
                if (SharedPreferencesUtils.getWatchType().equals("5")) {
                    if (!r08IsConnected) {
                        startActivity(new Intent(MainActivity.this, DeviceNotConnectActivity.class));
                    } else {
                        startActivity(new Intent(MainActivity.this, DeviceActivity.class));
                    }
                } else {
                    if (WearableManager.getInstance().getRemoteDevice() == null) {
                        startActivity(new Intent(MainActivity.this, DeviceNotConnectActivity.class));
                    } else if (!WearableManager.getInstance().isAvailable()) {
                        startActivity(new Intent(MainActivity.this, DeviceNotConnectActivity.class));
                    } else if (WearableManager.getInstance().isAvailable()) {
                        startActivity(new Intent(MainActivity.this, DeviceActivity.class));
                    }
                }
            }
        });

        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user is logged in, server data is pulled with isRefreshUi off. When the
                // watch link is available, GET,0 starts a full watch sync again. Both can run for
                // one tap.
                if (SharedPreferencesUtils.isLogin()) {
                    isRefreshUi = false;
                    getDeviceDataByServer();
                }
                if (WearableManager.getInstance().isAvailable()) {
                    getInitInfo();
                }
            }
        });
    }

    private void showAccessibilityPrompt() {
        // Two-button prompt: cancel closes it, and OK closes it and opens the system accessibility
        // settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.accessibility_prompt_title);
        builder.setMessage(R.string.accessibility_prompt_content);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(ACCESSIBILITY_INTENT);
            }
        });

        builder.create().show();
    }

    private void showNotifiListnerPrompt() {
        // Same layout as the accessibility prompt, but OK opens the notification listener
        // settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notificationlistener_prompt_title);
        builder.setMessage(R.string.notificationlistener_prompt_content);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(NOTIFICATION_LISTENER_INTENT);
            }
        });

        builder.create().show();
    }

    public boolean isNotificationListenerActived() {
        // Reads the secure setting that lists enabled notification listener components and looks
        // for one fixed component name as a substring. A missing setting counts as not enabled.
        String listeners = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        if (listeners != null) {
            return listeners.contains("com.mtk.btnotification/com.mtk.app.notification.NotificationReceiver1818");
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the fitness sign-in: its in-progress flag is cleared whatever the result,
        // and RESULT_OK connects. For REQUEST_CODE a result code of 1 finishes the activity. Other
        // codes, such as 2001 for the camera, only reach the superclass.
        if (requestCode == 1) {
            FitnessHelper.getInstance().authInProgress = false;
            if (resultCode == RESULT_OK) {
                FitnessHelper.getInstance().connect();
            }
        }
        if (requestCode == REQUEST_CODE) { // 权限请求结果
            if (resultCode == 1) {// 权限被拒绝，退出应用
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Every resume checks permissions again and tries the command-channel auto-connect, which
        // returns early when already linked. For type "5" it reconnects through BlePresenter if
        // not connected. It then sets the device icon and tells the watch the app is in front.
        super.onResume();

        // 缺少权限时, 进入权限配置页面
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity();
        }
        autoConnectDevice(SharedPreferencesUtils.getDeviceMacAddress());
        if (SharedPreferencesUtils.getWatchType().equals("5")) {//5：R08
            if (!TextUtils.isEmpty(SharedPreferencesUtils.getDeviceMacAddress()) && !r08IsConnected) {
                MyApplication.instance.getmBlePresenter().connect(SharedPreferencesUtils.getDeviceMacAddress());
            }
        }

        if (SharedPreferencesUtils.getWatchType().equals("5")) {
            if (r08IsConnected) {
                iv_left.setImageResource(R.mipmap.ic_watch_new);
            } else {
                iv_left.setImageResource(R.mipmap.all_nodevice);
            }
        } else {
            if (WearableManager.getInstance().getRemoteDevice() == null) {
                iv_left.setImageResource(R.mipmap.all_nodevice);
            } else if (!WearableManager.getInstance().isAvailable()) {
                iv_left.setImageResource(R.mipmap.all_nodevice);
            } else if (WearableManager.getInstance().isAvailable()) {
                iv_left.setImageResource(R.mipmap.ic_watch_new);
            }
        }
        sendAppON();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause sends SET,15,0, and each onResume sends SET,15,1, so the watch is told every
        // time the screen moves between background and foreground.
        sendAppOFF();
    }

    private void sendAppOFF() {
        // Frame "... 0 0 8 SET,15,0". sendAppON differs only in the last digit.
        String cmdContent = "SET,15,0";
        String btCmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + cmdContent.length() + " " + cmdContent;
        Intent stepIntent = new Intent();
        stepIntent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        stepIntent.putExtra("EXTRA_DATA", btCmdContent.getBytes());
        sendBroadcast(stepIntent);
    }

    private void sendAppON() {
        String cmdContent = "SET,15,1";
        String btCmdContent = "KCT_PEDOMETER kct_pedometer 0 0 " + cmdContent.length() + " " + cmdContent;
        Intent stepIntent = new Intent();
        stepIntent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        stepIntent.putExtra("EXTRA_DATA", btCmdContent.getBytes());
        sendBroadcast(stepIntent);
        LogUtil.i("wl", "APP前台运行指令");
    }

    /**
     * configuration refresh
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs when a hardware keyboard becomes available. The configuration change itself is
        // left to the superclass.
        super.onConfigurationChanged(newConfig);
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            LogUtil.i("wl", "---------onConfigurationChanged--------");
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the setup: listeners and the FOTA callback are removed, and the alert is stopped
        // before the ring-tone descriptor is closed and nulled. The receivers are then
        // unregistered and the tracking service stopped. The scan receiver and the service stop
        // share one try, so a failure in the first skips the second.
        super.onDestroy();
        LogUtil.i("wl", "---------onDestroy--------");
        WearableManager.getInstance().unregisterWearableListener(mWearableListener);
        FotaOperator.getInstance(this).unregisterFotaCallback(mFotaCallback);
        stopRingAndVib();
        if (mRingtoneDescriptor != null) {
            try {
                mRingtoneDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mRingtoneDescriptor = null;
        }

        if (excdControllerReceiver != null) {
            unregisterReceiver(excdControllerReceiver);
        }
        if (mNotificationReceiver != null) {
            unregisterReceiver(mNotificationReceiver);
        }
        try {
            unregisterReceiver(mDeviceScanReceiver);
            TraceServiceImpl.stopService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // A back press that reaches here goes to IntentWrapper rather than to the default finish.
        IntentWrapper.onBackPressed(this);
    }
}
