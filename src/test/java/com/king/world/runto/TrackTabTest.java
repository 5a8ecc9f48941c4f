package com.king.world.runto;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.king.world.runto.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The Track tab shows today's phone track: its totals and where it started and ended; back
 * online, returning to the tab shows them. */
@RunWith(AppRunner.class)
public class TrackTabTest {

    @Test
    public void todaysTrackTotalsAndAddressesAreShown() throws Exception {
        Host.logInGuest("noa-device");
        Host.uploadFixes(48.1000, 11.5000, 3);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the totals and the two addresses arrive with separate answers
        Host.waitFor(() -> text(main, R.id.tv_end_location).startsWith("48.10060") && "0.07".equals(text(main, R.id.tv_distance)));
        assertEquals("48.10000°N, 11.50000°E", text(main, R.id.tv_start_location));
    }

    @Test
    public void returningOnlineToTheTabRefreshesIt() throws Exception {
        Host.logInGuest("nia-device");
        Host.uploadFixes(48.2000, 11.5000, 3);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Host.waitFor(() -> "0.07".equals(text(screen.get(), R.id.tv_distance)));

        Host.setOnline(false);
        screen.pause().resume();
        Host.setOnline(true);
        Thread.sleep(3000); // the backend keeps one fix a second: these three come after the first
        Host.uploadFixes(48.2009, 11.5000, 3);
        screen.pause().resume();
        Host.waitFor(() -> "0.17".equals(text(screen.get(), R.id.tv_distance)));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
