package com.king.world.runto;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.king.world.runto.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** J27: the Track tab shows today's phone track: its totals and where it started and ended. */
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

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
