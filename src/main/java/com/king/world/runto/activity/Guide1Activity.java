/*
 * Opens the first-use guide and serves as its entry to choosing a watch. setContentView() sends a
 * launcher start straight to MainActivity once the guide is over, and otherwise shows the guide
 * full screen. Tapping btn_use leads to ChooseDeviceActivity, first requesting camera permission
 * when it has not been granted. The permission result repeats the same working-mode switch and
 * screen start. The class also offers two 1.5-second alpha animations with a decelerating curve.
 */
package com.king.world.runto.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.king.world.runto.R;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;

public class Guide1Activity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView iv_watch;
    private Button btn_use;
    private Animation animationIn, animationOut;
    private int watchType;


    @Override
    protected void findViews() {
        iv_watch = (ImageView) findViewById(R.id.iv_product);
        btn_use = (Button) findViewById(R.id.btn_use);
        btn_use.setOnClickListener(this);
    }

    @Override
    protected void setContentView() {
        // Started from the launcher after the guide is over, the app opens on the main screen.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && !SharedPreferencesUtils.isFirst()) {
            // finish() does not end this method, so the full-screen flag and the layout below are
            // still applied to the closing activity.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_guide_a);
    }

    private void changeWatch() {
        animationOut = getAlphaAnimationOut();
        animationIn = getAlphaAnimationIn();
        iv_watch.setAnimation(animationIn);
        iv_watch.setAnimation(animationOut);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_watch.startAnimation(animationIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (watchType == 2) {
                    watchType = 0;
                } else {
                    watchType++;
                }
                mHandler.sendEmptyMessage(watchType);
                iv_watch.startAnimation(animationOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    iv_watch.setImageResource(R.mipmap.w2);
                    break;
                case 1:
                    iv_watch.setImageResource(R.mipmap.w3);

                    break;
                case 2:
                    iv_watch.setImageResource(R.mipmap.w4);

                    break;
            }
        }
    };


    /**
     * Fades the view out, from alpha 1.0 to 0.0, over 1500 ms with a decelerating curve. Each call
     * builds a new instance, so a listener set on one result does not reach another.
     */
    public Animation getAlphaAnimationIn() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(1500);
        return alphaAnimation;
    }


    /**
     * Fades the view in, from alpha 0.0 to 1.0, with the same 1500 ms decelerating timing as
     * getAlphaAnimationIn().
     */
    public Animation getAlphaAnimationOut() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(1500);
        return alphaAnimation;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_use:
                // Camera permission is needed before opening the watch model choice, which leads
                // to the capture screen. Request code 1 must match case 1 in
                // onRequestPermissionsResult().
                if (ContextCompat.checkSelfPermission(Guide1Activity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Guide1Activity.this, new String[]
                            {Manifest.permission.CAMERA}, 1);
                } else {
                    // When working mode is 1, switchMode() is called before the model choice
                    // opens. The same step repeats after the permission grant, so both routes
                    // reach the model choice the same way.
                    if (WearableManager.getInstance().getWorkingMode() == 1) {
                        WearableManager.getInstance().switchMode();
                    }
                    // The guide screen is not finished here, so Back from the model choice returns
                    // to it.
                    startActivity(new Intent(Guide1Activity.this, ChooseDeviceActivity.class));
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; any other code falls to the default case and is ignored.
        switch (requestCode) {
            case 1:
                // The result arrays are empty when the request is interrupted, so the length check
                // comes before reading the first result. A denial only shows a toast and leaves
                // the user on this screen to tap again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (WearableManager.getInstance().getWorkingMode() == 1) {
                        WearableManager.getInstance().switchMode();
                    }
                    startActivity(new Intent(Guide1Activity.this, ChooseDeviceActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.open_camera_permissions), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
