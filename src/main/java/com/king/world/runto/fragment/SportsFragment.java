/*
 * Inflates the fragment_sports layout and binds nothing to it, since findViews and initViews are
 * empty, so whatever the layout shows stays static.
 */
package com.king.world.runto.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.king.world.runto.R;

public class SportsFragment extends BaseFragment {

    public SportsFragment() {
    }

    /**
     * Argument-free factory, matching the other pages.
     */
    public static SportsFragment newInstance() {
        return new SportsFragment();
    }

    @Override
    protected void findViews(View view) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sports, container, false);
    }
}
