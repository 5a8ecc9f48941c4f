/*
 * Starts a scan through WearableManager once the list exists and stops it when the screen is
 * destroyed. Every scan report adds at most one row per Bluetooth address. The devices list and
 * the adapter's rows grow together, so a row's position also indexes its device.
 */
package com.king.world.runto.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.king.world.runto.R;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide step that finds the watch by scanning instead of by its code: the watches found are
 * listed, and a tap stores and connects one and opens the connected screen.
 */
public class DeviceScanActivity extends BaseFragmentActivity {

    /**
     * This list is kept parallel to the adapter's rows: each add here is followed by one
     * adapter.add, so index i in both is the same watch.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private final WearableListener scanListener = new WearableListener() {
        @Override
        public void onConnectChange(int oldState, int newState) {
        }

        @Override
        public void onDeviceChange(BluetoothDevice device) {
        }

        @Override
        public void onDeviceScan(BluetoothDevice device) {
            // A scan reports the same watch many times, so one whose address is already listed is
            // dropped.
            for (BluetoothDevice known : devices) {
                if (known.getAddress().equals(device.getAddress())) {
                    return;
                }
            }
            devices.add(device);
            // The row shows the address alone when the watch has no name, and otherwise "name
            // address".
            adapter.add(TextUtils.isEmpty(device.getName()) ? device.getAddress() : device.getName() + "  " + device.getAddress());
        }

        @Override
        public void onModeSwitch(int mode) {
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_target);
    }

    @Override
    protected void findViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.scan_watch));
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.iv_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid in devices because of the parallel list.
                BluetoothDevice device = devices.get(position);
                // The address is stored before connecting, so the saved watch is the one just
                // chosen.
                SharedPreferencesUtils.setDeviceMacAddress(device.getAddress());
                WearableManager.getInstance().setRemoteDevice(device);
                WearableManager.getInstance().connect();
                startActivity(new Intent(DeviceScanActivity.this, DeviceConenectOkActivity.class));
            }
        });
        // The listener is registered only after the adapter is created, because onDeviceScan
        // writes to it, and before the scan starts, so no early result is lost.
        WearableManager.getInstance().registerWearableListener(scanListener);
        WearableManager.getInstance().scanDevice(true);
    }

    @Override
    protected void onDestroy() {
        // The scan is stopped before the listener goes, so no report arrives for a destroyed
        // screen.
        WearableManager.getInstance().scanDevice(false);
        WearableManager.getInstance().unregisterWearableListener(scanListener);
        super.onDestroy();
    }
}
