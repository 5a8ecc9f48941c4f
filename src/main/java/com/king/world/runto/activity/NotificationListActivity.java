/*
 * Shows a settings screen of on/off switches, one per notification source, each loaded from and
 * written back to static flags on MyApplication. The base activity calls setContentView and then
 * findViews; findViews binds the views, sets every switch from its stored flag, and only then
 * attaches the listeners before calling init to colour the status bar and title bar. Only the call
 * and SMS switches also start or stop a matching service through MainService's shared instance;
 * the others just store their flag. The back arrow in the title bar closes the screen.
 */
package com.king.world.runto.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.king.world.runto.R;
import com.king.world.runto.application.MyApplication;
import com.king.world.runto.utils.StatusBarCompat;
import com.mtk.main.MainService;

/**
 * Implements View.OnClickListener only for the title bar's back arrow; the switches use their own
 * anonymous listeners instead.
 */
public class NotificationListActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * One switch per notification source, bound in findViews; the state each one shows lives in
     * MyApplication, not in this activity, so it survives the screen being closed.
     */
    private Switch switch_call;
    private Switch switch_sms;
    private Switch switch_wechat;
    private Switch switch_qq;
    private Switch switch_facebook;
    private Switch switch_twitter;
    private Switch switch_linkedin;
    private Switch switch_whatsApp;
    private Switch switch_line;
    private Switch switch_instagram;
    private Switch switch_snapchat;
    private Switch switch_skype;
    private Switch switch_gmail;
    private Switch switch_other_app;

    /**
     * Title bar widgets come from the included title layout, whose generic left and right icons
     * are reused here as back arrow and a hidden extra icon.
     */
    private LinearLayout llyt_title;
    private TextView tv_title, tv_status;
    private ImageView iv_back, iv_date;

    @Override
    protected void setContentView() {
        // Must run before findViews, since every findViewById lookup there needs this layout to be
        // inflated.
        setContentView(R.layout.activity_notifacation_list);
    }

    @Override
    protected void findViews() {
        llyt_title = (LinearLayout) findViewById(R.id.include_title_bar);
        iv_back = (ImageView) findViewById(R.id.iv_left);
        iv_date = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_status = (TextView) findViewById(R.id.tv_status);

        tv_title.setText(getString(R.string.notify_app));
        iv_back.setImageResource(R.mipmap.all_back);
        // The right-hand icon is hidden because this screen needs no action besides going back.
        iv_date.setVisibility(View.GONE);
        switch_call = (Switch) findViewById(R.id.switch_call);
        switch_sms = (Switch) findViewById(R.id.switch_sms);
        switch_wechat = (Switch) findViewById(R.id.switch_wechat);
        switch_qq = (Switch) findViewById(R.id.switch_qq);
        switch_facebook = (Switch) findViewById(R.id.switch_facebook);
        switch_twitter = (Switch) findViewById(R.id.switch_twitter);
        switch_linkedin = (Switch) findViewById(R.id.switch_linkedin);
        switch_whatsApp = (Switch) findViewById(R.id.switch_whatsApp);
        switch_line = (Switch) findViewById(R.id.switch_line);
        switch_instagram = (Switch) findViewById(R.id.switch_instagram);
        switch_snapchat = (Switch) findViewById(R.id.switch_snapchat);
        switch_skype = (Switch) findViewById(R.id.switch_skype);
        switch_gmail = (Switch) findViewById(R.id.switch_gmail);
        switch_other_app = (Switch) findViewById(R.id.switch_other_app);

        // The switches are set from the stored flags before any listener is attached, so these
        // setChecked calls fire nothing; attaching listeners first would rewrite each flag with
        // its own value and start or stop the call and SMS services just by opening the screen.
        switch_call.setChecked(MyApplication.isNotifyCall());
        switch_sms.setChecked(MyApplication.isNotifySMS());
        switch_wechat.setChecked(MyApplication.isNotifyWechat());
        switch_qq.setChecked(MyApplication.isNotifyQQ());
        switch_facebook.setChecked(MyApplication.isNotifyFacebook());
        switch_twitter.setChecked(MyApplication.isNotifyTwitter());
        switch_linkedin.setChecked(MyApplication.isNotifyLinkedin());
        switch_whatsApp.setChecked(MyApplication.isNotifyWhatsApp());
        switch_line.setChecked(MyApplication.isNotifyLine());
        switch_instagram.setChecked(MyApplication.isNotifyInstagram());
        switch_snapchat.setChecked(MyApplication.isNotifySnapchat());
        switch_skype.setChecked(MyApplication.isNotifySkype());
        switch_gmail.setChecked(MyApplication.isNotifyGmail());
        switch_other_app.setChecked(MyApplication.isNotifyOther());


        // Besides saving the flag, toggling this switch starts or stops the call service at once,
        // so the change takes effect without restarting anything.
        switch_call.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is saved before the service call, so it is already stored even if the
                // service call fails.
                MyApplication.setIsNotifyCall(isChecked);
                if (isChecked) {
                    MainService.getInstance().startCallService();
                } else {
                    MainService.getInstance().stopCallService();
                }
            }
        });
        // Works like the call switch: saves the flag, then starts or stops the SMS service.
        switch_sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.setIsNotifySMS(isChecked);
                if (isChecked) {
                    MainService.getInstance().startSmsService();
                } else {
                    MainService.getInstance().stopSmsService();
                }
            }
        });
        // From here on each switch only saves its flag; no service is touched, so any effect
        // depends on code that reads these flags later.
        switch_wechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.setIsNotifyWechat(isChecked);
            }
        });
        switch_qq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.setIsNotifyQQ(isChecked);
            }
        });
        switch_facebook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.setIsNotifyFacebook(isChecked);
            }
        });
        switch_twitter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.setIsNotifyTwitter(isChecked);
            }
        });
        switch_linkedin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.setIsNotifyLinkedin(isChecked);
            }
        });
        switch_whatsApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.setIsNotifyWhatsApp(isChecked);
            }
        });
        switch_line.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.setIsNotifyLine(isChecked);
            }
        });
        switch_instagram.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.setIsNotifyInstagram(isChecked);
            }
        });
        switch_snapchat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.setIsNotifySnapchat(isChecked);
            }
        });
        switch_skype.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.setIsNotifySkype(isChecked);
            }
        });
        switch_gmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.setIsNotifyGmail(isChecked);
            }
        });
        // Catch-all switch for apps that have no switch of their own on this screen.
        switch_other_app.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.setIsNotifyOther(isChecked);
            }
        });

        // Only the back arrow is routed to onClick; no other view registers this activity as its
        // click listener.
        iv_back.setOnClickListener(this);
        // Called last because init uses llyt_title, which is only assigned at the top of this
        // method.
        init();
    }

    @Override
    public void init() {
        StatusBarCompat.compat(this, getResources().getColor(R.color.profile_bg));
        llyt_title.setBackgroundResource(R.color.profile_bg);

    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id; with only iv_back registered, the iv_left case is the one that
        // can match.
        switch (v.getId()) {
            case R.id.iv_left:
                // Finishing needs no save step because each switch has already written its flag
                // when it was toggled.
                finish();
                break;

            // Clicks from any other id are ignored.
            default:
                break;
        }

    }
}
