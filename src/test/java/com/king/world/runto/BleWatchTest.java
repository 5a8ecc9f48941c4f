package com.king.world.runto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.Switch;

import com.king.world.runto.activity.DeviceConenectOkActivity;
import com.king.world.runto.activity.FindDeviceActivity;
import com.king.world.runto.activity.Guide1Activity;
import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.activity.MyCaptrueActivity;
import com.king.world.runto.activity.NotificationListActivity;
import com.king.world.runto.bean.HeartRate;
import com.king.world.runto.bean.Pedometer;
import com.king.world.runto.database.HeartRateDao;
import com.king.world.runto.database.PedometerDao;
import com.king.world.runto.database.SleepDao;
import com.king.world.runto.receiver.SMSReceiver;
import com.king.world.runto.service.MyNotifiListenerService;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import standin.watch.StandInBleWatch;

/** A BLE watch (type "5") syncs with the app, gets the phone's notifications and
 * SMS and is found. */
@RunWith(AppRunner.class)
public class BleWatchTest {

    /**
     * One day in milliseconds, used to reach yesterday's date.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private StandInBleWatch watch;

    /** The watch, chosen as a BLE model and scanned in the guide, connects once the main screen is
     * up; the app sends it the time and the user and takes its day's steps. */
    @Before
    public void connect() throws Exception {
        // nanoTime gives each run a fresh guest name, so no earlier account or data is reused.
        Host.logInGuest("kai-device-" + System.nanoTime());
        String yesterday = DateTool.DateToStr(new Date(System.currentTimeMillis() - DAY), "yyyy-MM-dd");
        String today = DateTool.DateToStr(new Date(), "yyyy-MM-dd");
        // The two sleep segments cross midnight, starting yesterday at 23:30 and ending today at
        // 06:45.
        watch = new StandInBleWatch("C0:11:22:33:44:05", "R08", "1.0")
                .steps(4321, 3000, 180)
                .sleep(2, yesterday + " 23:30", today + " 01:00")
                .sleep(1, today + " 01:00", today + " 06:45")
                .attach();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Picks the type-5 watch tile and feeds the scanner the watch's name and address as
        // scanned text; the pairing success screen must come next.
        MyCaptrueActivity scanner = PairingTest.scan(Robolectric.buildActivity(Guide1Activity.class).setup().get(), R.id.rlyt_watch5, "R08 C0:11:22:33:44:05");
        assertEquals(DeviceConenectOkActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        // Set before MainActivity starts, because the watch must then hold exactly 181 and 77.
        SharedPreferencesUtils.setHeight("181");
        SharedPreferencesUtils.setWeight("77");

        Robolectric.buildActivity(MainActivity.class).setup();
        final PedometerDao pedometers = new PedometerDao(RuntimeEnvironment.getApplication());
        // Steps arrive after the connection, so the test polls until today's pedometer row exists.
        Host.waitFor(() -> pedometers.getPedometersByDay(new Date()) != null);
        Pedometer day = pedometers.getPedometersByDay(new Date());
        assertEquals(4321, day.getStep());
        // The wait treats a non-zero first value as the user info having arrived.
        Host.waitFor(() -> watch.userInfo()[0] != 0);
        assertArrayEquals(new int[]{181, 77}, watch.userInfo());
    }

    @Test
    public void sleepAndAMeasuredHeartRateReachTheDatabase() throws Exception {
        final SleepDao sleeps = new SleepDao(RuntimeEnvironment.getApplication());
        // Looked up by yesterday's date, the day on which the first segment starts.
        Host.waitFor(() -> sleeps.getSleepInfoByDay(new Date(System.currentTimeMillis() - DAY)) != null);

        // The watch reports a measurement of 88, which must appear as today's first heart rate.
        watch.measure(88);
        final HeartRateDao heartRates = new HeartRateDao(RuntimeEnvironment.getApplication());
        Host.waitFor(() -> !heartRates.getAllHeartRateByDay(new Date()).isEmpty());
        List<HeartRate> rates = heartRates.getAllHeartRateByDay(new Date());
        assertEquals(88, rates.get(0).getDpm());
    }

    @Test
    public void notificationsReachTheWatchAndTheWatchIsFound() throws Exception {
        Notification notification = new Notification();
        notification.tickerText = "Lunch at noon? Meet me at the park gate";
        // Posted as if from the package MyNotifiListenerService.WX; the watch gets the ticker text
        // behind the prefix 6.
        StatusBarNotification posted = new StatusBarNotification(MyNotifiListenerService.WX, MyNotifiListenerService.WX,
                1, null, 0, 0, 0, notification, Process.myUserHandle(), System.currentTimeMillis());
        Robolectric.buildService(MyNotifiListenerService.class).create().get().onNotificationPosted(posted);
        Host.waitFor(() -> !watch.messages().isEmpty());
        assertEquals("6:Lunch at noon? Meet me at the park gate", watch.messages().get(0));

        // an SMS goes to the watch only while the user's SMS switch is on
        Switch sms = (Switch) Robolectric.buildActivity(NotificationListActivity.class).setup().get().findViewById(R.id.switch_sms);
        // With the switch off, the first SMS must not reach the watch; waiting for exactly two
        // messages and finding the second SMS at index 1 shows that it was dropped.
        sms.setChecked(false);
        new SMSReceiver().onReceive(RuntimeEnvironment.getApplication(), sms("Running late"));
        sms.setChecked(true);
        new SMSReceiver().onReceive(RuntimeEnvironment.getApplication(), sms("On my way"));
        Host.waitFor(() -> watch.messages().size() == 2);
        // An SMS arrives as prefix 4, then the sender's number and the text, with no separator.
        assertEquals("4:+447700900123On my way", watch.messages().get(1));

        FindDeviceActivity find = Robolectric.buildActivity(FindDeviceActivity.class).setup().get();
        // Opening the find screen alone starts finding; the stop button ends it, and no new
        // message is sent meanwhile.
        Host.waitFor(watch::isFinding);
        find.findViewById(R.id.tv_stop).performClick();
        Host.waitFor(() -> !watch.isFinding());
        assertFalse(watch.isFinding());
        assertTrue(watch.messages().size() == 2);
    }

    /** The radio's SMS broadcast of a text from +447700900123: a GSM deliver PDU in UCS-2. */
    private static Intent sms(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // no service centre, SMS-DELIVER, 12 international digits as swapped semi-octets, protocol
        // 0, UCS-2, the time stamp 26-12-17 12:34:00
        byte[] head = {0x00, 0x04, 12, (byte) 0x91, 0x44, 0x77, 0x00, 0x09, 0x10, 0x32, 0x00, 0x08, 0x62, 0x21, 0x71, 0x21, 0x43, 0x00, 0x00};
        // UCS-2 user data is the text as UTF-16 big endian, two bytes per character here.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(head, 0, head.length);
        // For UCS-2 the user data length counts octets, and write(int) keeps only the low byte, so
        // the text must stay below 128 such characters.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        // One PDU in the pdus array, with format 3gpp so that the platform parses it as a GSM
        // message.
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }
}
