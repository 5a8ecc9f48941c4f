/*
 * Verifies an email address with a code that is mailed to it, for either registration or a
 * password reset. The mode, address and password come from the launching intent. findViews sends
 * the first code at once, and each send restarts a 60-second countdown. That countdown runs on a
 * shared thread pool and drives the send button through mHandler. Completing the form checks the
 * typed code and calls register or resetPassword. Both then end their flow through
 * ActivityManager. onDestroy stops the countdown and drops any button updates still queued.
 */
package com.king.world.runto.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.interfaces.ThreadPoolFactory;
import com.garsavan.library.system.widget.ProgressHUD;
import com.king.world.runto.R;
import com.king.world.runto.application.ActivityManager;
import com.king.world.runto.controller.UserController;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailVerifyActivity extends BaseFragmentActivity implements View.OnClickListener{
    private ImageView iv_back;
    private TextView tv_title, tv_tip;
    private Button btn_send, btn_save, btn_complete;
    private EditText ed_code;
    String email, pwssword;
    int type;
    private Runnable runnable;
    /**
     * Shared between the UI thread, which resets it in the send methods and zeroes it in
     * onDestroy, and the pool thread, which decrements it. volatile makes each side see the
     * other's writes.
     */
    private volatile int time = 60;
    private ProgressHUD mProgressHUD;
    /**
     * Created on the UI thread, so message 101 is handled there and can change the button. While
     * time is above 0 the button shows the seconds left, such as "42s", and is grey and disabled.
     * At 0 it reverts to the send label and is enabled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    if (time > 0) {
                        btn_send.setText(time + "s");
                        btn_send.setBackgroundResource(R.drawable.btn_bg_gray);
                        btn_send.setEnabled(false);
                    } else {
                        btn_send.setText(getString(R.string.send));
                        btn_send.setBackgroundResource(R.drawable.btn_bg_blue);
                        btn_send.setEnabled(true);
                    }
                    break;
            }
        }
    };

    /**
     * Each pass decrements time before posting, then sleeps one second. Starting from 60, the
     * first message shows "59s" and the last pass, going from 1 to 0, posts the message that
     * re-enables the button. The loop makes 60 passes in all. The runnable field keeps only the
     * latest task, which is the one onDestroy removes.
     */
    private void countDown() {
        runnable = new Runnable() {
            @Override
            public void run() {
                while (time > 0) {
                    time--;
                    mHandler.sendEmptyMessage(101);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        ThreadPoolFactory.getCommonThreadPool().execute(runnable);
    }

    /**
     * time is reset to 60 before countDown, otherwise a loop that starts with time at 0 would exit
     * at once and the button would never be disabled. The countdown runs alongside the request, so
     * the button stays locked even if sending fails.
     */
    private void sendEmailCode() {
        final UserController controller = new UserController();
        time = 60;
        countDown();
        controller.getEmailCode(email, new UserController.UserCallbackListener() {
            @Override
            public void onFail(String errMsg) {
                try {
                    // errMsg is parsed as JSON with "message" and "status". Non-JSON text or a
                    // missing key raises JSONException, and the raw text is shown instead.
                    JSONObject object = new JSONObject(errMsg);
                    Toast.makeText(EmailVerifyActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    // A status of "21003" also calls registerOver after the message is shown.
                    if (object.getString("status").equals("21003")) {
                        ActivityManager.getInstance().registerOver();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EmailVerifyActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Object response) {
                Toast.makeText(EmailVerifyActivity.this, getString(R.string.email_send_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirrors sendEmailCode but requests a reset code. A failure with status "21004" calls
     * forgetPasswordOver.
     */
    private void sendResetEmailCode() {
        final UserController controller = new UserController();
        time = 60;
        countDown();
        controller.getResetEmailCode(email, new UserController.UserCallbackListener() {
            @Override
            public void onFail(String errMsg) {
                try {
                    JSONObject object = new JSONObject(errMsg);
                    Toast.makeText(EmailVerifyActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    if (object.getString("status").equals("21004")) {
                        ActivityManager.getInstance().forgetPasswordOver();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EmailVerifyActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Object response) {
                Toast.makeText(EmailVerifyActivity.this, getString(R.string.email_send_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.email_verify));
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        btn_save = (Button) findViewById(R.id.btn_right);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        ed_code = (EditText) findViewById(R.id.ed_code);
        iv_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
        btn_save.setVisibility(View.GONE);

        // Without extras nothing is sent automatically, email stays null and type stays 0, so
        // later sends and completions take the reset path.
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt("type");//1注册 其他重置密码
            email = getIntent().getExtras().getString("email");
            tv_tip.setText(String.format(getString(R.string.send_email_tip), email));
            pwssword = getIntent().getExtras().getString("password");
            if (type == 1) {
                sendEmailCode();
            } else {
                sendResetEmailCode();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 关闭
            case R.id.iv_left:
                finish();
                break;
            // Resending is only possible once the countdown reaches 0, because the handler keeps
            // the button disabled until then.
            case R.id.btn_send:
                if (type == 1) {
                    sendEmailCode();
                } else {
                    sendResetEmailCode();
                }
                break;
            case R.id.btn_complete:
                // The code must be non-empty and at least 4 characters. For example, "123" is
                // rejected on length and "1234" is sent. No upper limit or character check is
                // applied.
                String code = ed_code.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, getString(R.string.code_not_null), Toast.LENGTH_SHORT).show();
                } else if (code.length() < 4) {
                    Toast.makeText(this, getString(R.string.code_length_error), Toast.LENGTH_SHORT).show();
                } else {
                    //type==1 注册邮箱验证，否则重置密码
                    if (type == 1) {
                        UserController controller = new UserController();
                        // The last two arguments to ProgressHUD.show are false, and the callbacks
                        // dismiss the dialog only when it exists and is still showing.
                        mProgressHUD = ProgressHUD.show(EmailVerifyActivity.this, getString(R.string.register_in), false, false);
                        // This register call takes the code as a third argument, a different
                        // overload from the two-argument one used elsewhere.
                        controller.register(email, pwssword, code, new UserController.UserCallbackListener() {
                            @Override
                            public void onFail(String errMsg) {
                                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                                    mProgressHUD.dismiss();
                                }
                                Toast.makeText(EmailVerifyActivity.this, getString(R.string.register_fail), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(Object response) {
                                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                                    mProgressHUD.dismiss();
                                }
                                ActivityManager.getInstance().registerOver();
                                Toast.makeText(EmailVerifyActivity.this, getString(R.string.register_success), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        UserController controller = new UserController();
                        mProgressHUD = ProgressHUD.show(EmailVerifyActivity.this, getString(R.string.reset_pwd_in), false, false);
                        controller.resetPassword(email, pwssword, code, new UserController.UserCallbackListener() {
                            @Override
                            public void onFail(String errMsg) {
                                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                                    mProgressHUD.dismiss();
                                }
                                Toast.makeText(EmailVerifyActivity.this, getString(R.string.reset_fail), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(Object response) {
                                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                                    mProgressHUD.dismiss();
                                }
                                ActivityManager.getInstance().forgetPasswordOver();
                                Toast.makeText(EmailVerifyActivity.this, getString(R.string.reset_success), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Removing the runnable drops it only if it is still queued. Setting time to 0 makes a loop
     * that is already running exit after its current sleep, and removeMessages discards button
     * updates still waiting in the queue.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThreadPoolFactory.getCommonThreadPool().remove(runnable);
        time = 0;
        mHandler.removeMessages(101);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_email_verify);
    }
}
