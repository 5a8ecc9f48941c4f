/*
 * Collects an email address for a password reset, checks that it is non-empty and well formed,
 * then opens CodeActivity with it. The base class's setContentView and findViews hooks inflate the
 * layout and bind the views, and findViews ends by calling init to color the status and title
 * bars. In onClick, the back icon closes the screen and the next button runs the checks.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.runto.R;
import com.king.world.runto.utils.StatusBarCompat;

import java.util.regex.Pattern;

public class NewForgetActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText ed_email;
    private Button btn_next;
    private ImageView iv_back;
    private TextView tv_title;
    private Button btn_register;
    private LinearLayout llyt_title;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_forget_new);
    }

    @Override
    protected void findViews() {

        llyt_title = (LinearLayout) findViewById(R.id.include_title_bar);
        iv_back = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The shared title bar is reused here: it gets the reset-password title, its right button
        // is hidden and the left icon becomes a cancel image.
        tv_title.setText(getString(R.string.reset_pwd));
        btn_register= (Button) findViewById(R.id.btn_right);
        btn_register.setVisibility(View.GONE);
        btn_next= (Button) findViewById(R.id.btn_next);
        iv_back.setImageResource(R.mipmap.all_cancle);
        ed_email = (EditText) findViewById(R.id.ed_email);
        iv_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        // init uses llyt_title, so it must run after that view is found.
        init();

    }

    @Override
    public void init() {

        StatusBarCompat.compat(this,getResources().getColor(R.color.profile_bg));
        llyt_title.setBackgroundResource(R.color.profile_bg);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_next:

                // Input is trimmed before both checks, so an entry of only spaces counts as empty.
                String emailStr = ed_email.getText().toString().trim();

                if (TextUtils.isEmpty(emailStr)){

                    Toast.makeText(this, getString(R.string.email_not_null), Toast.LENGTH_SHORT).show();
                    return;
                }

                if(!emailFormat(emailStr)){
                    Toast.makeText(this, getString(R.string.email_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent=new Intent(this,CodeActivity.class);
                intent.putExtra("email",emailStr);
                // CodeActivity receives the trimmed address and a type of 1 as extras.
                intent.putExtra("type",1);
                startActivity(intent);
                break;
        }

    }
    /**
     * 判断邮箱格式
     * @param emailStr
     * @return
     */
    private boolean emailFormat(String emailStr) {
        Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        return emailPattern.matcher(emailStr).matches();
    }


}
