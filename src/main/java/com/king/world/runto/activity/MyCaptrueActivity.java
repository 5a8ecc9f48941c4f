package com.king.world.runto.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.king.world.runto.R;
import com.king.world.runto.application.ActivityManager;
import com.king.world.runto.application.MyApplication;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.hugo.android.scanner.CaptureActivity;

/**
 * Scans the code printed on the watch. The code carries the watch's Bluetooth address: it is
 * stored and connected (through the BLE presenter for watch type "5", through WearableManager
 * otherwise), and the connected screen opens. Kept in ActivityManager's plain list, where
 * guideOver finishes it.
 */
public class MyCaptrueActivity extends CaptureActivity {

    private static final Pattern ADDRESS = Pattern.compile("([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void handleDecode(String text) {
        Matcher matcher = ADDRESS.matcher(text);
        if (!matcher.find()) {
            Toast.makeText(this, getString(R.string.invalid_watch_code), Toast.LENGTH_SHORT).show();
            return;
        }
        String address = matcher.group().replace('-', ':').toUpperCase(Locale.US);
        SharedPreferencesUtils.setDeviceMacAddress(address);
        if ("5".equals(SharedPreferencesUtils.getWatchType())) {
            if (MyApplication.instance != null && MyApplication.instance.getmBlePresenter() != null) {
                MyApplication.instance.getmBlePresenter().connect(address);
            }
        } else {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                WearableManager.getInstance().setRemoteDevice(adapter.getRemoteDevice(address));
                WearableManager.getInstance().connect();
            }
        }
        startActivity(new Intent(this, DeviceConenectOkActivity.class));
    }
}
