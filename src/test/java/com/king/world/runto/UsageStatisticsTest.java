package com.king.world.runto;

import static org.junit.Assert.assertTrue;

import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;
import java.util.List;

import standin.backend.SharedBackend;
import standin.watch.StandInWatch;

/** Each start of the main screen uploads which of the watch's functions have been used. */
@RunWith(AppRunner.class)
public class UsageStatisticsTest {

    @Test
    public void nextStartReportsTheFunctionsThatTheSyncUsed() throws Exception {
        Host.awaitUrlConfig();
        // the first start syncs the watch's heart rates, the statistics' "heart" use
        String now = DateTool.DateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
        ActivityController<MainActivity> first = Host.start(new StandInWatch("00:11:22:33:48:01", "KW28", "2.05").heartRate(now, 70));
        Host.waitFor(() -> SharedPreferencesUtils.getFunctionStatistics().getHeart() == 1);
        first.pause().stop().destroy();

        // the next start's upload (the first one's was made before the sync): 1 used, 3 not yet
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.waitFor(() -> latest().contains("\"heart\":1"));
        assertTrue(latest(), latest().contains("\"step\":3"));
    }

    private static String latest() {
        List<String> all = SharedBackend.statistics();
        return all.isEmpty() ? "" : all.get(all.size() - 1);
    }
}
