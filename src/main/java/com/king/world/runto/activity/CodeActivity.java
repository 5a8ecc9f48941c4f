/*
 * Collects the emailed verification code for sign-up (type 0) or password reset (any other type).
 * Once the server accepts the code, it passes the email, code and type on to
 * CompleteRegistrationActivity. findViews reads the type and email from the launching intent,
 * requests the first code at once, and wires the code-entry widget; init runs at its end and wires
 * the resend link. Both send paths share one 60-second cooldown held in the static
 * MyApplication.codeLastTime, so a code sent by either path, or by any other code that writes that
 * field, blocks the next request here.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.system.widget.SeparatedEditText;
import com.king.world.runto.R;
import com.king.world.runto.application.ActivityManager;
import com.king.world.runto.application.MyApplication;
import com.king.world.runto.controller.UserController;
import com.king.world.runto.utils.StatusBarCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码输入页面
 */
public class CodeActivity extends BaseFragmentActivity implements View.OnClickListener {
    private LinearLayout llyt_title;
    private ImageView iv_back;
    private ImageView iv_date;
    private TextView tv_title;

    SeparatedEditText edit_underline;
    String email;
    /**
     * Stays 0 when the intent carries no extras, and every nonzero value takes the reset path, not
     * only 1.
     */
    int type;//0 注册  1忘记密码
    private TextView tv_get_code;

    /**
     * 验证两次获取验证码的接口间隔时间
     *
     * @return
     */
    private boolean checkSendTime() {
        // True only when more than 60 000 ms have passed since the last successful send; exactly
        // 60 000 ms still counts as too soon.
        long cur = System.currentTimeMillis();
        return cur - MyApplication.codeLastTime > 60 * 1000;
    }

    private void sendEmailCode() {
        if (!checkSendTime()) {
            // The remaining wait is whole seconds from integer division: with the last send at 10
            // 000 ms and now at 55 500 ms, (70 000 - 55 500) / 1000 = 14, which is shown in front
            // of the not_repeat_code text.
            Toast.makeText(this, (MyApplication.codeLastTime + 60 * 1000 - System.currentTimeMillis()) / 1000 + getString(R.string.not_repeat_code), Toast.LENGTH_SHORT).show();
            return;
        }

        UserController userController = new UserController();
        userController.getEmailCode(email, new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object object) {
                // The cooldown starts only on success, so a failed request can be retried at once.
                MyApplication.codeLastTime = System.currentTimeMillis();
                Toast.makeText(CodeActivity.this, getString(R.string.email_send_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String result) {
                try {
                    // The controller reports a transport failure as the literal string
                    // network_error, which is shown as is. Any other failure body is read as JSON
                    // with message and status fields, and a body that fails to parse is only
                    // logged, with no toast.
                    if ("network_error".equals(result)) {
                        Toast.makeText(CodeActivity.this, result, Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        Toast.makeText(CodeActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                        // This status ends the registration flow through ActivityManager, on top
                        // of showing the message.
                        if (jsonObject.getString("status").equals("21003")) {
                            ActivityManager.getInstance().registerOver();//注册界面关闭
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Same cooldown, timestamp update and error handling as sendEmailCode, but it asks for a reset
     * code, and status 21004 ends the forgot-password flow instead.
     */
    private void sendResetEmailCode() {
        if (!checkSendTime()) {
            Toast.makeText(this, (MyApplication.codeLastTime + 60 * 1000 - System.currentTimeMillis()) / 1000 + getString(R.string.not_repeat_code), Toast.LENGTH_SHORT).show();
            return;
        }

        UserController userController = new UserController();
        userController.getResetEmailCode(email, new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object object) {
                MyApplication.codeLastTime = System.currentTimeMillis();
                Toast.makeText(CodeActivity.this, getString(R.string.email_send_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String result) {
                try {
                    if ("network_error".equals(result)) {
                        Toast.makeText(CodeActivity.this, result, Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        Toast.makeText(CodeActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                        if (jsonObject.getString("status").equals("21004")) {
                            ActivityManager.getInstance().forgetPasswordOver();//忘记密码界面关闭
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_code);
    }

    @Override
    protected void findViews() {
        edit_underline = (SeparatedEditText) this.findViewById(R.id.edit_underline);
        edit_underline.setShowCursor(false);

        tv_get_code = (TextView) this.findViewById(R.id.tv_get_code);

        llyt_title = (LinearLayout) this.findViewById(R.id.include_title_bar);
        iv_back = (ImageView) this.findViewById(R.id.iv_left);
        iv_date = (ImageView) this.findViewById(R.id.iv_right);
        tv_title = (TextView) this.findViewById(R.id.tv_title);

        // Without extras, type stays 0, email stays null and no code is requested automatically.
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt("type");
            email = getIntent().getExtras().getString("email");

            // Opening the screen asks for a code at once under the shared cooldown, so reopening
            // it within 60 seconds of a send only shows the wait toast.
            if (type == 0) {
                tv_title.setText(getString(R.string.code_verification));
                sendEmailCode();
            } else {
                tv_title.setText(getString(R.string.title_forget));
                sendResetEmailCode();
            }
        }

        iv_back.setImageResource(R.mipmap.all_back);
        iv_date.setVisibility(View.GONE);
        iv_back.setOnClickListener(this);

        edit_underline.setTextChangedListener(new SeparatedEditText.TextChangedListener() {
            @Override
            public void textChanged(CharSequence temp) {

            }

            @Override
            public void textCompleted(final CharSequence temp) {
                // Runs when the widget reports the code as complete, and sends the entered text
                // with email and type to checkCode. A data string of 0 means the code was accepted
                // and opens the next step; any other string shows code_error and leaves this
                // screen open for another try.
                UserController userController = new UserController();
                userController.checkCode(email, temp.toString(), type, new UserController.UserCallbackListener() {
                    @Override
                    public void onSuccess(Object object) {
                        String data = (String) object;
                        if ("0".equals(data)) {
                            Intent intent = new Intent(CodeActivity.this, CompleteRegistrationActivity.class);
                            intent.putExtra("code", temp.toString());
                            intent.putExtra("email", email);
                            intent.putExtra("type", type);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.code_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        try {
                            if ("network_error".equals(result)) {
                                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject jsonObject = new JSONObject(result);
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Unlike the send paths, a failure body that is not JSON is still
                            // shown raw after it is logged.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // init uses llyt_title and tv_get_code, so it must run after the lookups above.
        init();
    }

    @Override
    public void init() {
        StatusBarCompat.compat(this, getResources().getColor(R.color.profile_bg));
        llyt_title.setBackgroundResource(R.color.profile_bg);
        // The resend link is wired only here, which is why findViews has to end by calling init.
        tv_get_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_get_code:
                // Resending follows the same type split as on open and is limited by the same
                // cooldown.
                if (type == 0) {
                    sendEmailCode();
                } else {
                    sendResetEmailCode();
                }
                break;
            default:
                break;
        }
    }
}
