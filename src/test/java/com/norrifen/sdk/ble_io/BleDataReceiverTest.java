/*
 * Feeds hand-built notification bytes to BleDataReceiver as if they came from the step and
 * realtime characteristics. It checks, in order, the StepDataCallback calls made by the
 * BlePresenter the receiver wraps. receiver() installs a callback that writes each call as one
 * line of text into calls, so the test compares strings.
 */
package com.norrifen.sdk.ble_io;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.king.world.runto.AppRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The BLE watch's step notifications, as the app's step sync (watch type "5") receives them. */
@RunWith(AppRunner.class)
public class BleDataReceiverTest {

    /**
     * JUnit builds one instance per test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    private BleDataReceiver receiver() {
        Context context = RuntimeEnvironment.getApplication();
        BlePresenter presenter = new BlePresenter(context, null, null);
        presenter.setStepDataCallback(new StepDataCallback() {
            @Override
            public void onGetTotalStepData(int count, int step, int distance, int calorie, int time) {
                calls.add("total " + count + " " + step + " " + distance + " " + calorie + " " + time);
            }

            @Override
            public void onGetStepItemData(long time, int step, int distance, int calorie,
                                          int a, int b, int c, int status) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(time);
                calls.add(String.format("item %tF %<tR %d %d %d %d", cal, step, distance, calorie, status));
            }

            @Override
            public void onSyncStepDataFinished() {
                calls.add("finished");
            }

            @Override
            public void onGetRealtimeStepData(int step, int distance, int calorie) {
                calls.add("realtime " + step + " " + distance + " " + calorie);
            }
        });
        return new BleDataReceiver(presenter);
    }

    /**
     * Each int is cast to a byte, keeping its low eight bits, so unsigned hex such as 0xA0 can be
     * written directly.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void stepNotificationsBecomeStepRecords() {
        BleDataReceiver receiver = receiver();
        // total: count 2, steps 100000 (24 bits), distance 70000, calories 3000, time 0x0102
        receiver.onGetData(null, BleConfig.DATA_STEP_TX_UUID,
                bytes(0x51, 0x00, 0x02, 0x01, 0x86, 0xA0, 0x01, 0x11, 0x70, 0x00, 0x0B, 0xB8, 0x01, 0x02));
        // one record at 2024-01-12 11:21: 0x1234 steps, 0x0200 m, 0x0050 kcal, status 1
        receiver.onGetData(null, BleConfig.DATA_STEP_TX_UUID,
                bytes(0x52, 0x48, 0xB1, 0x6A, 0x80, 0x12, 0x34, 0x02, 0x00, 0x00, 0x50, 0, 0, 0, 0, 0, 1));
        // Realtime frame: three 16-bit big-endian fields follow the first byte. 0x0100 = 256
        // steps, 0x00C8 = 200, 0x000A = 10.
        receiver.onGetData(null, BleConfig.RT_DATA_TX_CHAR_UUID, bytes(0x10, 0x01, 0x00, 0x00, 0xC8, 0x00, 0x0A));
        receiver.onGetData(null, BleConfig.DATA_STEP_TX_UUID, bytes(BleConfig.BT_CMD_STEP_DATA_FINISH));

        // Fields are read big-endian: count 0x0002 = 2, steps 0x0186A0 = 100000, distance 0x011170
        // = 70000, calories 0x000BB8 = 3000, time 0x0102 = 258.
        assertEquals("total 2 100000 70000 3000 258", calls.get(0));
        // Record values: 0x1234 = 4660, 0x0200 = 512, 0x0050 = 80, with the status taken from the
        // last byte.
        assertEquals("item 2024-01-12 11:21 4660 512 80 1", calls.get(1));
        assertEquals("realtime 256 200 10", calls.get(2));
        assertEquals("finished", calls.get(3));
    }
}
