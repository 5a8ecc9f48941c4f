package com.king.world.runto;

import static org.junit.Assert.assertEquals;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.king.world.runto.bean.TrackJsonData;
import com.king.world.runto.controller.LocationController;
import com.king.world.runto.service.LocationService;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

/** J26: the phone records its fixes and uploads them; the day's track summary is computed from them. */
@RunWith(AppRunner.class)
public class TrackRecordingTest {

    @Test
    public void recordedFixesMakeTheDaysTrack() throws Exception {
        Host.logInGuest("erin-device");

        // three fixes 33 m apart northwards, a second apart, then one that jumps 50 km (dropped)
        AMapLocationClient.supply(AMapLocation.gps(52.5000, 13.4000, 40, 1.5f), AMapLocation.gps(52.5003, 13.4000, 40, 1.5f),
                AMapLocation.gps(52.5006, 13.4000, 40, 1.5f), AMapLocation.gps(52.9500, 13.4000, 40, 1.5f));
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        for (int i = 0; i < 4; i++) {
            Thread.sleep(1100);
            Host.waitFor(() -> true);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        }

        final AtomicReference<TrackJsonData> day = new AtomicReference<>();
        Host.waitFor(() -> {
            new LocationController().getTrackPathByDay(DateTool.DateToStr(new Date(), "yyyy-MM-dd"),
                    new LocationController.LocationCallbackListener() {
                        @Override
                        public void onFail(String error) {
                        }

                        @Override
                        public void onSuccess(Object response) {
                            day.set((TrackJsonData) response);
                        }
                    });
            Host.waitFor(() -> day.get() != null);
            return day.get().getGpsData().size() == 3;
        });
        assertEquals(67, day.get().getDistance() / 100, 1);
    }
}
