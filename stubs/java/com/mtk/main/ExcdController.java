/*
 * Part of the watch vendor SDK stand-in: the text ("EXCD") command channel. A command broadcast
 * as com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD (EXTRA_DATA: "KCT_PEDOMETER kct_pedometer 0 0 <len>
 * <payload>") goes to the watch as one frame; each frame the watch sends with the receiver tag
 * "kct_pedometer" comes back as the broadcast "kct_pedometer" with the frame in EXTRA_DATA.
 */
package com.mtk.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mediatek.wearable.Controller;

import java.util.HashSet;

class ExcdController extends Controller {

    static final String ACTION_SEND = "com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD";
    static final String ACTION_RECEIVE = "kct_pedometer";
    static final String EXTRA_DATA = "EXTRA_DATA";

    private final Context context;

    final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            byte[] data = intent.getByteArrayExtra(EXTRA_DATA);
            if (data == null) {
                return;
            }
            String text = new String(data);
            int header = 0;
            for (int i = 0; i < 5 && header >= 0; i++) {
                header = text.indexOf(' ', header) + 1;
                if (header == 0) {
                    header = -1;
                }
            }
            if (header <= 0) {
                Log.w("ExcdController", "not a command: " + text);
                return;
            }
            try {
                send(text.substring(0, header), text.substring(header).getBytes(), true, false, 0);
            } catch (IllegalStateException e) {
                Log.w("ExcdController", "dropped " + text + ": " + e.getMessage());
            }
        }
    };

    ExcdController(Context context) {
        super("ExcdController", 9);
        this.context = context;
        HashSet<String> tags = new HashSet<>();
        tags.add(ACTION_RECEIVE);
        setReceiverTags(tags);
    }

    @Override
    protected void onReceive(byte[] data) {
        context.sendBroadcast(new Intent(ACTION_RECEIVE).setPackage(context.getPackageName()).putExtra(EXTRA_DATA, data));
    }
}
