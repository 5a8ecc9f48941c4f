/*
 * Shown when no watch is connected. The back icon closes it, and the connect button resets
 * reconnect state, may switch the wearable manager's mode, and opens ChooseDeviceActivity to pick
 * a device.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.world.runto.R;
import com.mediatek.wearable.WearableManager;

/**
 * 设备未连接上时打开的页面
 */
public class DeviceNotConnectActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_date;
    private TextView tv_title;

    private Button btn_connect;

    @Override
    protected void setContentView() {

        setContentView(R.layout.activity_device_not_connect);

    }

    @Override
    protected void findViews() {

        iv_back = (ImageView) this.findViewById(R.id.iv_left);
        iv_date = (ImageView) this.findViewById(R.id.iv_right);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.device));

        iv_back.setImageResource(R.mipmap.all_cancle);
        iv_date.setVisibility(View.GONE);


        btn_connect = (Button) this.findViewById(R.id.btn_connect);

        iv_back.setOnClickListener(this);
        btn_connect.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_connect:
                // Clears the static reconnect counter kept in MainActivity, so this new connection
                // attempt counts from zero.
                MainActivity.reconnectNum = 0;
                //工作模式为 1 时先切换模式
                if (WearableManager.getInstance().getWorkingMode() == 1){
                    WearableManager.getInstance().switchMode();
                }
                Intent intent_findDevice = new Intent(DeviceNotConnectActivity.this, ChooseDeviceActivity.class);

                startActivity(intent_findDevice);
                break;
        }

    }
}
