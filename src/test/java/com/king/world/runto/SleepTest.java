package com.king.world.runto;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.king.world.runto.activity.SleepActivity;
import com.king.world.runto.activity.SleepDetailsActivity;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Date;

import standin.watch.StandInWatch;

/** The watch's night goes up to the backend, and the sleep screen shows last night from it;
 * the details screen shows the month's nights, the latest selected. */
@RunWith(AppRunner.class)
public class SleepTest {

    @Test
    public void lastNightsSleepShowsItsTimesAndQuality() throws Exception {
        Host.logInGuest("ida-device");

        String yesterday = DateTool.DateToStr(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L), "yyyy-MM-dd");
        String today = DateTool.DateToStr(new Date(), "yyyy-MM-dd");
        // an hour of deep sleep and an hour and a half of light sleep: at least a quarter deep, good
        Host.startWith(new StandInWatch("00:11:22:33:45:11", "KW28", "2.05")
                .sleepTimes(yesterday, "2:00", "5:30")
                .sleep(yesterday, "23:00", 2).sleep(yesterday, "23:30", 2)
                .sleep(today, "00:00", 1).sleep(today, "00:30", 1).sleep(today, "01:00", 1));
        // Protocol type "2" is the test's sign that the watch has been read.
        Host.waitFor(() -> "2".equals(SharedPreferencesUtils.getBtProtocolType()));

        final SleepActivity screen = Robolectric.buildActivity(SleepActivity.class).setup().get();
        // The data is requested again on every round, because the upload may not have reached the
        // backend yet, and the inner wait runs one looper turn for the answer.
        Host.waitFor(() -> {
            screen.initData(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
            Host.waitFor(() -> true);
            // 7h30m is the sum of the 2h0m deep and 5h30m light totals checked next.
            return "Good".equals(text(screen, R.id.tv_sleep_quality)) && "7h30m".equals(text(screen, R.id.tv_sleep_time));
        });
        assertEquals("2h0m", text(screen, R.id.tv_deep_sleep));
        assertEquals("5h30m", text(screen, R.id.tv_light_sleep));

        // a night without records shows no quality
        screen.initData(new Date(System.currentTimeMillis() - 10 * 24 * 3600 * 1000L));
        Host.waitFor(() -> true);
        assertEquals("", text(screen, R.id.tv_sleep_quality));
    }

    @Test
    public void detailsShowTheLatestOfTheMonthsNights() throws Exception {
        Host.logInGuest("ivy-device");

        // Both nights fall in the current month: one from 23:00 on day 01, the other from 22:30 on
        // day 02.
        String month = DateTool.DateToStr(new Date(), "yyyy-MM");
        Host.startWith(new StandInWatch("00:11:22:33:45:12", "KW28", "2.05")
                .sleep(month + "-01", "23:00", 2).sleep(month + "-01", "23:30", 1).sleep(month + "-02", "00:00", 1)
                .sleep(month + "-02", "22:30", 2).sleep(month + "-02", "23:00", 1));
        Host.waitFor(() -> "2".equals(SharedPreferencesUtils.getBtProtocolType()));

        Host.waitFor(() -> {
            // A new screen is built on every round, so each round starts its own load of the
            // month.
            final SleepDetailsActivity screen = Robolectric.buildActivity(SleepDetailsActivity.class).setup().get();
            // Either the no-data layout or the content layout becoming visible marks the load as
            // finished.
            Host.waitFor(() -> screen.findViewById(R.id.llyt_no_data).getVisibility() == View.VISIBLE
                    || screen.findViewById(R.id.llyt_content).getVisibility() == View.VISIBLE);
            // The selected night is the later one, starting at 22:30 and ending at 23:30.
            return "22:30".equals(text(screen, R.id.tv_sleep_time5)) && "23:30".equals(text(screen, R.id.tv_sleep_time6))
                    && "60".equals(text(screen, R.id.tv_sleep_time3));
        });
    }

    /**
     * Reads a view's current text from any activity.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
