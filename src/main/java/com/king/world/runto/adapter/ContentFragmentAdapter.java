/*
 * Holder gathers fragments in order, and set() builds the pager adapter over them. Page i is the
 * i-th fragment added.
 */
package com.king.world.runto.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments, in the order they were added to its Holder.
 */
public class ContentFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    /**
     * The constructor is private, so adapters can only be made through Holder.set().
     */
    private ContentFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The Holder's own list is kept, not a copy, so fragments added to the Holder after set()
        // also appear in this adapter.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /** Collects the pages, then makes the adapter. */
    public static class Holder {

        private final FragmentManager fragmentManager;
        private final List<Fragment> fragments = new ArrayList<>();

        public Holder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Holder add(Fragment fragment) {
            fragments.add(fragment);
            // Returns the Holder itself so that calls can be chained: new
            // Holder(fm).add(a).add(b).set().
            return this;
        }

        public ContentFragmentAdapter set() {
            return new ContentFragmentAdapter(fragmentManager, fragments);
        }
    }
}
