/*
 * Checks the Steps tab of MainActivity against step data that a StandInWatch reports for today.
 * Logged in, the test polls the day page's distance and calorie fields. Logged out, it waits until
 * PedometerDao holds today's record on the phone, switches to the week page, and reads its column
 * chart and average. Both pages are found by walking MainActivity's fragments and then their child
 * fragments.
 */
package com.king.world.runto;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.database.PedometerDao;
import com.king.world.runto.fragment.DailyStepsFragment;
import com.king.world.runto.fragment.WeeklyStepsFragment;
import com.king.world.runto.utils.DateTool;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

import standin.watch.StandInWatch;

/** The watch's steps go up to the backend and the Steps tab shows the day's totals from it;
 * logged out, the week page shows the steps kept on the phone. */
@RunWith(AppRunner.class)
public class StepsScreenTest {

    @Test
    public void dailyPageShowsTheBackendsTotalsOfTheUploadedSteps() throws Exception {
        Host.logInGuest("dave-device");

        // Same yyyy-MM-dd form as the date passed to the watch's steps record, so the record
        // counts as today's.
        String today = DateTool.DateToStr(new Date(), "yyyy-MM-dd");
        final MainActivity main = Host.startWith(new StandInWatch("00:11:22:33:44:77", "KW28", "2.05").steps(today, 6543, 48000, 2100));
        Host.openTab(main, 1);

        // text returns null until the day page has a view, and equals on null is false, so the
        // poll simply goes on; the watch's 48000 and 2100 appear as "4.80" and "210.0".
        Host.waitFor(() -> "4.80".equals(text(main, R.id.tv_distance)));
        assertEquals("210.0", text(main, R.id.tv_calorie));
    }

    @Test
    public void loggedOutWeekPageShowsTodaysStepsFromThePhone() throws Exception {
        Host.awaitUrlConfig();
        String today = DateTool.DateToStr(new Date(), "yyyy-MM-dd");
        final MainActivity main = Host.startWith(new StandInWatch("00:11:22:33:44:78", "KW28", "2.05").steps(today, 7000, 48000, 2100));
        // The tab is opened only after the phone holds today's steps, so the week page has the
        // record to show.
        Host.waitFor(() -> new PedometerDao(main).getPedometersByDay(DateTool.StrToDate(today, "yyyy-MM-dd")) != null);
        Host.openTab(main, 1);
        // The week button is polled for because it exists only once the tab's layout is in place.
        Host.waitFor(() -> main.findViewById(R.id.rb_week) != null);
        main.findViewById(R.id.rb_week).performClick();

        View week = page(main, WeeklyStepsFragment.class);
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        List<Column> columns = ((ColumnChartView) week.findViewById(R.id.chart)).getColumnChartData().getColumns();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index dayOfWeek - 1 picks today's
        // column in a chart whose first column is Sunday.
        assertEquals(7000f, columns.get(dayOfWeek - 1).getValues().get(0).getValue(), 0f);
        // The average is integer division of 7000 by the days so far this week; on a Wednesday (4)
        // it is "1750".
        assertEquals(String.valueOf(7000 / dayOfWeek), ((TextView) week.findViewById(R.id.tv_aver_steps)).getText().toString());
    }

    /** The text of a view of the day's page. */
    private static String text(MainActivity main, int id) {
        View view = page(main, DailyStepsFragment.class);
        return view == null ? null : ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The view of a page of the Steps tab. */
    private static View page(MainActivity main, Class<?> type) {
        // Pages are child fragments of the top-level tab fragments; the first page of the type
        // with a created view is returned, otherwise null.
        for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page) && page.getView() != null) {
                    return page.getView();
                }
            }
        }
        return null;
    }
}
