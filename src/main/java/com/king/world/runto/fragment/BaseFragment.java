package com.king.world.runto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's pages: once the page's view exists (and the page is attached to its screen),
 * it finds the page's views and then fills them.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initViews();
    }

    protected abstract void findViews(View view);

    protected abstract void initViews();
}
