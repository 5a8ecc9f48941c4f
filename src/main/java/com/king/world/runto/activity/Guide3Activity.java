/*
 * Ends the guide: btn_next opens MainActivity and then calls guideOver() on the shared
 * ActivityManager, while iv_left just closes this screen.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.king.world.runto.R;
import com.king.world.runto.application.ActivityManager;

public class Guide3Activity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView iv_back;
    private Button btn_next;


    @Override
    protected void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_left);
        btn_next = (Button) findViewById(R.id.btn_next);
        // The next button's label is set in code to the start-use string, replacing whatever the
        // layout gives it.
        btn_next.setText(getString(R.string.start_use));
        iv_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                startActivity(new Intent(Guide3Activity.this, MainActivity.class));
                // guideOver() runs after MainActivity has been started, and this screen does not
                // call finish() itself.
                ActivityManager.getInstance().guideOver();
                break;

            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_guide3);

    }


}
