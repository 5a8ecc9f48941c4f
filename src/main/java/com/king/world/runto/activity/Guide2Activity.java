/*
 * Opens the third guide page or closes itself, depending on which of its two views was tapped.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.king.world.runto.R;

/**
 * The second guide page: the watch, then on to the last page.
 */
public class Guide2Activity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_guide2);
    }

    @Override
    protected void findViews() {
        ((ImageView) findViewById(R.id.iv_left)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_next)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and btn_next have this listener, so any other id is the back arrow
        // and closes the page.
        if (v.getId() == R.id.btn_next) {
            startActivity(new Intent(this, Guide3Activity.class));
        } else {
            finish();
        }
    }
}
