package com.king.world.runto;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavan.library.system.widget.TabView;
import com.king.world.runto.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** J4: the main screen's four tabs and the title that each shows. */
@RunWith(AppRunner.class)
public class MainScreenTest {

    @Test
    public void eachTabShowsItsPageAndTitle() throws Exception {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup bar = (ViewGroup) ((TabView) screen.findViewById(R.id.tabView)).getChildAt(1);
        Host.waitFor(() -> bar.getChildCount() == 4);
        String[] titles = new String[4];
        for (int i = 0; i < 4; i++) {
            bar.getChildAt(i).performClick();
            Host.waitFor(() -> true);
            titles[i] = ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
        }
        assertEquals("Track|Steps|Health|Profile", String.join("|", titles));
        assertEquals("[SportsTrackFragment, StepsFragment, HealthFragment, MoreFragment]",
                screen.getSupportFragmentManager().getFragments().stream()
                        .map(f -> f.getClass().getSimpleName()).collect(java.util.stream.Collectors.toList()).toString());
    }
}
