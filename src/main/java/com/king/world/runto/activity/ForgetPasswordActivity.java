/*
 * Checks an email address and a new password entered to reset a forgotten password, then hands
 * both to EmailVerifyActivity. onClick() runs the checks in a fixed order and stops at the first
 * one that fails, showing that check's message. Only when all checks pass does it start the next
 * screen. emailFormat() applies the same pattern as the feedback screen.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.runto.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码
 */

public class ForgetPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText ed_email, ed_pwd;
    private ImageView iv_back;
    private TextView tv_title;
    private Button btn_save, btn_send;

    @Override
    protected void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.forget));
        btn_save = (Button) findViewById(R.id.btn_right);
        btn_send = (Button) findViewById(R.id.btn_send);
        ed_email = (EditText) findViewById(R.id.ed_email);
        ed_pwd = (EditText) findViewById(R.id.ed_pwd);
        iv_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_save.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /*发送邮件*/
            case R.id.btn_send:
                // The email is not trimmed, unlike the password, so a trailing space passes the
                // empty check but makes emailFormat() fail.
                String email = ed_email.getText().toString();
                String pwd = ed_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(this, getString(R.string.email_not_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, getString(R.string.pwd_not_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!emailFormat(email)) {
                    Toast.makeText(this, getString(R.string.email_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length is counted after trimming: "12345" is rejected, "123456" passes.
                if (pwd.length() < 6) {
                    Toast.makeText(this, getString(R.string.pwd_length_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The extras carry the untrimmed email, the trimmed password and type 2. This
                // screen is not finished, so it stays on the back stack.
                Intent intent = new Intent(ForgetPasswordActivity.this, EmailVerifyActivity.class);
                intent.putExtra("email", email);
                intent.putExtra("password", pwd);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            /*返回*/
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_forget);
    }


    private boolean emailFormat(String email) {
        boolean tag = true;
        final String pattern1 = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher mat = pattern.matcher(email);
        if (!mat.matches()) {
            tag = false;
        }
        return tag;
    }
}
