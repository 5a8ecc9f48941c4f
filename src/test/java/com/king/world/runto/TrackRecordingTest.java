/*
 * Feeds GPS fixes to LocationService through AMapLocationClient.supply and checks what reaches the
 * backend and the phone database. The first test reads the day's track back through
 * LocationController and expects three fixes kept and the 50 km jump left out. The second records
 * while offline, checks that LocationDao holds both fixes, then goes online and starts
 * MainActivity. It waits until getLocations returns null and reads the location table directly to
 * confirm each row's createtime is today.
 */
package com.king.world.runto;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.bean.TrackJsonData;
import com.king.world.runto.controller.LocationController;
import com.king.world.runto.database.DBHpler;
import com.king.world.runto.database.LocationDao;
import com.king.world.runto.service.LocationService;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

/** The phone records its fixes and uploads them; the day's track summary is computed from them.
 * Fixes kept on the phone while offline go up in the background batch and keep their day. */
@RunWith(AppRunner.class)
public class TrackRecordingTest {

    @Test
    public void recordedFixesMakeTheDaysTrack() throws Exception {
        Host.logInGuest("erin-device");

        // three fixes 33 m apart northwards, a second apart, then one that jumps 50 km (dropped)
        record(AMapLocation.gps(52.5000, 13.4000, 40, 1.5f), AMapLocation.gps(52.5003, 13.4000, 40, 1.5f),
                AMapLocation.gps(52.5006, 13.4000, 40, 1.5f), AMapLocation.gps(52.9500, 13.4000, 40, 1.5f));

        final AtomicReference<TrackJsonData> day = new AtomicReference<>();
        // Each round of the outer poll queries the backend again, since the uploads may still be
        // under way when the first query answers.
        Host.waitFor(() -> {
            new LocationController().getTrackPathByDay(DateTool.DateToStr(new Date(), "yyyy-MM-dd"),
                    new LocationController.LocationCallbackListener() {
                        @Override
                        public void onFail(String error) {
                        }

                        // onFail is left empty, so a failed query leaves day unchanged and the
                        // inner wait keeps going until a success arrives.
                        @Override
                        public void onSuccess(Object response) {
                            day.set((TrackJsonData) response);
                        }
                    });
            Host.waitFor(() -> day.get() != null);
            // The poll ends only when exactly three fixes come back, so the dropped fourth one is
            // part of the check.
            return day.get().getGpsData().size() == 3;
        });
        // Two steps of 0.0003° latitude are about 33.4 m each, about 66.7 m in all; getDistance()
        // / 100 must lie within 1 of 67.
        assertEquals(67, day.get().getDistance() / 100, 1);
    }

    @Test
    public void fixesKeptOfflineAreBatchUploadedWithTheirDay() throws Exception {
        Host.logInGuest("eli-device");
        // Going offline before recording keeps both fixes on the phone instead of uploading them.
        Host.setOnline(false);
        record(AMapLocation.gps(52.6000, 13.4000, 40, 1.5f), AMapLocation.gps(52.6003, 13.4000, 40, 1.5f));
        final LocationDao dao = new LocationDao(RuntimeEnvironment.getApplication());
        assertEquals(2, dao.getLocations().size());

        Host.setOnline(true);
        // In this test, starting MainActivity is what sends the stored fixes up.
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.waitFor(() -> dao.getLocations() == null);
        SQLiteDatabase db = new DBHpler(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor rows = db.rawQuery("SELECT createtime FROM location", null)) {
            assertEquals(2, rows.getCount());
            while (rows.moveToNext()) {
                assertEquals(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), rows.getString(0));
            }
        }
    }

    /** The phone's location service takes the fixes, a second apart. */
    private static void record(AMapLocation... fixes) throws Exception {
        // Supplied before the service starts, so the location client has the fixes from its first
        // request.
        AMapLocationClient.supply(fixes);
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        // One round per fix: the 1100 ms sleep keeps fixes more than a second apart, and idling
        // the main looper runs the tasks they queued.
        for (int i = 0; i < fixes.length; i++) {
            Thread.sleep(1100);
            Host.waitFor(() -> true);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        }
    }
}
