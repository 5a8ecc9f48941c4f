/*
 * Uploads three fixes for a logged-in guest, opens the track history, expects one entry and
 * follows the tap on it into TrackDetailsActivity. That screen's map is captured through
 * getMapAsync and polled until polylines appear, and their points are then counted.
 */
package com.king.world.runto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.PolylineOptions;
import com.king.world.runto.activity.MovingListActivity;
import com.king.world.runto.activity.TrackDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

/** The day's track is listed in the history, and a tap draws it on the map. */
@RunWith(AppRunner.class)
public class TrackHistoryTest {

    @Test
    public void tappedTrackIsDrawnOnTheMap() throws Exception {
        Host.logInGuest("mia-device");
        Host.uploadFixes(48.1000, 11.5000, 3);

        final MovingListActivity history = Robolectric.buildActivity(MovingListActivity.class).setup().get();
        final ListView list = (ListView) history.findViewById(R.id.listView);
        // The adapter is set only once the history has arrived, so its count can be read only
        // after this wait.
        Host.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // The tap's intent is reused to build the details screen, so that screen gets the same
        // extras the list sent.
        Intent details = shadowOf(history).getNextStartedActivity();
        assertEquals(TrackDetailsActivity.class.getName(), details.getComponent().getClassName());

        TrackDetailsActivity screen = Robolectric.buildActivity(TrackDetailsActivity.class, details).setup().get();
        final AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((MapView) screen.findViewById(R.id.map2)).getMapAsync(map::set);
        Host.waitFor(() -> !map.get().getPolylines().isEmpty());
        // Points are summed over every polyline, so the check holds however the track is split
        // into lines; at least three are needed, one per uploaded fix.
        int points = 0;
        for (PolylineOptions line : map.get().getPolylines()) {
            points += line.getPoints().size();
        }
        assertTrue("points drawn: " + points, points >= 3);
    }
}
