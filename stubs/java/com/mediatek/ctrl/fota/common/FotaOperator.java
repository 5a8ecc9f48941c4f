/*
 * Stand-in for the watch vendor SDK's FotaOperator: a controller on the watch link for firmware
 * updates. The type check sends "fota_operator fota 0 0 4 TYPE"; the watch answers
 * "<sender> fota 0 0 <len> TYPE,<bitmask>" (or "VERSION,<v>" / "STATUS,<n>"), which reaches the
 * callbacks. Without a connected watch the type check answers 0, a failure.
 */
package com.mediatek.ctrl.fota.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mediatek.wearable.Controller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FotaOperator extends Controller {

    private static final String TAG = "fota";
    private static FotaOperator instance;
    private final List<IFotaOperatorCallback> callbacks = new ArrayList<>();

    private FotaOperator() {
        super("FotaOperator", 8);
        HashSet<String> tags = new HashSet<>();
        tags.add(TAG);
        setReceiverTags(tags);
    }

    public static synchronized FotaOperator getInstance(Context context) {
        if (instance == null) {
            instance = new FotaOperator();
            instance.init();
        }
        return instance;
    }

    public void registerFotaCallback(IFotaOperatorCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterFotaCallback(IFotaOperatorCallback callback) {
        callbacks.remove(callback);
    }

    public void sendFotaTypeCheckCommand() {
        try {
            send("fota_operator " + TAG + " 0 0 4 ", "TYPE".getBytes(), true, false, 0);
        } catch (IllegalStateException e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (IFotaOperatorCallback c : new ArrayList<>(callbacks)) {
                        c.onFotaTypeReceived(0);
                    }
                }
            });
        }
    }

    @Override
    protected void onConnectionStateChange(int state) {
        for (IFotaOperatorCallback c : new ArrayList<>(callbacks)) {
            c.onConnectionStateChange(state);
        }
    }

    @Override
    protected void onReceive(byte[] data) {
        String[] words = new String(data).split(" ", 6);
        if (words.length < 6) {
            return;
        }
        String[] reply = words[5].trim().split(",", 2);
        if (reply.length < 2) {
            return;
        }
        for (IFotaOperatorCallback c : new ArrayList<>(callbacks)) {
            switch (reply[0]) {
                case "TYPE":
                    c.onFotaTypeReceived(Integer.parseInt(reply[1]));
                    break;
                case "VERSION":
                    c.onFotaVersionReceived(new FotaVersion(reply[1]));
                    break;
                case "STATUS":
                    c.onStatusReceived(Integer.parseInt(reply[1]));
                    break;
                default:
                    c.onCustomerInfoReceived(words[5]);
            }
        }
    }
}
