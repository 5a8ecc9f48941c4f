/*
 * Offers six watch rows. Tapping one prepares the wearable manager or a flag, then opens
 * MyCaptrueActivity. Row 2 needs working mode 1, and rows 1, 3, 4 and 6 need mode 0. Row 5 instead
 * stores watch type "5" and sets CaptureActivity.fanseflag. This activity never calls finish on
 * those taps, so it stays beneath the opened screen.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hugo.android.scanner.CaptureActivity;

import com.king.world.runto.R;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;

public class ChooseDeviceActivity extends BaseFragmentActivity implements View.OnClickListener{

    private RelativeLayout rlyt_watch1, rlyt_watch2, rlyt_watch3, rlyt_watch4, rlyt_watch5, rlyt_watch6;
    private ImageView iv_back, iv_date;
    private TextView tv_title;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_choose_device);
    }

    @Override
    protected void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_left);
        iv_date = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.device));

        iv_back.setImageResource(R.mipmap.all_back);
        iv_date.setVisibility(View.GONE);

        rlyt_watch1 = (RelativeLayout) findViewById(R.id.rlyt_watch1);
        rlyt_watch2 = (RelativeLayout) findViewById(R.id.rlyt_watch2);
        rlyt_watch3 = (RelativeLayout) findViewById(R.id.rlyt_watch3);
        rlyt_watch4 = (RelativeLayout) findViewById(R.id.rlyt_watch4);
        rlyt_watch5 = (RelativeLayout) findViewById(R.id.rlyt_watch5);
        rlyt_watch6 = (RelativeLayout) findViewById(R.id.rlyt_watch6);

        iv_back.setOnClickListener(this);
        rlyt_watch1.setOnClickListener(this);
        rlyt_watch2.setOnClickListener(this);
        rlyt_watch3.setOnClickListener(this);
        rlyt_watch4.setOnClickListener(this);
        rlyt_watch5.setOnClickListener(this);
        rlyt_watch6.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;

            case R.id.rlyt_watch2:
                // 切换到工作模式 1
                if (WearableManager.getInstance().getWorkingMode() == 0) {
                    WearableManager.getInstance().switchMode();
                }
                startActivity(new Intent(this, MyCaptrueActivity.class));
                break;

            case R.id.rlyt_watch6:
            case R.id.rlyt_watch1:
            case R.id.rlyt_watch3:
            case R.id.rlyt_watch4:
                // 切换到工作模式 0
                if (WearableManager.getInstance().getWorkingMode() == 1) {
                    WearableManager.getInstance().switchMode();
                }
                startActivity(new Intent(this, MyCaptrueActivity.class));
                break;
            case R.id.rlyt_watch5:
                // Row 5 leaves the working mode as it is. fanseflag is static and nothing in this
                // class sets it back to false, so it stays true for later taps on other rows in
                // the same process.
                SharedPreferencesUtils.setWatchType("5");
                CaptureActivity.fanseflag=true;
                startActivity(new Intent(this, MyCaptrueActivity.class));
                break;
        }
    }
}
