package com.king.world.runto.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.king.world.runto.R;
import com.king.world.runto.application.ActivityManager;
import com.king.world.runto.application.MyApplication;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;
import com.norrifen.sdk.ble_io.BlePresenter;
import com.norrifen.sdk.blesdk.BleConnectionObserver;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.hugo.android.scanner.CaptureActivity;

/**
 * Scans the code printed on the watch. The code carries the watch's Bluetooth address: it is
 * stored and connected (through the BLE presenter for watch type "5", through WearableManager
 * otherwise), and the connected screen opens once the link reports connected; when the watch does
 * not connect, a toast says so and the scanner stays. During the guide there is no BLE presenter
 * yet: a type "5" watch's address is stored and the main screen connects it when it starts. Kept
 * in ActivityManager's plain list, where guideOver finishes it.
 */
public class MyCaptrueActivity extends CaptureActivity implements WearableListener, BleConnectionObserver {

    private static final Pattern ADDRESS = Pattern.compile("([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}");

    /** True from the scan until the link answers. */
    private boolean connecting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        WearableManager.getInstance().registerWearableListener(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        WearableManager.getInstance().unregisterWearableListener(this);
        BlePresenter presenter = blePresenter();
        if (presenter != null) {
            presenter.unregisterBleConnectionObserver(this);
        }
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
        connecting = true;
        if ("5".equals(SharedPreferencesUtils.getWatchType())) {
            BlePresenter presenter = blePresenter();
            if (presenter == null) {
                onConnectSuccess(null);
                return;
            }
            presenter.registerBleConnectionObserver(this);
            presenter.connect(address);
        } else {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                WearableManager.getInstance().setRemoteDevice(adapter.getRemoteDevice(address));
                WearableManager.getInstance().connect();
            }
        }
    }

    /** The main screen's BLE presenter; null until the main screen has started. */
    private static BlePresenter blePresenter() {
        return MyApplication.instance == null ? null : MyApplication.instance.getmBlePresenter();
    }

    @Override
    public void onConnectChange(int oldState, int newState) {
        if (newState == WearableManager.STATE_CONNECTED) {
            onConnectSuccess(null);
        } else if (newState == WearableManager.STATE_DISCONNECTED) {
            onConnectFaild(null);
        }
    }

    @Override
    public void onConnectSuccess(BluetoothDevice device) {
        if (connecting) {
            connecting = false;
            startActivity(new Intent(this, DeviceConenectOkActivity.class));
        }
    }

    @Override
    public void onConnectFaild(BluetoothDevice device) {
        if (connecting) {
            connecting = false;
            Toast.makeText(this, getString(R.string.watch_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDisconnected(BluetoothDevice device) {
        onConnectFaild(device);
    }

    @Override
    public void onDeviceChange(BluetoothDevice device) {
    }

    @Override
    public void onDeviceScan(BluetoothDevice device) {
    }

    @Override
    public void onModeSwitch(int mode) {
    }
}
