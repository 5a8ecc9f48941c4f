package com.king.world.runto;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.king.world.runto.activity.HeartRateActivity;
import com.king.world.runto.database.HeartRateDao;
import com.king.world.runto.utils.DateTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import standin.watch.StandInWatch;

/** The heart-rate screen shows the day's latest, average, highest and lowest readings, and a
 * reading the watch measures now joins them. */
@RunWith(AppRunner.class)
public class HeartRateScreenTest {

    @Test
    public void daysReadingsAndALiveOneAreSummed() throws Exception {
        Host.logInGuest("lea-device");
        String today = DateTool.DateToStr(new Date(), "yyyy-MM-dd");
        StandInWatch watch = new StandInWatch("00:11:22:33:48:01", "KW28", "2.05")
                .heartRate(today + " 00:00:10", 62).heartRate(today + " 00:00:20", 80);
        Host.startWith(watch);
        final HeartRateDao heartRates = new HeartRateDao(RuntimeEnvironment.getApplication());
        Host.waitFor(() -> heartRates.getAllHeartRateByDay(new Date()).size() == 2);

        final HeartRateActivity screen = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        assertEquals("80", text(screen, R.id.tv_bpm));
        assertEquals("71bpm", text(screen, R.id.tv_aver));
        assertEquals("80bpm", text(screen, R.id.tv_hight));
        assertEquals("62bpm", text(screen, R.id.tv_low));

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
        watch.push("SEND,12,95");
        Host.waitFor(() -> "95".equals(text(screen, R.id.tv_bpm)));
    }

    private static String text(HeartRateActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
