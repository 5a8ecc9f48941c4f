package com.king.world.runto;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.king.world.runto.activity.HeartRateActivity;
import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.controller.DeviceDataController;
import com.king.world.runto.database.HeartRateDao;
import com.king.world.runto.utils.DateTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.watch.StandInWatch;

/** The heart-rate screen shows the day's latest, average, highest and lowest readings, and a
 * reading the watch measures now joins them. */
@RunWith(AppRunner.class)
public class HeartRateScreenTest {

    @Test
    public void daysReadingsAndALiveOneAreSummed() throws Exception {
        Host.logInGuest("lea-device");
        String today = DateTool.DateToStr(new Date(), "yyyy-MM-dd");
        // Both readings fall seconds after midnight, so they belong to today whatever time the
        // test runs.
        StandInWatch watch = new StandInWatch("00:11:22:33:48:01", "KW28", "2.05")
                .heartRate(today + " 00:00:10", 62).heartRate(today + " 00:00:20", 80);
        Host.startWith(watch);
        final HeartRateDao heartRates = new HeartRateDao(RuntimeEnvironment.getApplication());
        // The screen is built only after both readings are in the local database, so it finds them
        // when it is set up.
        Host.waitFor(() -> heartRates.getAllHeartRateByDay(new Date()).size() == 2);

        final HeartRateActivity screen = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        assertEquals("80", text(screen, R.id.tv_bpm));
        // The average is (62 + 80) / 2 = 71.
        assertEquals("71bpm", text(screen, R.id.tv_aver));
        assertEquals("80bpm", text(screen, R.id.tv_hight));
        assertEquals("62bpm", text(screen, R.id.tv_low));

        // A live reading of 95 becomes the latest and highest, and the average over 62, 80 and 95
        // is 237 / 3 = 79.
        watch.push("SEND,12,95");
        Host.waitFor(() -> "95".equals(text(screen, R.id.tv_bpm)));
        assertEquals("79bpm", text(screen, R.id.tv_aver));
        assertEquals("95bpm", text(screen, R.id.tv_hight));
        assertEquals("62bpm", text(screen, R.id.tv_low));
    }

    @Test
    public void firstReadingOfTheDayIsShown() throws Exception {
        Host.logInGuest("leo-device");
        StandInWatch watch = new StandInWatch("00:11:22:33:48:02", "KW28", "2.05");
        Host.startWith(watch);
        final HeartRateActivity screen = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        // No readings were stored for this device, so the pushed one must show on its own.
        watch.push("SEND,12,95");
        Host.waitFor(() -> "95".equals(text(screen, R.id.tv_bpm)));
    }

    /** The main screen closes while its Health tab still waits for last night's sleep quality. */
    @Test
    public void healthTabClosedBeforeItsAnswers() throws Exception {
        Host.logInGuest("lia-device");
        final AtomicBoolean uploaded = new AtomicBoolean();
        // Yesterday's date is found by going back 24 hours from now.
        String yesterday = DateTool.DateToStr(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L), "yyyy-MM-dd");
        // 23:00 yesterday is converted to epoch seconds, which is the form the upload's startTime
        // takes.
        long night = DateTool.StrToDate(yesterday + " 23:00:00", "yyyy-MM-dd HH:mm:ss").getTime() / 1000;
        // The night is uploaded straight through the controller, so the Health tab has data to
        // fetch.
        new DeviceDataController().batchUploadSleep("[{\"startTime\":" + night + ",\"step\":0,\"quality\":2}]",
                new DeviceDataController.DeviceDataCallbackListener() {
                    @Override
                    public void onSuccess(Object result) {
                        uploaded.set(true);
                    }

                    @Override
                    public void onFail(String message) {
                    }
                });
        // onFail does nothing, so a failed upload ends this wait with the ten-second timeout.
        Host.waitFor(uploaded::get);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.openTab(main.get(), 2);
        // Pending transactions are run so the Health fragment is attached before the screen is
        // torn down.
        main.get().getSupportFragmentManager().executePendingTransactions();
        main.pause().stop().destroy();
        // The looper keeps turning for about a second of real time, so any late answer arrives
        // after the screen has been destroyed.
        final long end = System.currentTimeMillis() + 1000;
        Host.waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Reads a view's current text as a plain string.
     */
    private static String text(HeartRateActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
