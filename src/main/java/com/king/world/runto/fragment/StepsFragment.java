/*
 * Hosts three period pages (day, week and month) in one container and switches among them with a
 * radio group. The pages are created once in the child fragment manager and then only shown or
 * hidden. The pages are found again by their tags.
 */
package com.king.world.runto.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.king.world.runto.R;

/**
 * The Steps tab: the day's, the week's and the month's steps, chosen above them. All three pages
 * are kept in this tab's child fragment manager; the chosen one shows.
 */
public class StepsFragment extends BaseFragment {

    private RadioGroup rg_period;

    public static StepsFragment newInstance() {
        return new StepsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_steps, container, false);
    }

    @Override
    protected void findViews(View view) {
        rg_period = (RadioGroup) view.findViewById(R.id.rg_period);
    }

    @Override
    protected void initViews() {
        FragmentManager fm = getChildFragmentManager();
        // Child fragments outlive a re-creation of this view, so the pages are added only when
        // none exist yet; adding them again would stack duplicates under the same tags.
        if (fm.getFragments().isEmpty()) {
            // commitNow runs the adds right away, so show() below finds the pages by tag; with a
            // plain commit, findFragmentByTag would still return null there and nothing would be
            // hidden.
            fm.beginTransaction()
                    .add(R.id.steps_container, new DailyStepsFragment(), "day")
                    .add(R.id.steps_container, new WeeklyStepsFragment(), "week")
                    .add(R.id.steps_container, new MonthlyStepsFragment(), "month")
                    .commitNow();
        }
        rg_period.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than rb_week or rb_month, including -1 when the check is cleared,
                // falls back to the day page.
                show(checkedId == R.id.rb_week ? "week" : checkedId == R.id.rb_month ? "month" : "day");
            }
        });
        // Shows the day page each time the view is set up, without reading which button is
        // checked.
        show("day");
    }

    private void show(String tag) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (String page : new String[]{"day", "week", "month"}) {
            Fragment fragment = fm.findFragmentByTag(page);
            // A tag with no fragment is skipped rather than failing the transaction.
            if (fragment != null) {
                if (page.equals(tag)) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
        }
        // Unlike commit, this does not throw after the state has been saved, but the show/hide may
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
