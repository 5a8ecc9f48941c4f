/*
 * Shows a screen that lets the user drop the current watch and go on to choose another. The switch
 * button opens a confirm dialog. Confirming asks for a device data sync, shows a progress dialog
 * and posts message 101 five seconds later. The handler for 101 then disconnects the watch by the
 * path matching the stored watch type, clears the stored address and type, and opens the device
 * chooser. The dialog field is shared between the dialog callbacks and the handler.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.library.system.widget.MaterialDialog;
import com.king.world.runto.R;
import com.king.world.runto.application.ActivityManager;
import com.king.world.runto.application.MyApplication;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;

public class DeviceSwitchActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ImageView iv_date;
    private TextView tv_title;
    private Button btn_switch;
    private MaterialDialog mMaterialDialog;
    /**
     * Built without a Looper argument, so it runs on the thread that creates the activity. Message
     * 101 is posted only by the confirm button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    if (mMaterialDialog != null) {
                        mMaterialDialog.dismiss();
                    }
                    MainActivity.reconnectNum = 0;
                    // Type "5" disconnects through the BLE presenter using the stored MAC. Any
                    // other type goes through WearableManager. This must run before the MAC is
                    // cleared below, since the BLE path reads it.
                    if (SharedPreferencesUtils.getWatchType().equals("5")) {
                        MyApplication.instance.getmBlePresenter().disconnect(SharedPreferencesUtils.getDeviceMacAddress());
                    } else {
                        WearableManager.getInstance().disconnect();//断开连接
                    }
                    SharedPreferencesUtils.setDeviceMacAddress("");
                    SharedPreferencesUtils.setWatchType("");
                    // Only working mode 1 triggers switchMode. Any other mode is left unchanged.
                    if (WearableManager.getInstance().getWorkingMode() == 1) {
                        WearableManager.getInstance().switchMode();//切换工作模式
                    }
                    Intent intent = new Intent(getApplicationContext(), ChooseDeviceActivity.class);
                    startActivity(intent);
                    ActivityManager.getInstance().switchDeviceOver();
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_device_switch);
    }

    @Override
    protected void findViews() {
        // The shared header's left icon becomes a cancel icon that just finishes the screen, and
        // the right icon is hidden.
        iv_back = (ImageView) findViewById(R.id.iv_left);
        iv_date = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.switch_device));
        iv_back.setImageResource(R.mipmap.all_cancle);
        iv_date.setVisibility(View.GONE);
        btn_switch = (Button) findViewById(R.id.btn_switch);
        iv_back.setOnClickListener(this);
        btn_switch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_switch:
                showDialog();

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending 101. If the screen closes within the five-second wait, no disconnect or
        // navigation happens.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showDialog() {
        mMaterialDialog = new MaterialDialog(this)
                .setTitle(getString(R.string.switch_tip))
                .setMessage(getString(R.string.switch_tip2))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        // The field is reassigned to the progress dialog, so the 101 handler
                        // dismisses that one rather than this confirm dialog.
                        mMaterialDialog = null;
                        ActivityManager.getInstance().synDeviceData();       //同步设备数据

                        mMaterialDialog = new MaterialDialog(DeviceSwitchActivity.this);
                        View progressView = LayoutInflater.from(DeviceSwitchActivity.this).inflate(R.layout.progressbar_item, null);
                        // Keeps the progress dialog up for the whole wait unless the handler
                        // dismisses it.
                        mMaterialDialog.setCanceledOnTouchOutside(false);
                        mMaterialDialog.setView(progressView).show();

                        // The disconnect is delayed 5000 ms, so it runs only after the sync
                        // request above has been made.
                        mHandler.sendEmptyMessageDelayed(101, 5000);

                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling only closes the dialog. Nothing is synced or disconnected.
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();

    }
}
