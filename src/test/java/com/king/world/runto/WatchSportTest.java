package com.king.world.runto;

import static org.junit.Assert.assertEquals;


import com.king.world.runto.bean.HeartRate;
import com.king.world.runto.bean.SportTrackJsonData;
import com.king.world.runto.controller.DeviceDataController;
import com.king.world.runto.controller.LocationController;
import com.king.world.runto.database.HeartRateDao;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.SharedBackend;
import standin.watch.StandInWatch;

/** The watch's sport records come over in pages; one with a track is uploaded, one without
 * is dropped, and the heart rates measured during both are kept and uploaded. */
@RunWith(AppRunner.class)
public class WatchSportTest {

    @Test
    public void sportRecordWithATrackReachesTheBackend() throws Exception {
        Host.logInGuest("jon-device");
        final String today = DateTool.DateToStr(new Date(), "yyyy-MM-dd");
        // The first record has one track point and one heart rate, 95. The second has four points
        // and three rates. Only the four-point record is expected back, yet all four rates are.
        StandInWatch watch = new StandInWatch("00:11:22:33:46:01", "KW28", "2.05")
                .sport(2, today + " 00:00:00", 300, 400, 20, new int[]{95}, "52.5000|13.4000")
                .sport(1, today + " 00:10:00", 900, 2400, 150, new int[]{120, 130, 140},
                        "52.50000|13.40000", "52.51000|13.40000", "52.52000|13.40000", "52.52100|13.40000");
        Host.startWith(watch);
        // the second record comes in two pages; its last page is acknowledged once it is uploaded
        Host.waitFor(() -> watch.received().stream().anyMatch(frame -> frame.endsWith(" RET,GET,18,2,2,2")));

        // Holds the callback's list for the wait below. onFail leaves it null, so that wait is not
        // satisfied.
        final AtomicReference<List<SportTrackJsonData>> day = new AtomicReference<>();
        new LocationController().getWatchSportDataByDay(today, new LocationController.LocationCallbackListener() {
            @Override
            public void onFail(String error) {
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object response) {
                day.set((List<SportTrackJsonData>) response);
            }
        });
        Host.waitFor(() -> day.get() != null);
        assertEquals(1, day.get().size());
        assertEquals(4, day.get().get(0).getSportData().size());
        // The record's distance argument 2400 comes back as 240000: 2400 × 100.
        assertEquals(240000, day.get().get(0).getSportInfo().getDistance(), 0.5); // centimetres
        // The four-point record was given type 1 above, which comes back as 8.
        assertEquals(8, day.get().get(0).getSportStatus()); // the watch's walk, as the server's sport model
        assertEquals("0", SharedBackend.watchTrackField(SharedPreferencesUtils.getUserId(), 0, "strideMin"));

        // Four local rates, so the rate from the dropped record is kept too.
        List<HeartRate> rates = new HeartRateDao(RuntimeEnvironment.getApplication()).getAllHeartRateByDay(new Date());
        assertEquals(4, rates.size());
        final Set<Integer> uploaded = new HashSet<>();
        // The query is repeated inside the wait until the set holds four distinct values. Because
        // it is a set, rates returned on several passes count once.
        Host.waitFor(() -> {
            new DeviceDataController().getHeatRatesByDay(today, new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onSuccess(Object data) {
                    for (HeartRate rate : (List<HeartRate>) data) {
                        uploaded.add(rate.getDpm());
                    }
                }

                @Override
                public void onFail(String message) {
                }
            });
            Host.waitFor(() -> true);
            return uploaded.size() == 4;
        });
        assertEquals(new HashSet<>(Arrays.asList(95, 120, 130, 140)), uploaded);
    }
}
