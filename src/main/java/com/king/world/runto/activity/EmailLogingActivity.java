/*
 * Lets the user sign in with an email address and password, or open the register and
 * forgot-password screens. findViews binds the title bar and form views, wires the close, register
 * and forgot links to onClick, then calls init, which colours the status and title bars and gives
 * the login button its own listener. A login press validates the two fields locally, shows a
 * progress dialog and calls UserController.login. On success the dialog is dismissed, a heart-rate
 * download may start, MainActivity opens and ActivityManager's loginOver is called. On failure the
 * server's message is shown.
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

import java.util.regex.Pattern;

public class EmailLogingActivity extends BaseFragmentActivity implements View.OnClickListener{

    private ImageView iv_back;
    private TextView tv_title, tv_forget;
    private Button btn_register, btn_login;
    private EditText ed_email, ed_pwd;
    private LinearLayout llyt_title;
    /**
     * The progress dialog from the latest login press. Each press creates a new one, and the login
     * callbacks dismiss whichever one the field holds at that moment.
     */
    private MaterialDialog mMaterialDialog;
    // 验证邮箱
    private boolean emailFormat(String email) {
        Pattern pattern = Pattern
                .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        return pattern.matcher((CharSequence) email).matches();
    }
    /**
     * Ends by calling init, which must come after the lookups because it uses llyt_title and
     * btn_login.
     */
    @Override
    protected void findViews() {
        llyt_title = (LinearLayout) findViewById(R.id.include_title_bar);
        iv_back = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.login));
        btn_register = (Button) findViewById(R.id.btn_right);
        btn_register.setText(getString(R.string.register));
        iv_back.setImageResource(R.mipmap.all_cancle);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        btn_login = (Button) findViewById(R.id.btn_login);
        ed_email = (EditText) findViewById(R.id.ed_email);
        ed_pwd = (EditText) findViewById(R.id.ed_pwd);
        iv_back.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        init();
    }

    @Override
    public void init() {
        StatusBarCompat.compat(this, getResources().getColor(R.color.profile_bg));
        llyt_title.setBackgroundResource(R.color.profile_bg);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String email = ed_email.getText().toString().trim();
                String pwssword = ed_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(EmailLogingActivity.this, getString(R.string.email_not_null), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwssword)){
                    Toast.makeText(EmailLogingActivity.this, getString(R.string.pwd_not_null), Toast.LENGTH_SHORT).show();
                }else if (!emailFormat(email)) {
                    Toast.makeText(EmailLogingActivity.this, getString(R.string.email_error), Toast.LENGTH_SHORT).show();
                } else if (pwssword.length() < 6) {
                    Toast.makeText(EmailLogingActivity.this, getString(R.string.pwd_length_error), Toast.LENGTH_SHORT).show();
                } else {
                    mMaterialDialog = new MaterialDialog(EmailLogingActivity.this);
                    View view = LayoutInflater.from(EmailLogingActivity.this).inflate(R.layout.progressbar_item, null);
                    // Because of this setting, touching outside the dialog does not close it, so
                    // it stays up until onFail or onSuccess dismisses it.
                    mMaterialDialog.setCanceledOnTouchOutside(false);
                    mMaterialDialog.setView(view).show();
                    UserController controller = new UserController();
                    controller.login(email, pwssword, new UserController.UserCallbackListener() {
                        @Override
                        public void onFail(String errMsg) {
                            if (mMaterialDialog != null) {
                                mMaterialDialog.dismiss();
                            }
                            Toast.makeText(EmailLogingActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Object response) {
                            if (mMaterialDialog != null) {
                                mMaterialDialog.dismiss();
                            }

                            // If the local store reports no heart rates, a download starts. Its
                            // callbacks are empty, and the navigation below does not wait for it.
                            HeartRateDao dao = new HeartRateDao(EmailLogingActivity.this);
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

                            // MainActivity is started before loginOver is called. This activity
                            // never calls finish itself.
                            Intent intent = new Intent(EmailLogingActivity.this, MainActivity.class);
                            startActivity(intent);
                            ActivityManager.getInstance().loginOver();
                            Toast.makeText(EmailLogingActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Handles only the close icon, the register button and the forgot-password link. The login
     * button uses the separate listener set in init.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 关闭
            case R.id.iv_left:
                finish();
                break;
            // 注册
            case R.id.btn_right:
                startActivity(new Intent(this, NewRegister108Activity.class));
                break;
            // 忘记密码
            case R.id.tv_forget:
                startActivity(new Intent(this, NewForgetActivity.class));
                break;
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login_email);
    }
}
