/*
 * Hosts the track-details screen. onCreate sets the layout, puts a TrackDetailsFragment built from
 * the launching intent's extras into content_frame, and makes the cancel icon close the activity.
 * Activity results are passed on to a LoginFragment if one fills that frame.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.king.world.runto.R;
import com.king.world.runto.fragment.LoginFragment;
import com.king.world.runto.fragment.TrackDetailsFragment;

public class TrackDetailsActivity extends BaseFragmentActivity {
    private ImageView iv_cancel;

    /**
     * Empty; the views are looked up in onCreate instead.
     */
    @Override
    protected void findViews() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the fragment in content_frame when it is a LoginFragment.
        Object fragment = getSupportFragmentManager().findFragmentById(
                R.id.content_frame);
        if (fragment instanceof LoginFragment) {
            ((LoginFragment) fragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_details);

        if (findViewById(R.id.content_frame) != null) {
            // On recreation the fragment manager restores the existing fragment, so adding only on
            // a fresh start avoids a second copy in the frame.
            if (savedInstanceState == null) {
                TrackDetailsFragment trackDetailsFragment = new TrackDetailsFragment();
                trackDetailsFragment.setArguments(getIntent().getExtras());

                getSupportFragmentManager().beginTransaction().add(R.id.content_frame, trackDetailsFragment).commit();
            }
        }

        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackDetailsActivity.this.finish();
            }
        });
    }

    /**
     * Empty because onCreate sets the layout directly.
     */
    @Override
    protected void setContentView() {

    }
}
