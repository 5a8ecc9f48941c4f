package com.king.world.runto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.bean.HeartRate;
import com.king.world.runto.bean.Pedometer;
import com.king.world.runto.bean.Sleep;
import com.king.world.runto.database.DBHpler;
import com.king.world.runto.database.HeartRateDao;
import com.king.world.runto.database.PedometerDao;
import com.king.world.runto.database.SleepDao;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import standin.watch.StandInWatch;

/** Connecting the watch, which reports its model and protocol version, then syncing its
 * records in that protocol (0, 1 or 2), and the user record that the watch sends. */
@RunWith(AppRunner.class)
public class WatchSyncTest {

    private static final String TODAY = DateTool.DateToStr(new Date(), "yyyy-MM-dd");
    private static final String YESTERDAY = DateTool.DateToStr(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L), "yyyy-MM-dd");

    @Test
    public void eachProtocolVersionsRecordsReachTheDatabase() throws Exception {
        Host.logInGuest("sam-device");

        // Firmware 1.0 is expected to sync in protocol 0, 1.5 in protocol 1 and 2.05 in protocol
        // 2, per the sync() calls below.
        StandInWatch v0 = new StandInWatch("00:11:22:33:44:50", "KW18", "1.0").steps(TODAY, 1000, 800, 40)
                .heartRate(TODAY + " 08:00:00", 61).sleep(YESTERDAY, "23:30", 2).user(9000, 181, 74);
        // The sleep given as YESTERDAY, 23:30, quality 2 is expected as the row YESTERDAY
        // 23:30:00|2.
        ActivityController<MainActivity> main = sync(v0, "0", 1000, 61, YESTERDAY + " 23:30:00|2");
        // Watch type for this KW18 model. The KW28 watch below gives 6.
        assertEquals("2", SharedPreferencesUtils.getWatchType());
        // The user record given to v0 (9000, 181, 74) supplies the height and the step goal. The
        // height is awaited before the goal is asserted.
        Host.waitFor(() -> "181".equals(SharedPreferencesUtils.getHeight()));
        assertEquals("9000", SharedPreferencesUtils.getStepGoal());
        // Each watch is stopped before the next starts, so the next sync connects afresh.
        stop(main);

        StandInWatch v1 = new StandInWatch("00:11:22:33:44:51", "KW18", "1.5").steps(TODAY, 2000, 1600, 80)
                .heartRate(TODAY + " 09:00:00", 62).sleep(TODAY, "01:30", 1);
        main = sync(v1, "1", 2000, 62, TODAY + " 01:30:00|1");
        assertTrue(v1.received().toString(), v1.received().toString().contains("RET,GET,11,1,1"));
        // A user record pushed by the watch in the protocol 1 form. Its first field becomes the
        // step goal and its third the height.
        v1.push("SET,10,9500|1|182|75");
        Host.waitFor(() -> "182".equals(SharedPreferencesUtils.getHeight()));
        assertEquals("9500", SharedPreferencesUtils.getStepGoal());
        stop(main);

        StandInWatch v2 = new StandInWatch("00:11:22:33:44:55", "KW28", "2.05").steps(TODAY, 3000, 2400, 120)
                .heartRate(TODAY + " 10:00:00", 63).sleep(TODAY, "02:30", 2);
        main = sync(v2, "2", 3000, 63, TODAY + " 02:30:00|2");
        assertEquals("6", SharedPreferencesUtils.getWatchType());
        // The protocol 2 form carries more fields. Here the fifth becomes the distance goal and
        // the third the height.
        v2.push("SET,10,10000|0|183|76|5000|300|60|1990-05-01");
        Host.waitFor(() -> "5000".equals(SharedPreferencesUtils.getDistanceGoal()));
        assertEquals("183", SharedPreferencesUtils.getHeight());
        // the backend has the watch's height: a new login brings it back
        SharedPreferencesUtils.setHeight("0");
        Host.waitFor(() -> {
            Host.logInGuest("sam-device");
            return "183".equals(SharedPreferencesUtils.getHeight());
        });
        stop(main);
    }

    @Test
    public void watchAtVersion201SyncsInProtocol2() throws Exception {
        StandInWatch watch = new StandInWatch("00:11:22:33:44:57", "KW28", "2.01");
        Host.startWith(watch);
        // Waits for the first data request, GET,1 or GET,10, before reading the stored protocol
        // type.
        Host.waitFor(() -> watch.received().stream().anyMatch(frame -> frame.endsWith(" GET,1") || frame.endsWith(" GET,10")));
        assertEquals("2", SharedPreferencesUtils.getBtProtocolType());
    }

    @Test
    public void fs08WatchGetsTheZonesHourOffset() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // This zone has no daylight saving, so its offset is -5 whatever the date.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota")); // "COT", five hours behind
        try {
            StandInWatch watch = new StandInWatch("00:11:22:33:44:56", "FS08", "2.05");
            Host.startWith(watch);
            Host.waitFor(() -> watch.received().stream().anyMatch(frame -> frame.contains(" SET,24,")));
            String sync = watch.received().stream().filter(frame -> frame.contains(" SET,24,")).findFirst().get();
            assertTrue(sync, sync.endsWith("|-5"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Records stored while an upload is on its way are not marked uploaded with it. */
    @Test
    public void recordsStoredDuringAnUploadStayPending() {
        SharedPreferencesUtils.setUserId("ivy");
        Date first = new Date(System.currentTimeMillis() - 60000);
        Date second = new Date();
        HeartRateDao heartRates = new HeartRateDao(RuntimeEnvironment.getApplication());
        heartRates.addHeartRate(Collections.singletonList(new HeartRate(0, 70, "ivy", first, first)), 0);
        heartRates.getDataByNotUploaded();
        heartRates.addHeartRate(Collections.singletonList(new HeartRate(0, 72, "ivy", second, second)), 0);
        heartRates.updataIsUploaded();
        assertEquals(1, heartRates.getDataByNotUploaded().size());

        SleepDao sleeps = new SleepDao(RuntimeEnvironment.getApplication());
        sleeps.addSleeps(Collections.singletonList(sleep(first)), 0);
        sleeps.getSleeps();
        sleeps.addSleeps(Collections.singletonList(sleep(second)), 0);
        sleeps.updataIsUploaded();
        assertEquals(1, sleeps.getSleeps().size());

        PedometerDao pedometers = new PedometerDao(RuntimeEnvironment.getApplication());
        Pedometer day = new Pedometer(0, 500, 400, 20, 0, first, first);
        day.setUserId("ivy");
        pedometers.addPedometers(Collections.singletonList(day), 0);
        pedometers.getPedometers();
        // The same day object is added again with a later update time, and that second write must
        // stay pending.
        day.setUpdateTime(second);
        pedometers.addPedometers(Collections.singletonList(day), 0);
        pedometers.updataIsUploaded();
        assertEquals(1, pedometers.getPedometers().size());
    }

    private static Sleep sleep(Date time) {
        Sleep sleep = new Sleep();
        sleep.setQuality(1);
        sleep.setUserId("ivy");
        sleep.setCreateTime(time);
        sleep.setUpdateTime(time);
        return sleep;
    }

    /** Starts the main screen with the watch in reach and waits for the protocol and the synced
     * step day, heart rate and sleep record ("yyyy-MM-dd HH:mm:ss|quality"). */
    private static ActivityController<MainActivity> sync(StandInWatch watch, String protocol, int steps, int bpm, String sleep) throws Exception {
        ActivityController<MainActivity> main = Host.start(watch);
        PedometerDao pedometers = new PedometerDao(RuntimeEnvironment.getApplication());
        // getPedometersByDay is checked for null before getStep, since today's row may not exist
        // on early polls. The step count must equal this watch's count, not an earlier watch's.
        Host.waitFor(() -> protocol.equals(SharedPreferencesUtils.getBtProtocolType()) && pedometers.getPedometersByDay(new Date()) != null
                && pedometers.getPedometersByDay(new Date()).getStep() == steps && sleeps().contains(sleep));
        List<Integer> rates = new ArrayList<>();
        for (HeartRate rate : new HeartRateDao(RuntimeEnvironment.getApplication()).getAllHeartRateByDay(new Date())) {
            rates.add(rate.getDpm());
        }
        // Uses contains rather than equality, because rows from earlier watches in the same test
        // share today's date.
        assertTrue(rates.toString(), rates.contains(bpm));
        return main;
    }

    private static void stop(ActivityController<MainActivity> main) {
        // Lifecycle calls in reverse order, then a disconnect, so the next watch's connection
        // starts from none.
        main.pause().stop().destroy();
        WearableManager.getInstance().disconnect();
    }

    private static List<String> sleeps() {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = new DBHpler(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // Reads every sleep row as updatetime|quality, with the cursor closed by the try block.
        try (Cursor cursor = db.rawQuery("SELECT updatetime, quality FROM sleep", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + "|" + cursor.getInt(1));
            }
        }
        return rows;
    }
}
