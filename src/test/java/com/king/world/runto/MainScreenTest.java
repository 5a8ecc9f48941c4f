/*
 * Taps each of the main screen's four tabs in turn and records the title each one sets. Afterwards
 * it checks the titles and the fragment classes the screen's fragment manager holds.
 */
package com.king.world.runto;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.king.world.runto.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The main screen's four tabs and the title that each shows. */
@RunWith(AppRunner.class)
public class MainScreenTest {

    @Test
    public void eachTabShowsItsPageAndTitle() throws Exception {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] titles = new String[4];
        for (int i = 0; i < 4; i++) {
            Host.openTab(screen, i);
            // Running one turn of the main looper lets the tab's click take effect before the
            // title is read.
            Host.waitFor(() -> true);
            titles[i] = ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
        }
        assertEquals("Track|Steps|Health|Profile", String.join("|", titles));
        // The expected order of the fragment classes is the same as the order of the tabs.
        assertEquals("[SportsTrackFragment, StepsFragment, HealthFragment, MoreFragment]",
                screen.getSupportFragmentManager().getFragments().stream()
                        .map(f -> f.getClass().getSimpleName()).collect(java.util.stream.Collectors.toList()).toString());
    }
}
