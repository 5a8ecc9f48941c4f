/*
 * Stand-in for the watch vendor SDK's WearableManager. The watch is a device, which can't be had:
 * whatever plays the watch attaches itself with setWatch() and then answers connect, the name
 * change and the frames that Controllers send; until one is attached a connection fails. States:
 * 2 connecting, 3 connected, 5 disconnected. Listeners and controllers hear of changes on the main
 * thread.
 */
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class WearableManager {

    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_DISCONNECTED = 5;

    /** What plays the watch at the other end of the link. */
    public interface Watch {
        /** The watch as a Bluetooth device, for scans. */
        BluetoothDevice getDevice();

        /** Whether it accepts a connection from the phone in this working mode. */
        boolean accept(BluetoothDevice device, int workingMode);

        /** Takes a new name; returns the name it now has. */
        String rename(String name);

        /** Firmware version as the SDK reports it. */
        int getVersion();

        /** A frame from a controller of the phone. */
        void receive(byte[] frame);
    }

    private static WearableManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<WearableListener> listeners = new ArrayList<>();
    private final List<Controller> controllers = new ArrayList<>();
    private Watch watch;
    private BluetoothDevice remoteDevice;
    private int state = STATE_DISCONNECTED;
    private int workingMode;

    public static synchronized WearableManager getInstance() {
        if (instance == null) {
            instance = new WearableManager();
        }
        return instance;
    }

    public synchronized void setWatch(Watch watch) {
        this.watch = watch;
    }

    public int getWorkingMode() {
        return workingMode;
    }

    public void switchMode() {
        workingMode = workingMode == 0 ? 1 : 0;
        final int mode = workingMode;
        if (state == STATE_CONNECTED) {
            disconnect();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (WearableListener l : new ArrayList<>(listeners)) {
                    l.onModeSwitch(mode);
                }
            }
        });
    }

    public void scanDevice(boolean start) {
        final Watch w = watch;
        if (!start || w == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (WearableListener l : new ArrayList<>(listeners)) {
                    l.onDeviceScan(w.getDevice());
                }
            }
        });
    }

    public BluetoothDevice getRemoteDevice() {
        return remoteDevice;
    }

    public void setRemoteDevice(final BluetoothDevice device) {
        remoteDevice = device;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (WearableListener l : new ArrayList<>(listeners)) {
                    l.onDeviceChange(device);
                }
            }
        });
    }

    public void connect() {
        if (remoteDevice == null || state == STATE_CONNECTED) {
            return;
        }
        changeState(STATE_CONNECTING);
        Watch w = watch;
        boolean accepted = w != null && w.getDevice() != null
                && w.getDevice().getAddress().equalsIgnoreCase(remoteDevice.getAddress())
                && w.accept(remoteDevice, workingMode);
        changeState(accepted ? STATE_CONNECTED : STATE_DISCONNECTED);
    }

    public void disconnect() {
        if (state != STATE_DISCONNECTED) {
            changeState(STATE_DISCONNECTED);
        }
    }

    /** The watch ended the connection (out of range, switched off). */
    public void onWatchLost() {
        disconnect();
    }

    public boolean isAvailable() {
        return state == STATE_CONNECTED;
    }

    public boolean isConnecting() {
        return state == STATE_CONNECTING;
    }

    public int getRemoteDeviceVersion() {
        Watch w = watch;
        return w == null || state != STATE_CONNECTED ? 0 : w.getVersion();
    }

    public void registerWearableListener(WearableListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterWearableListener(WearableListener listener) {
        listeners.remove(listener);
    }

    public void modifyDeviceName(final String name, final DeviceNameListener listener) {
        final Watch w = watch;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.notifyDeviceName(w == null || state != STATE_CONNECTED ? "" : w.rename(name));
            }
        });
    }

    /** A controller replaces the one of the same name (an application started anew brings its own). */
    synchronized void addController(Controller controller) {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (controllers.get(i).getName().equals(controller.getName())) {
                controllers.remove(i);
            }
        }
        controllers.add(controller);
    }

    synchronized void removeController(Controller controller) {
        controllers.remove(controller);
    }

    void send(byte[] frame) {
        Watch w = watch;
        if (w == null || state != STATE_CONNECTED) {
            throw new IllegalStateException("watch not connected");
        }
        w.receive(frame);
    }

    /** A frame from the watch, handed to the controllers holding its receiver tag: the frame's
     * first word (as the app installer reads it) or its second (as the other controllers do). */
    public void onWatchFrame(final byte[] frame) {
        final String[] words = new String(frame).split(" ", 3);
        final String tag = words.length > 1 ? words[1] : "";
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Controller> all;
                synchronized (WearableManager.this) {
                    all = new ArrayList<>(controllers);
                }
                for (Controller c : all) {
                    if (c.getReceiverTags().contains(tag) || c.getReceiverTags().contains(words[0])) {
                        c.onReceive(frame);
                    }
                }
            }
        });
    }

    private void changeState(final int newState) {
        final int old = state;
        state = newState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (WearableListener l : new ArrayList<>(listeners)) {
                    l.onConnectChange(old, newState);
                }
                List<Controller> all;
                synchronized (WearableManager.this) {
                    all = new ArrayList<>(controllers);
                }
                for (Controller c : all) {
                    c.onConnectionStateChange(newState);
                }
            }
        });
    }
}
