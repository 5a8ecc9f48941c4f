/*
 * Keeps the saved location flag and the running state of LocationService in step. The switch
 * starts from the saved flag, and each change updates the flag and then starts or stops the
 * service.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.king.world.runto.R;
import com.king.world.runto.service.LocationService;
import com.king.world.runto.utils.SharedPreferencesUtils;

/**
 * The location switch: on, the phone records its track (LocationService); off, it stops.
 */
public class LocationActivity extends BaseFragmentActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_location);
    }

    @Override
    protected void findViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.location));
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.iv_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Switch location = (Switch) findViewById(R.id.sw_location);
        // The saved state is applied before the listener is attached, so opening the screen does
        // not fire onCheckedChanged and restart or stop the service.
        location.setChecked(SharedPreferencesUtils.isLocation());
        location.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is stored first, so the flag matches the request even if starting the
                // service fails.
                SharedPreferencesUtils.setIsLocation(isChecked);
                Intent service = new Intent(LocationActivity.this, LocationService.class);
                // Starting an already running service or stopping one that is not running has no
                // effect, so repeated toggles are harmless.
                if (isChecked) {
                    startService(service);
                } else {
                    stopService(service);
                }
            }
        });
    }
}
