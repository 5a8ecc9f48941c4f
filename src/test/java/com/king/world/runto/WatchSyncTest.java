package com.king.world.runto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.king.world.runto.bean.HeartRate;
import com.king.world.runto.bean.Pedometer;
import com.king.world.runto.database.HeartRateDao;
import com.king.world.runto.database.PedometerDao;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import standin.watch.StandInWatch;

/** J15: connecting the watch, which reports its model and protocol, then syncing its records. */
@RunWith(AppRunner.class)
public class WatchSyncTest {

    @Test
    public void connectedWatchesStepsAndHeartRatesReachTheDatabase() throws Exception {
        final String today = DateTool.DateToStr(new Date(), "yyyy-MM-dd");
        StandInWatch watch = new StandInWatch("00:11:22:33:44:55", "KW28", "2.05")
                .steps(today, 6543, 4800, 210)
                .heartRate(today + " 08:30:00", 71);
        Host.startWith(watch);
        final PedometerDao pedometers = new PedometerDao(RuntimeEnvironment.getApplication());
        Host.waitFor(() -> pedometers.getPedometersByDay(new Date()) != null);

        Pedometer day = pedometers.getPedometersByDay(new Date());
        assertEquals(6543, day.getStep());
        assertEquals("6", SharedPreferencesUtils.getWatchType());
        assertEquals("2", SharedPreferencesUtils.getBtProtocolType());
        List<HeartRate> rates = new HeartRateDao(RuntimeEnvironment.getApplication()).getAllHeartRateByDay(new Date());
        assertEquals(71, rates.get(0).getDpm());
        assertTrue(watch.received().toString(), watch.received().toString().contains("GET,10"));
    }
}
