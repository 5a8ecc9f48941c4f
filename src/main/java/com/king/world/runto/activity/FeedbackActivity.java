/*
 * Collects a feedback message, an optional contact email and one of three categories, then sends
 * them through UserController. The three category buttons share the type field: each tap stores 1,
 * 2 or 3 and calls chooseType() to restyle all three buttons, and findViews() pre-styles the first
 * button to match the default of 1. On submit, onClick() trims both inputs, rejects an empty
 * message, and checks the contact with emailFormat() only if one was typed. It closes the screen
 * only when the controller's callback reports success.
 */
package com.king.world.runto.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.runto.R;
import com.king.world.runto.controller.UserController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * des:意见反馈
 */

public class FeedbackActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText ed_content, ed_contact;
    private ImageView iv_back;
    private TextView tv_title;
    private Button btn_save, btn_type1, btn_type2, btn_type3, btn_submit;
    /**
     * Selected category sent with the feedback. The three button cases in onClick() keep it in
     * 1..3, and it starts at 1, so a user who never taps a category still sends type 1.
     */
    private int type = 1;

    @Override
    protected void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.feedback));
        btn_save = (Button) findViewById(R.id.btn_right);
        btn_type1 = (Button) findViewById(R.id.btn_type1);
        btn_type2 = (Button) findViewById(R.id.btn_type2);
        btn_type3 = (Button) findViewById(R.id.btn_type3);
        // Highlights the first category so the screen matches the initial type of 1 before any
        // tap, without calling chooseType().
        btn_type1.setBackgroundResource(R.drawable.shap_btn_stroke_blue);
        btn_type1.setTextColor(getResources().getColor(R.color.fb_color));
        btn_submit = (Button) findViewById(R.id.btn_submit);
        ed_content = (EditText) findViewById(R.id.ed_content);
        ed_contact = (EditText) findViewById(R.id.ed_contact);
        iv_back.setOnClickListener(this);
        btn_type1.setOnClickListener(this);
        btn_type2.setOnClickListener(this);
        btn_type3.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // The shared title bar's right button has no use on this screen, so it is hidden.
        btn_save.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /*反馈*/
            case R.id.btn_submit:
                String content = ed_content.getText().toString().trim();
                String contact = ed_contact.getText().toString().trim();
                // The message is required; an input of only spaces counts as empty because of the
                // trim above.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, getString(R.string.content_not_null), Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(contact) && !emailFormat(contact)) {
                    Toast.makeText(this, getString(R.string.email_error), Toast.LENGTH_SHORT).show();
                } else {
                    UserController userController = new UserController();
                    // The request reports back through the listener, and the screen stays open
                    // with its inputs until onSuccess() runs.
                    userController.feedback(type, content, contact, new UserController.UserCallbackListener() {
                        @Override
                        public void onSuccess(Object data) {
                            Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_success), Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onFail(String error) {
                            // The controller's error text is shown as is, and the inputs are kept
                            // so the user can submit again.
                            Toast.makeText(FeedbackActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            /*返回*/
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_type1:
                type = 1;
                chooseType(type);
                break;
            case R.id.btn_type2:
                type = 2;
                chooseType(type);
                break;
            case R.id.btn_type3:
                type = 3;
                chooseType(type);
                break;
        }
    }

    /**
     * Gives the chosen button the blue stroke and fb_color text and resets the other two to the
     * black stroke and light black text. Any value other than 1, 2 or 3 changes nothing. The
     * parameter shadows the field of the same name.
     */
    private void chooseType(int type) {
        switch (type) {
            case 1:
                btn_type1.setBackgroundResource(R.drawable.shap_btn_stroke_blue);
                btn_type1.setTextColor(getResources().getColor(R.color.fb_color));

                btn_type2.setBackgroundResource(R.drawable.shap_btn_stroke_black);
                btn_type2.setTextColor(getResources().getColor(R.color.text_light_black));
                btn_type3.setBackgroundResource(R.drawable.shap_btn_stroke_black);
                btn_type3.setTextColor(getResources().getColor(R.color.text_light_black));
                break;
            case 2:
                btn_type1.setBackgroundResource(R.drawable.shap_btn_stroke_black);
                btn_type1.setTextColor(getResources().getColor(R.color.text_light_black));

                btn_type2.setBackgroundResource(R.drawable.shap_btn_stroke_blue);
                btn_type2.setTextColor(getResources().getColor(R.color.fb_color));
                btn_type3.setBackgroundResource(R.drawable.shap_btn_stroke_black);
                btn_type3.setTextColor(getResources().getColor(R.color.text_light_black));
                break;
            case 3:
                btn_type1.setBackgroundResource(R.drawable.shap_btn_stroke_black);
                btn_type1.setTextColor(getResources().getColor(R.color.text_light_black));

                btn_type2.setBackgroundResource(R.drawable.shap_btn_stroke_black);
                btn_type2.setTextColor(getResources().getColor(R.color.text_light_black));

                btn_type3.setBackgroundResource(R.drawable.shap_btn_stroke_blue);
                btn_type3.setTextColor(getResources().getColor(R.color.fb_color));
                break;
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_feedback);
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
