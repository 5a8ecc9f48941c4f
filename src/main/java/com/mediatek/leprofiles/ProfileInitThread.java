/*
 * Starts the LE profile servers on a thread of their own. run collects the manager's non-null
 * servers, registers this object for Bluetooth on and off events, and opens the GATT server at
 * once if the adapter is already enabled. Opening gives every server the same GATT server, records
 * which server's callback owns each service UUID, and queues the services. They are then added one
 * at a time, each only after onServiceAdded arrives for the one before. Turning off closes the
 * server, empties the queue and takes the server back from each profile.
 */
package com.mediatek.leprofiles;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Opens the phone's GATT server for the profiles that the manager serves (find me, current time,
 * alert notification, time format), adds their services, and hands each its server. Requests go
 * to the profile that owns the service concerned; connection changes go to all. It also becomes
 * the manager's Bluetooth status listener, opening the server again when Bluetooth comes back on.
 */
class ProfileInitThread extends Thread implements BluetoothStatusListener {

    private static final String TAG = "ProfileInitThread";

    private final LocalBluetoothLEManager manager;
    private final Context context;
    /**
     * Filled once in run, in the order fmp, cts, anp, time format; both the open path and the
     * callback iterate it.
     */
    private final List<LeServer> servers = new ArrayList<>();
    /**
     * Maps a service UUID to the callback of the server that supplied that service; the owner
     * lookups read it. A later service with the same UUID replaces the earlier entry.
     */
    private final Map<UUID, BluetoothGattServerCallback> owners = new HashMap<>();
    /**
     * Services not yet submitted; the head is removed as each is tried, and the list is emptied
     * when Bluetooth goes off.
     */
    private final List<BluetoothGattService> pendingServices = new ArrayList<>();
    /**
     * Null while Bluetooth is off or the open failed; onBluetoothOn treats non-null as already
     * open.
     */
    private BluetoothGattServer gattServer;

    ProfileInitThread(LocalBluetoothLEManager manager, Context context) {
        super("LeProfileInit");
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        for (LeServer server : new LeServer[]{manager.fmpServer, manager.ctsServer, manager.anpServer,
                manager.timeFormatServer}) {
            if (server != null) {
                servers.add(server);
            }
        }
        // Registered before the enabled check; if Bluetooth is off now, the server opens only on a
        // later onBluetoothOn call.
        manager.statusListener = this;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            onBluetoothOn();
        }
    }

    @Override
    public synchronized void onBluetoothOn() {
        // Returns without doing anything when the server is already open or no profile server was
        // supplied, so repeated on events do not open a second server.
        if (gattServer != null || servers.isEmpty()) {
            return;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing BluetoothManager or a null result from openGattServer leaves gattServer null,
        // so a later onBluetoothOn can try again.
        gattServer = bluetoothManager == null ? null : bluetoothManager.openGattServer(context, callback);
        if (gattServer == null) {
            Log.w(TAG, "no GATT server");
            return;
        }
        // Each server is given the shared server before its services are queued, so it can send
        // responses once requests arrive.
        for (LeServer server : servers) {
            server.setBluetoothGattServer(gattServer);
            for (Object service : server.getHardCodeProfileServices()) {
                owners.put(((BluetoothGattService) service).getUuid(), server.getGattServerCallback());
                pendingServices.add((BluetoothGattService) service);
            }
        }
        // Starts the chain: only the first accepted service is submitted here; the rest follow
        // from onServiceAdded.
        addNextService();
    }

    @Override
    public synchronized void onBluetoothOff() {
        if (gattServer != null) {
            gattServer.close();
            gattServer = null;
        }
        // Emptying the queue stops addNextService from submitting leftovers to a closed server;
        // owners is kept and overwritten on the next open.
        pendingServices.clear();
        for (LeServer server : servers) {
            server.setBluetoothGattServer(null);
        }
    }

    private synchronized void addNextService() {
        // Submits queued services in order until addService accepts one, then returns and waits
        // for that service's onServiceAdded. A refused service is dropped and the next is tried at
        // once. Example: for a queue of A, B, C where A is accepted, the loop returns;
        // onServiceAdded(A) calls this again and B is tried. If A were refused, B would be tried
        // in the same pass. The loop ends when the queue empties or the server is closed.
        while (gattServer != null && !pendingServices.isEmpty()) {
            if (gattServer.addService(pendingServices.remove(0))) {
                return;
            }
        }
    }

    private BluetoothGattServerCallback owner(UUID serviceUuid) {
        return owners.get(serviceUuid);
    }

    private BluetoothGattServerCallback owner(BluetoothGattCharacteristic c) {
        // A characteristic that belongs to no service has no owner, so its request is not passed
        // on.
        return c.getService() == null ? null : owner(c.getService().getUuid());
    }

    private final BluetoothGattServerCallback callback = new BluetoothGattServerCallback() {
        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            // Every server sees every connection change, whichever of its services the device
            // uses.
            for (LeServer server : servers) {
                server.getGattServerCallback().onConnectionStateChange(device, status, newState);
            }
        }

        @Override
        public void onServiceAdded(int status, BluetoothGattService service) {
            BluetoothGattServerCallback c = owner(service.getUuid());
            if (c != null) {
                c.onServiceAdded(status, service);
            }
            // Runs whatever the status, so a failed add does not stall the services queued behind
            // it.
            addNextService();
        }

        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset,
                                                BluetoothGattCharacteristic characteristic) {
            // When no owner is recorded, the request is dropped and no response is sent from this
            // callback.
            BluetoothGattServerCallback c = owner(characteristic);
            if (c != null) {
                c.onCharacteristicReadRequest(device, requestId, offset, characteristic);
            }
        }

        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                                                 BluetoothGattCharacteristic characteristic, boolean preparedWrite,
                                                 boolean responseNeeded, int offset, byte[] value) {
            BluetoothGattServerCallback c = owner(characteristic);
            if (c != null) {
                c.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded,
                        offset, value);
            }
        }

        @Override
        public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset,
                                            BluetoothGattDescriptor descriptor) {
            BluetoothGattServerCallback c = owner(descriptor.getCharacteristic());
            if (c != null) {
                c.onDescriptorReadRequest(device, requestId, offset, descriptor);
            }
        }

        @Override
        public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor,
                                             boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            BluetoothGattServerCallback c = owner(descriptor.getCharacteristic());
            if (c != null) {
                c.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset,
                        value);
            }
        }
    };
}
