/*
 * Registers a new account from an email address and a password typed twice, or resets a password,
 * depending on the type field. findViews binds the views, hides the title bar's right button and
 * wires the back and register buttons to onClick, then calls init to colour the bars. When type is
 * 0, a valid submit calls UserController.register. On success it logs in with the same
 * credentials, may start a heart-rate download, opens AboutYouActivity and calls registerOver.
 * When type is any other value, resetPassword is called instead. Both paths keep one progress
 * dialog on screen from the start of the request until its final callback.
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
 * 注册
 */

public class EmailRegistrationActivity extends BaseFragmentActivity implements View.OnClickListener{

    private ImageView iv_back;
    private TextView tv_title;
    private Button btn_register, btn_right;
    private EditText ed_email, ed_pwd1, ed_pwd2;
    private LinearLayout llyt_title;
    /**
     * Set on each submit and read again later inside the nested callbacks, so the login that
     * follows registration uses the same email and password.
     */
    String email, pwssword;
    /**
     * The verification code passed to resetPassword in the non-zero type branch.
     */
    String code;
    private MaterialDialog mMaterialDialog;
    /**
     * Selects the submit path. The default of 0 means register then log in, and any other value
     * means reset the password.
     */
    int type;
    // 验证邮箱
    private boolean emailFormat(String email) {
        Pattern pattern = Pattern
                .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        return pattern.matcher((CharSequence) email).matches();
    }
    @Override
    protected void findViews() {
        llyt_title = (LinearLayout) findViewById(R.id.include_title_bar);
        iv_back = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.register));
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.GONE);
        iv_back.setImageResource(R.mipmap.all_back);
        ed_pwd1 = (EditText) findViewById(R.id.ed_pwd);
        ed_pwd2 = (EditText) findViewById(R.id.ed_pwd2);
        ed_email = (EditText) findViewById(R.id.ed_email);
        btn_register = (Button) findViewById(R.id.btn_register);
        iv_back.setOnClickListener(this);
        btn_register.setOnClickListener(this);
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
            // 关闭
            case R.id.iv_left:
                finish();
                break;

            // Unlike the login screen, these fields are not trimmed, so an email with a trailing
            // space fails the format check. Checks run in order: empty email, email format, empty
            // password, password pattern, length, then whether the two entries match.
            case R.id.btn_register:

                String password1 = ed_pwd1.getText().toString();
                String password2 = ed_pwd2.getText().toString();
                email = ed_email.getText().toString();

                // Requires 6 to 16 ASCII letters or digits that are neither all digits nor all
                // letters. For example, "abc123" passes, "123456" and "abcdef" fail, and "abc12"
                // fails on length.
                String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
                Pattern mPattern = Pattern.compile(regex);
                Matcher mMatcher = mPattern.matcher(password1);
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(this, getString(R.string.email_not_null), Toast.LENGTH_SHORT).show();
                } else if (!emailFormat(email)) {
                    Toast.makeText(this, getString(R.string.email_error), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password1)) {
                    Toast.makeText(this, getString(R.string.pwd_not_null), Toast.LENGTH_SHORT).show();
                } else if (!mMatcher.matches()) {
                    Toast.makeText(this, getString(R.string.pwd_format_error), Toast.LENGTH_SHORT).show();
                } else if (password1.length() < 6) {
                    Toast.makeText(this, getString(R.string.pwd_length_error), Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(password2) && password2.equals(password1)) {
                    pwssword = password1;
                    if (type == 0) {
                        final UserController controller = new UserController();
                        mMaterialDialog = new MaterialDialog(this);
                        View view = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
                        mMaterialDialog.setCanceledOnTouchOutside(false);
                        mMaterialDialog.setView(view).show();
                        // The dialog is not dismissed when registration succeeds. It stays up
                        // through the login call that follows and is closed only by register
                        // onFail or by one of the login callbacks.
                        controller.register(email, pwssword, new UserController.UserCallbackListener() {
                            @Override
                            public void onFail(String errMsg) {
                                if (mMaterialDialog != null) {
                                    mMaterialDialog.dismiss();
                                }
                                Toast.makeText(EmailRegistrationActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(Object response) {
                                Toast.makeText(EmailRegistrationActivity.this, getString(R.string.register_success), Toast.LENGTH_SHORT).show();
                                // Reuses the same controller and the stored email and pwssword
                                // fields, which are final-free fields and not locals, so the
                                // anonymous callback can read them.
                                controller.login(email, pwssword, new UserController.UserCallbackListener() {
                                    @Override
                                    public void onFail(String errMsg) {
                                        if (mMaterialDialog != null) {
                                            mMaterialDialog.dismiss();
                                        }
                                        Toast.makeText(EmailRegistrationActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onSuccess(Object response) {
                                        if (mMaterialDialog != null) {
                                            mMaterialDialog.dismiss();
                                        }

                                        // Starts a heart-rate download only when the local store
                                        // has none. Its callbacks are empty, and the code below
                                        // does not wait for it.
                                        HeartRateDao dao = new HeartRateDao(EmailRegistrationActivity.this);
                                        if (!dao.hasHeartRates()) {
                                            DeviceDataController controller1 = new DeviceDataController();
                                            controller1.getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                                                @Override
                                                public void onFail(String errMsg) {
                                                }

                                                @Override
                                                public void onSuccess(Object response) {
                                                }
                                            });
                                        }

                                        // The extra "type" with value 1 is passed to
                                        // AboutYouActivity. registerOver is called after
                                        // startActivity, and this screen does not finish itself.
                                        Intent intent = new Intent(EmailRegistrationActivity.this, AboutYouActivity.class);
                                        intent.putExtra("type", 1);
                                        startActivity(intent);
                                        ActivityManager.getInstance().registerOver();
                                        Toast.makeText(EmailRegistrationActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    } else {
                        UserController controller = new UserController();
                        mMaterialDialog = new MaterialDialog(EmailRegistrationActivity.this);
                        View view = LayoutInflater.from(EmailRegistrationActivity.this).inflate(R.layout.progressbar_item, null);
                        mMaterialDialog.setCanceledOnTouchOutside(false);
                        mMaterialDialog.setView(view).show();
                        controller.resetPassword(email, pwssword, code, new UserController.UserCallbackListener() {
                            @Override
                            public void onFail(String errMsg) {
                                if (mMaterialDialog != null) {
                                    mMaterialDialog.dismiss();
                                }
                                // Shows the fixed reset_fail text instead of errMsg, so the
                                // server's reason is not displayed here.
                                Toast.makeText(EmailRegistrationActivity.this, getString(R.string.reset_fail), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(Object response) {
                                if (mMaterialDialog != null) {
                                    mMaterialDialog.dismiss();
                                }
                                ActivityManager.getInstance().forgetPasswordOver();
                                Toast.makeText(EmailRegistrationActivity.this, getString(R.string.reset_success), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    Toast.makeText(this, getString(R.string.two_pwd_not_match), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_register_email);
    }
}
