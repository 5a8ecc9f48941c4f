package com.king.world.runto;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavan.library.system.widget.TabView;
import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.fragment.DailyStepsFragment;
import com.king.world.runto.utils.DateTool;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Date;

import standin.watch.StandInWatch;

/** J22: the watch's steps go up to the backend and the Steps tab shows the day's totals from it. */
@RunWith(AppRunner.class)
public class StepsScreenTest {

    @Test
    public void dailyPageShowsTheBackendsTotalsOfTheUploadedSteps() throws Exception {
        Host.logInGuest("dave-device");

        String today = DateTool.DateToStr(new Date(), "yyyy-MM-dd");
        final MainActivity main = Host.startWith(new StandInWatch("00:11:22:33:44:77", "KW28", "2.05").steps(today, 6543, 48000, 2100));
        final ViewGroup bar = (ViewGroup) ((TabView) main.findViewById(R.id.tabView)).getChildAt(1);
        Host.waitFor(() -> bar.getChildCount() == 4);
        bar.getChildAt(1).performClick();

        Host.waitFor(() -> "4.80".equals(text(main, R.id.tv_distance)));
        assertEquals("210.0", text(main, R.id.tv_calorie));
    }

    /** The text of a view of the day's page. */
    private static String text(MainActivity main, int id) {
        for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment page : tab.getChildFragmentManager().getFragments()) {
                View view = page instanceof DailyStepsFragment ? page.getView() : null;
                if (view != null) {
                    return ((TextView) view.findViewById(id)).getText().toString();
                }
            }
        }
        return null;
    }
}
