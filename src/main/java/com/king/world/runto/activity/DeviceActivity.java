/*
 * Shows the paired watch with an image chosen from the stored watch type, and offers two actions:
 * finding the device and switching devices. findViews may first update the stored type from the
 * connected device's name, then reads the type back to pick the picture. The update therefore has
 * to come before the lookup. The back icon closes the screen.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.world.runto.R;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;

/**
 * Description: 我的设备
 */
public class DeviceActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_date;
    private TextView tv_title;

    private Button btn_find;
    private Button btn_switch;
    private ImageView iv_watch;

    @Override
    protected void setContentView() {

        setContentView(R.layout.activity_device);

    }

    @Override
    protected void findViews() {

        btn_find = (Button) this.findViewById(R.id.btn_find);
        btn_switch = (Button) this.findViewById(R.id.btn_switch);

        iv_back = (ImageView) this.findViewById(R.id.iv_left);
        iv_date = (ImageView) this.findViewById(R.id.iv_right);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.device));

        iv_back.setImageResource(R.mipmap.all_cancle);
        iv_date.setVisibility(View.GONE);

        iv_watch = (ImageView) this.findViewById(R.id.iv_watch);
        //名称为 SW019 的设备按手表类型 7 处理
        if (!TextUtils.isEmpty(WearableManager.getInstance().getRemoteDevice().getName()) && WearableManager.getInstance().getRemoteDevice().getName().equalsIgnoreCase("SW019")) {
            SharedPreferencesUtils.setWatchType("7");
        }
        // Maps the stored type to an image: 1 to w2, 7 to w8, 2 to w4, 6 to w6, 3 to w3 and 4 to
        // w5. Any other value falls back to w1.
        if (SharedPreferencesUtils.getWatchType().equals("1")) {
            iv_watch.setImageResource(R.mipmap.w2);
        } else if (SharedPreferencesUtils.getWatchType().equals("7")) {
            iv_watch.setImageResource(R.mipmap.w8);
        } else if (SharedPreferencesUtils.getWatchType().equals("2")) {
            iv_watch.setImageResource(R.mipmap.w4);
        } else if (SharedPreferencesUtils.getWatchType().equals("6")) {
            iv_watch.setImageResource(R.mipmap.w6);
        } else if (SharedPreferencesUtils.getWatchType().equals("3")) {
            iv_watch.setImageResource(R.mipmap.w3);
        } else if (SharedPreferencesUtils.getWatchType().equals("4")) {
            iv_watch.setImageResource(R.mipmap.w5);
        } else {
            iv_watch.setImageResource(R.mipmap.w1);
        }
        iv_back.setOnClickListener(this);
        btn_find.setOnClickListener(this);
        btn_switch.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_find:
                Intent intent_findDevice = new Intent(DeviceActivity.this, FindDeviceActivity.class);
                startActivity(intent_findDevice);
                break;
            case R.id.btn_switch:
                Intent intent_switch = new Intent(DeviceActivity.this, DeviceSwitchActivity.class);
                startActivity(intent_switch);
                break;
            default:
                break;
        }

    }
}
