/*
 * Hosts a vertical pager of three pages, run data, sleep data and heart-rate data, and keeps the
 * current page in index so lastPage and nextPage can step one page at a time. The data pages call
 * these two methods after finding this fragment in the activity's fragment list.
 */
package com.king.world.runto.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsavan.library.system.widget.MyVerticalViewPager;
import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.R;
import com.king.world.runto.adapter.ContentFragmentAdapter;

public class TestFragment extends BaseFragment {

    private MyVerticalViewPager viewPager;
    private int index;
    /**
     * Must equal the number of pages added in findViews; nextPage uses it as the upper bound.
     */
    private int pageNum = 3;

    public static TestFragment newInstance() {
        return new TestFragment();
    }

    @Override
    protected void findViews(View view) {
        viewPager = (MyVerticalViewPager) view.findViewById(R.id.vertical_viewpager);
        // The adapter uses the activity's fragment manager, not a child one, so the pages share
        // the list in which they look up this fragment.
        viewPager.setAdapter(new ContentFragmentAdapter
                .Holder(getActivity().getSupportFragmentManager())
                .add(RunDataFragment.newInstance())
                .add(SleepDataFragment.newInstance())
                .add(HeartRateDataFragment.newInstance())
                .set()
        );
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // index follows every scroll callback, so once a swipe settles it holds the page
                // shown and the step methods count from there.
                TestFragment.this.index = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initViews() {
    }

    /**
     * Steps back one page and stays put at page 0: from index 1 it shows page 0, from 0 it does
     * nothing.
     */
    public void lastPage() {
        if (index > 0) {
            --index;
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Steps forward and stops at pageNum - 1: from index 1 it goes to 2, from 2 it does nothing.
     */
    public void nextPage() {
        if (index < (pageNum - 1)) {
            ++index;
            viewPager.setCurrentItem(index);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("wl", "111111111111111111");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i("wl", "22222222222222222222");
    }
}
