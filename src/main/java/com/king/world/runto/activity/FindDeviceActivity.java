/*
 * Shows a spinning radar image while making the paired watch alert the user, and lets the user
 * stop or restart that alert. findDevice() starts the animation and then takes one of two routes
 * chosen by the stored watch type. Type "5" goes through the BLE presenter held by MyApplication,
 * and any other type goes through the Mediatek wearable and PXP controllers after a connection
 * check. stopFind() undoes the matching route, and isStop records which label tv_stop shows so
 * that the next tap either stops or restarts.
 */
package com.king.world.runto.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrifen.sdk.ble_io.FindDeviceCallback;
import com.king.world.runto.R;
import com.king.world.runto.application.MyApplication;
import com.king.world.runto.bean.FunctionStatistics;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.mediatek.wearable.WearableManager;
import com.mtk.bluetoothle.LocalPxpFmpController;

/**
 * 查找设备
 */
public class FindDeviceActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView iv_radar;
    private TextView tv_title;
    private ImageView iv_back, iv_date;
    private TextView tv_stop;
    /**
     * True after stopFind() has run; the tv_stop case reads it to choose between restarting and
     * stopping.
     */
    private boolean isStop;

    @Override
    protected void findViews() {
        iv_radar = (ImageView) findViewById(R.id.iv_radar);
        iv_back = (ImageView) findViewById(R.id.iv_left);
        iv_date = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_stop = (TextView) findViewById(R.id.tv_stop);
        tv_title.setText(getString(R.string.device));
        iv_back.setImageResource(R.mipmap.all_cancle);
        iv_date.setVisibility(View.GONE);
        iv_back.setOnClickListener(this);
        tv_stop.setOnClickListener(this);

        // The search starts as soon as the views are bound, with no tap needed.
        findDevice();
    }


    /*查找*/
    private void findDevice() {
        Animation amin = AnimationUtils.loadAnimation(this, R.anim.anim_round_rotate);
        amin.setInterpolator(new LinearInterpolator());
        // The animation starts before the connection check, so it spins even when the toast below
        // reports no connection.
        iv_radar.startAnimation(amin);

        if (SharedPreferencesUtils.getWatchType().equals("5")) {
            // Argument 1 starts the search on this route, and stopFind() passes 0 to end it. The
            // callback does nothing, so this screen tracks its own state through isStop.
            MyApplication.instance.getmBlePresenter().findDevice(1, new FindDeviceCallback() {
                @Override
                public void onStopFindDevice() {

                }
            });

            return;
        } else {
            // The watch counts as unconnected only when there is no remote device and the manager
            // is also unavailable; either one alone lets the alert proceed.
            if (WearableManager.getInstance().getRemoteDevice() == null &&
                    !WearableManager.getInstance().isAvailable()) {
                Toast.makeText(this, getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
            } else {
                // toggle the alert: silence it when already alerting, otherwise raise it
                if (PxpFmStatusRegister.getInstance().getFindMeStatus() == 2) {
                    LocalPxpFmpController.findTargetDevice(0);
                } else {
                    LocalPxpFmpController.findTargetDevice(2);
                }
                // A use of the find feature is recorded only on this route and only after the
                // alert call was made.
                FunctionStatistics fs = new FunctionStatistics();
                fs.setsWatch(1);
                SharedPreferencesUtils.setFunctionStatistics(fs);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /*结束*/
            case R.id.tv_stop:
                // tv_stop works as a toggle: after a stop it restarts the search and puts back the
                // stop label.
                if (isStop) {
                    findDevice();
                    tv_stop.setText(getString(R.string.stop_search));
                    isStop = false;
                } else {
                    stopFind();
                }
                break;
            /*返回*/
            case R.id.iv_left:
                // The watch alert and the animation are stopped before the screen closes.
                stopFind();
                finish();
                break;
        }
    }

    private void stopFind() {
        if (SharedPreferencesUtils.getWatchType().equals("5")) {

            MyApplication.instance.getmBlePresenter().findDevice(0, new FindDeviceCallback() {
                @Override
                public void onStopFindDevice() {

                }
            });
        } else {
            // This route stops the alert on the current remote device and returns early, after the
            // same UI reset that the lines after the if-else perform for type "5".
            isStop = true;
            LocalPxpFmpController.stopRemotePxpAlert(WearableManager.getInstance().getRemoteDevice());
            iv_radar.clearAnimation();
            tv_stop.setText(getString(R.string.start_search));
            return;
        }

        isStop = true;
        iv_radar.clearAnimation();
        tv_stop.setText(getString(R.string.start_search));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_find_device);
    }
}
