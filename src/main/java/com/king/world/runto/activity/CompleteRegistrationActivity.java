/*
 * Final step of both sign-up and password reset. It takes the email, verification code and type
 * from the intent and checks the two typed passwords. It then either registers and signs in (type
 * 0) or resets the password (any other type). onClick runs the checks in a fixed order and stops
 * at the first failure with a toast. Each server request shows a modal progress dialog held in
 * mMaterialDialog, and every success or failure callback dismisses it before acting. On success,
 * ActivityManager is told to end the registration or forgot-password flow.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.system.widget.MaterialDialog;
import com.king.world.runto.R;
import com.king.world.runto.application.ActivityManager;
import com.king.world.runto.controller.DeviceDataController;
import com.king.world.runto.controller.UserController;
import com.king.world.runto.database.HeartRateDao;
import com.king.world.runto.utils.StatusBarCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册完成页面
 */
public class CompleteRegistrationActivity extends BaseFragmentActivity implements View.OnClickListener {
    private LinearLayout llyt_title;
    private ImageView iv_back;
    private ImageView iv_date;
    private TextView tv_title;

    private EditText ed_pwd1;

    private EditText ed_pwd2;

    private Button btn_complete;

    /**
     * Copied from the intent: 0 means sign-up, anything else means reset, and it stays 0 when no
     * extras arrive.
     */
    int type;

    String email;
    /**
     * The code already accepted in CodeActivity, sent again with the register or reset request.
     */
    String code;

    String pwssword;

    /**
     * Replaced on each submit, so callbacks always dismiss the dialog from the latest press.
     */
    private MaterialDialog mMaterialDialog;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_complete_registration);
    }

    @Override
    protected void findViews() {
        llyt_title = (LinearLayout) this.findViewById(R.id.include_title_bar);
        iv_back = (ImageView) this.findViewById(R.id.iv_left);
        iv_date = (ImageView) this.findViewById(R.id.iv_right);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.complete_register));

        iv_back.setImageResource(R.mipmap.all_back);
        iv_date.setVisibility(View.GONE);

        ed_pwd1 = (EditText) findViewById(R.id.ed_pwd1);
        ed_pwd2 = (EditText) findViewById(R.id.ed_pwd2);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt("type");
            email = getIntent().getExtras().getString("email");
            code = getIntent().getExtras().getString("code");
            // Overrides the default title set above when the intent marks this as a reset.
            if (type == 0) {
                tv_title.setText(getString(R.string.complete_register));
            } else {
                tv_title.setText(getString(R.string.reset_pwd));
            }
        }

        iv_back.setOnClickListener(this);
        btn_complete.setOnClickListener(this);

        // init touches llyt_title, so it must follow the view lookups.
        init();
    }

    @Override
    public void init() {
        StatusBarCompat.compat(this, getResources().getColor(R.color.profile_bg));
        llyt_title.setBackgroundResource(R.color.profile_bg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_complete: {
                // Final because the register callback reuses it for the automatic login.
                final String pwd1 = ed_pwd1.getText().toString();
                String pwd2 = ed_pwd2.getText().toString();

                //6-16位，须同时含数字和字母
                Pattern p = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$");
                // The pattern allows only ASCII letters and digits, 6 to 16 of them, and its two
                // lookaheads reject strings made only of digits or only of letters. For example,
                // abc123 passes, 123456 and abcdef fail, abc12 is too short, and abc_123 contains
                // a character outside the set.
                Matcher m = p.matcher(pwd1);

                // The first failing check wins, so an empty email is reported before any password
                // problem, and an empty confirmation gets the same mismatch message as a different
                // one.
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(this, getString(R.string.email_not_null), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwd1)) {
                    Toast.makeText(this, getString(R.string.pwd_not_null), Toast.LENGTH_SHORT).show();
                } else if (!m.matches()) {
                    Toast.makeText(this, getString(R.string.pwd_format_error), Toast.LENGTH_SHORT).show();
                } else if (pwd1.length() < 6) {
                    Toast.makeText(this, getString(R.string.pwd_length_error), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwd2)) {
                    Toast.makeText(this, getString(R.string.two_pwd_not_match), Toast.LENGTH_SHORT).show();
                } else {
                    if (!pwd2.equals(pwd1)) {
                        Toast.makeText(this, getString(R.string.two_pwd_not_match), Toast.LENGTH_SHORT).show();
                    } else {
                        pwssword = pwd1;
                        if (type == 0) {
                            final UserController userController = new UserController();
                            // A fresh dialog is built for each valid submit and stays up until one
                            // of the callbacks below dismisses it.
                            mMaterialDialog = new MaterialDialog(this);
                            View view = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
                            mMaterialDialog.setCanceledOnTouchOutside(false);//点击弹窗外部不消失
                            mMaterialDialog.setView(view)
                                    .show();
                            // Login is chained inside the register success callback, so it starts
                            // only after registration succeeds and uses the same validated email
                            // and password.
                            userController.register(email, pwd1, code, new UserController.UserCallbackListener() {
                                @Override
                                public void onSuccess(Object object) {
                                    //自动登录
                                    userController.login(email, pwd1, new UserController.UserCallbackListener() {
                                        @Override
                                        public void onSuccess(Object loginData) {
                                            if (mMaterialDialog != null) {
                                                mMaterialDialog.dismiss();
                                            }
                                            // Heart-rate history is requested from the server only
                                            // when the local store has none. Its callbacks are
                                            // empty, so nothing here waits on or reacts to the
                                            // outcome before the next screen opens.
                                            HeartRateDao heartRateDao = new HeartRateDao(CompleteRegistrationActivity.this);
                                            if (!heartRateDao.hasHeartRates()) {
                                                //如果没有心率数据就从服务器获取
                                                DeviceDataController deviceDataController = new DeviceDataController();
                                                deviceDataController.getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                                                    @Override
                                                    public void onSuccess(Object object) {
                                                    }

                                                    @Override
                                                    public void onFail(String result) {
                                                    }
                                                });
                                            }

                                            //设置信息页面
                                            Intent intent = new Intent(CompleteRegistrationActivity.this, AboutYouActivity.class);
                                            intent.putExtra("type", 1);
                                            startActivity(intent);

                                            ActivityManager.getInstance().registerOver();//注册界面关闭

                                            Toast.makeText(CompleteRegistrationActivity.this, getString(R.string.register_success), Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFail(String result) {
                                            // A failed login after a successful registration only
                                            // shows the message, and the user stays on this
                                            // screen.
                                            if (mMaterialDialog != null) {
                                                mMaterialDialog.dismiss();
                                            }

                                            Toast.makeText(CompleteRegistrationActivity.this, result, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                }

                                @Override
                                public void onFail(String result) {
                                    if (mMaterialDialog != null) {
                                        mMaterialDialog.dismiss();
                                    }

                                    // The raw failure string from the controller becomes the toast
                                    // text.
                                    Toast.makeText(CompleteRegistrationActivity.this, result, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            //修改密码
                            final UserController userController = new UserController();
                            mMaterialDialog = new MaterialDialog(this);
                            View view = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
                            mMaterialDialog.setCanceledOnTouchOutside(false);//点击弹窗外部不消失
                            mMaterialDialog.setView(view)
                                    .show();
                            // Resets the password with the code from the previous step; unlike
                            // sign-up, there is no automatic login afterwards.
                            userController.resetPassword(email, pwd1, code, new UserController.UserCallbackListener() {
                                @Override
                                public void onSuccess(Object object) {
                                    if (mMaterialDialog != null) {
                                        mMaterialDialog.dismiss();
                                    }

                                    ActivityManager.getInstance().forgetPasswordOver();//忘记密码页面关闭

                                    Toast.makeText(CompleteRegistrationActivity.this, getString(R.string.reset_success), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFail(String result) {
                                    if (mMaterialDialog != null) {
                                        mMaterialDialog.dismiss();
                                    }

                                    // Shows the fixed reset_fail text rather than the server's
                                    // message, unlike the sign-up path.
                                    Toast.makeText(CompleteRegistrationActivity.this, getString(R.string.reset_fail), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            }

            break;
        }
    }
}
