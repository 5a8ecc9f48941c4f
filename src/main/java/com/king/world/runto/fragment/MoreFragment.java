/*
 * Builds a screen with a header that shows the login state and profile, and rows that open
 * account, alarm, notification, accessibility, Bluetooth, guide, about and settings screens, find
 * or rename the watch, or pick a daily step goal. The step goal picker sends a pedometer command
 * as a broadcast through setTarget. excdControllerReceiver, registered in findViews and removed in
 * onDestroy, listens for the device's reply and then stores the goal at chooseIndex. targetList
 * and chooseIndex are shared by the picker dialog and that receiver, and the header is rebuilt
 * from SharedPreferencesUtils in initViews, onActivityResult and on every resume.
 */
package com.king.world.runto.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.system.widget.CircleImageView;
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.R;
import com.king.world.runto.activity.AboutKingWearActivity;
import com.king.world.runto.activity.AlarmClockActivity;
import com.king.world.runto.activity.ChangeDeviceNameActivity;
import com.king.world.runto.activity.Guide1Activity;
import com.king.world.runto.activity.LoginActivity;
import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.activity.SettingActivity;
import com.king.world.runto.activity.UserInfoActivity;
import com.king.world.runto.adapter.TargetListAdapter;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;
import com.mtk.app.notification.NotificationAppListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private CircleImageView iv_head;
    private TextView tv_name;
    private TextView tv_info;
    private RelativeLayout rlyt_user;
    private RelativeLayout rlyt_find;
    private RelativeLayout rlyt_clock;
    private RelativeLayout rlyt_notify;
    private RelativeLayout rlyt_accessibility_settings;
    private RelativeLayout rlyt_bluetooth_setting;
    private RelativeLayout rlyt_user_help;
    private RelativeLayout rlyt_about;
    private RelativeLayout rlyt_setting;
    private RelativeLayout rlyt_target;
    private RelativeLayout rlyt_change;

    private ImageView iv_find;
    private MaterialDialog mMaterialDialog;

    private TargetListAdapter adapter;


    /**
     * Step goals offered in the picker, as decimal strings; initViews fills it with 33 entries
     * from 4000 to 20000.
     */
    private List<String> targetList = new ArrayList<>();
    /**
     * Position in targetList of the goal last tapped in the picker; it starts at 0 (4000) and is
     * read again by the receiver when the device replies.
     */
    private int chooseIndex = 0;


    /**
     * Saves the step goal only after the device answers, so the stored goal changes only when a
     * reply carrying an accepted token arrives.
     */
    private BroadcastReceiver excdControllerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("kct_pedometer".equals(intent.getAction())) {
                byte[] data = intent.getByteArrayExtra("EXTRA_DATA");
                if (data != null) {

                    // The payload is read as text and only its last space-separated token is
                    // checked, e.g. "... 0 0 6 PS,RET" gives "PS,RET"; a payload without spaces is
                    // its own last token.
                    String[] datas = new String(data).split(" ");
                    String command = datas[datas.length - 1];
                    // The two accepted tokens line up with the PS,SET and SET,10 commands built in
                    // onClick, and both store targetList.get(chooseIndex), the entry selected at
                    // the moment the reply arrives.
                    if ("PS,RET".equals(command)) {
                        SharedPreferencesUtils.setStepGoal(targetList.get(chooseIndex));
                    } else if ("RET,SET,10,1".equals(command)) {
                        SharedPreferencesUtils.setStepGoal(targetList.get(chooseIndex));
                    }
                }
            }
        }
    };

    /**
     * 判断是否具有通知的权限
     */
    public static boolean isNotificationEnabled(Context context) {
        // Reads the secure setting that lists enabled notification listeners as flattened
        // component names joined by ':', and returns true as soon as one belongs to this package;
        // a null or empty setting counts as not enabled.
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that fail to parse give null and are skipped rather than ending the
                // search.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * No arguments bundle is set; the views and listeners are set up later by findViews and
     * initViews.
     */
    public static MoreFragment newInstance() {
        MoreFragment fragment = new MoreFragment();
        return fragment;
    }

    /**
     * Sends the whole command string, as bytes in the default charset, in EXTRA_DATA of a
     * broadcast; it needs the fragment to be attached, since getActivity() is used directly.
     */
    private void setTarget(String target) {
        Intent intent = new Intent("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", target.getBytes());
        getActivity().sendBroadcast(intent);
    }

    @Override
    protected void findViews(View view) {
        iv_head = view.findViewById(R.id.iv_head);
        tv_name = view.findViewById(R.id.tv_name);
        tv_info = view.findViewById(R.id.tv_info);
        rlyt_user = view.findViewById(R.id.rlyt_user);
        rlyt_find = view.findViewById(R.id.rlyt_find);
        rlyt_clock = view.findViewById(R.id.rlyt_clock);
        rlyt_notify = view.findViewById(R.id.rlyt_notify);
        rlyt_accessibility_settings = view.findViewById(R.id.rlyt_accessibility_settings);
        rlyt_bluetooth_setting = view.findViewById(R.id.rlyt_bluetooth_setting);
        rlyt_user_help = view.findViewById(R.id.rlyt_user_help);
        rlyt_about = view.findViewById(R.id.rlyt_about);
        rlyt_setting = view.findViewById(R.id.rlyt_setting);
        rlyt_target = view.findViewById(R.id.rlyt_target);
        rlyt_change = view.findViewById(R.id.rlyt_change);
        // The reply receiver is registered here when the views are bound, and onDestroy
        // unregisters it from the same activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("kct_pedometer");
        getActivity().registerReceiver(excdControllerReceiver, filter);
    }

    /**
     * Opens the system screen where the user grants notification listener access; onClick falls
     * back to it when isNotificationEnabled is false.
     */
    protected void goNotificationSetting() {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        startActivity(intent);
    }

    @Override
    protected void initViews() {
        // i runs from 0 to 32 inclusive, so 33 goals: i = 0 gives 4000, i = 8 gives 8000, i = 32
        // gives 20000.
        for (int i = 0; i <= 32; i++) {
            targetList.add(String.valueOf(4000 + i * 500));
        }
        // Same header logic as refreshUI; it relies on findViews having bound tv_name and tv_info
        // first.
        if (!SharedPreferencesUtils.isLogin()) {
            tv_name.setText(getString(R.string.not_login));
            tv_info.setText(getString(R.string.not_login_tip));
        } else {
            tv_name.setText(SharedPreferencesUtils.getNickname());
            tv_info.setText(SharedPreferencesUtils.getGender() +
                    " " + SharedPreferencesUtils.getHeight() + "cm " +
                    SharedPreferencesUtils.getWeight() + "kg");
        }
        // Every row shares this fragment's onClick, which tells them apart by view id.
        rlyt_user.setOnClickListener(this);
        rlyt_find.setOnClickListener(this);
        rlyt_clock.setOnClickListener(this);
        rlyt_notify.setOnClickListener(this);
        rlyt_accessibility_settings.setOnClickListener(this);
        rlyt_bluetooth_setting.setOnClickListener(this);
        rlyt_user_help.setOnClickListener(this);
        rlyt_about.setOnClickListener(this);
        rlyt_setting.setOnClickListener(this);
        rlyt_target.setOnClickListener(this);
        rlyt_change.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 returns from login and 102 from user info or settings. The header is refreshed only
        // when login succeeded.
        if (requestCode == 101 && SharedPreferencesUtils.isLogin()) {
            tv_name.setText(SharedPreferencesUtils.getNickname());
            tv_info.setText(SharedPreferencesUtils.getGender() +
                    " " + SharedPreferencesUtils.getHeight() + "cm " +
                    SharedPreferencesUtils.getWeight() + "kg");
        } else if (requestCode == 102) {
            // resultCode 1 from user info or settings means the user is no longer logged in.
            if (resultCode == 1) {
                tv_name.setText(getString(R.string.not_login));
                tv_info.setText(getString(R.string.not_login_tip));
            } else {
                tv_name.setText(SharedPreferencesUtils.getNickname());
                tv_info.setText(SharedPreferencesUtils.getGender() +
                        " " + SharedPreferencesUtils.getHeight() + "cm " +
                        SharedPreferencesUtils.getWeight() + "kg");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The user and settings rows start activities for results with the codes 101 and 102 that
        // onActivityResult checks; the other rows start plain activities or system settings
        // screens.
        switch (v.getId()) {
            case R.id.rlyt_user://用户信息
                if (SharedPreferencesUtils.isLogin()) {//已经登录
                    startActivityForResult(new Intent(getActivity(), UserInfoActivity.class), 102);
                } else {//没有登录
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 101);
                }
                break;
            case R.id.rlyt_clock://闹钟设置
                startActivity(new Intent(getActivity(), AlarmClockActivity.class));
                break;
            case R.id.rlyt_notify://通知注册
                // The app list opens only when this package is already an enabled notification
                // listener; otherwise the user is sent to grant that access first.
                if (isNotificationEnabled(getActivity())) {
                    startActivity(new Intent(getActivity(), NotificationAppListActivity.class));
                } else {
                    goNotificationSetting();
                }

                break;
            case R.id.rlyt_accessibility_settings://辅助功能设置
                startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
                break;
            case R.id.rlyt_bluetooth_setting://蓝牙设置
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                break;
            case R.id.rlyt_user_help://穿戴设备如何使用
                startActivity(new Intent(getActivity(), Guide1Activity.class));
                break;
            case R.id.rlyt_about:
                startActivity(new Intent(getActivity(), AboutKingWearActivity.class));
                break;
            case R.id.rlyt_setting:
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), 102);
                break;
            case R.id.rlyt_target://设置目标步数
                // A new adapter is built on each open, so the list starts from the current
                // chooseIndex.
                adapter = new TargetListAdapter(targetList, chooseIndex, getActivity());
                final ListView listView = new ListView(getActivity());
                listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Converts 8 dp to pixels with rounding: density 2.0 gives 16.5, cast to 16;
                // density 1.5 gives 12.5, cast to 12.
                float density = getResources().getDisplayMetrics().density;
                int padding = (int) (8 * density + 0.5f);
                listView.setPadding(0, padding, 0, padding);
                listView.setDividerHeight(0);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                        // The tapped position is stored at once and handed to a fresh adapter, so
                        // the list is redrawn with the new selection before OK is pressed.
                        chooseIndex = position;
                        adapter = new TargetListAdapter(targetList, chooseIndex, getActivity());
                        listView.setAdapter(adapter);
                    }
                });
                // The dialog is final so that the button listeners below can dismiss it.
                final MaterialDialog alert = new MaterialDialog(getActivity()).setContentView(listView)
                        .setTitle(getString(R.string.select_target));
                alert.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sex;
                        String content;
                        String target;
                        // The command layout depends on the stored protocol type. For type "0"
                        // with goal 8000, height 170 and weight 60, content is
                        // "PS,SET,8000|170|60", 18 characters long.
                        if (SharedPreferencesUtils.getBtProtocolType().equals("0")) {
                            target = targetList.get(chooseIndex) + "|" + SharedPreferencesUtils.getHeight() + "|" +
                                    SharedPreferencesUtils.getWeight();
                            content = "PS,SET," + target;
                            // The header carries the content length, e.g. "KCT_PEDOMETER
                            // kct_pedometer 0 0 18 PS,SET,8000|170|60"; the receiver later matches
                            // only the final space-separated token of the reply.
                            target = "KCT_PEDOMETER kct_pedometer 0 0 " + content.length() + " " + content;
                            setTarget(target);
                            LogUtil.i("wl", "设置目标指令：" + target);
                        } else if (SharedPreferencesUtils.getBtProtocolType().equals("1")) {
                            // Local gender "0", which getGender gives as the male label, is sent
                            // as "1". Any other value, including "1", is sent as "0".
                            sex = SharedPreferencesUtils.getGender().equals(getString(R.string.male)) ? "1" : "0";//设备端的性别取值与本地相反
                            // Protocol "1" adds sex as a second field, e.g. "8000|1|170|60".
                            target = targetList.get(chooseIndex) + "|" + sex + "|" + SharedPreferencesUtils.getHeight()
                                    + "|" + SharedPreferencesUtils.getWeight();

                            // With that target, content is "SET,10,8000|1|170|60", 20 characters,
                            // so the command sent is "KCT_PEDOMETER kct_pedometer 0 0 20
                            // SET,10,8000|1|170|60".
                            content = "SET,10," + target;
                            target = "KCT_PEDOMETER kct_pedometer 0 0 " + content.length() + " " + content;
                            setTarget(target);
                            LogUtil.i("wl", "设置目标指令：" + target);
                        }
                        // A protocol type other than "0" or "1" sends nothing, but the dialog
                        // still closes.
                        alert.dismiss();
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel does not reset chooseIndex, so the next picker opens on the last
                        // tapped goal.
                        alert.dismiss();
                    }
                }).setCanceledOnTouchOutside(true);
                alert.show();
                break;
            case R.id.rlyt_find://查找设备
                // Finding is allowed when either a remote device is known or the manager reports
                // available, a looser test than the rename row uses.
                if (WearableManager.getInstance().getRemoteDevice() != null ||
                        WearableManager.getInstance().isAvailable()) {
                    ((MainActivity) getActivity()).findDevice();
                    // The host activity must be a MainActivity for the casts here and in the Yes
                    // handler to succeed.
                    mMaterialDialog = new MaterialDialog(getActivity())
                            .setTitle(getString(R.string.find_device))
                            .setMessage(getString(R.string.find_device_tip))
                            .setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
                                // Yes stops the search through MainActivity before closing; No
                                // only closes the dialog without calling stopFind.
                                @Override
                                public void onClick(View v) {
                                    ((MainActivity) getActivity()).stopFind();
                                    mMaterialDialog.dismiss();
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mMaterialDialog.dismiss();
                                }
                            });
                    mMaterialDialog.show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.rlyt_change://修改手表名称
                // Renaming needs both a known remote device and an available manager; otherwise a
                // toast is shown and nothing opens.
                BluetoothDevice remoteDevice = WearableManager.getInstance().getRemoteDevice();
                if (remoteDevice == null || !WearableManager.getInstance().isAvailable()) {
                    Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(getActivity(), ChangeDeviceNameActivity.class);
                String deviceName = SharedPreferencesUtils.getDeviceName();
                // The stored device name is preferred; when it is null or empty the Bluetooth
                // device's own name is passed instead.
                intent.putExtra("name", TextUtils.isEmpty(deviceName) ? remoteDevice.getName() : deviceName);
                startActivity(intent);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout without attaching it; container only supplies the layout parameters.
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity that findViews registered with, so the reply receiver
        // stops when the fragment is destroyed.
        if (excdControllerReceiver != null)
            getActivity().unregisterReceiver(excdControllerReceiver);
    }

    @Override
    public void onPause() {
        // Nothing beyond the default pause handling happens here.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the profile on each resume, so changes made on other screens show even when no
        // result code reached onActivityResult.
        refreshUI();
    }

    /**
     * Shows the "not logged in" texts, or the nickname and a line such as gender, then height with
     * "cm" and weight with "kg", read fresh from SharedPreferencesUtils.
     */
    public void refreshUI() {
        if (!SharedPreferencesUtils.isLogin()) {
            tv_name.setText(getString(R.string.not_login));
            tv_info.setText(getString(R.string.not_login_tip));
        } else {
            tv_name.setText(SharedPreferencesUtils.getNickname());
            tv_info.setText(SharedPreferencesUtils.getGender() +
                    " " + SharedPreferencesUtils.getHeight() + "cm " +
                    SharedPreferencesUtils.getWeight() + "kg");
        }
    }

}
