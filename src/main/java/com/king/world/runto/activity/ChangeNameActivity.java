/*
 * Edits the user's nickname. It uses the same layout, prefill, clear-icon and empty-check handling
 * as the device rename screen, but saves through UserController.changeUserInfo. The nickname
 * reaches local preferences only in the success callback. A failed request therefore leaves the
 * stored value unchanged and shows the failure message while the screen stays open.
 */
package com.king.world.runto.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.runto.R;
import com.king.world.runto.controller.UserController;
import com.king.world.runto.utils.SharedPreferencesUtils;

public class ChangeNameActivity extends BaseFragmentActivity implements View.OnClickListener{

    private ImageView iv_back, iv_clear;
    private TextView tv_title;
    private Button btn_save;
    private EditText ed_name;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_change_name);
    }

    @Override
    protected void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_left);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.change_nickname));
        btn_save = (Button) findViewById(R.id.btn_right);
        ed_name = (EditText) findViewById(R.id.ed_name);
        // The prefill happens before the watcher is attached, so the clear icon is shown or hidden
        // directly here. A missing extra leaves both the text and the icon as the layout defines
        // them.
        if (getIntent().getExtras() != null) {
            String name = getIntent().getExtras().getString("name");
            ed_name.setText(name);
            if (TextUtils.isEmpty(name)) {
                iv_clear.setVisibility(View.GONE);
            } else {
                ed_name.setSelection(name.length());
                iv_clear.setVisibility(View.VISIBLE);
            }
        }

        iv_clear.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        ed_name.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(ed_name.getText().toString())) {
                    iv_clear.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_right: {
                // Declared final so the anonymous callback below can read it when the request
                // ends.
                final String nickName = ed_name.getText().toString();
                if (TextUtils.isEmpty(nickName)) {
                    Toast.makeText(this, getString(R.string.nickname_not_null), Toast.LENGTH_SHORT).show();
                } else {
                    // The nickname is the second argument and every other field is null. The
                    // listener's onSuccess or onFail decides whether the screen closes.
                    new UserController().changeUserInfo(null, nickName, null, null, null, null, null, new UserController.UserCallbackListener() {
                        @Override
                        public void onSuccess(Object Object) {
                            // Storing the name only here keeps preferences in step with what the
                            // request accepted.
                            SharedPreferencesUtils.setNickname(nickName);
                            finish();
                        }

                        @Override
                        public void onFail(String msg) {
                            // The message comes straight from the controller and is shown as is.
                            Toast.makeText(ChangeNameActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
                break;
            case R.id.iv_clear:
                // Clearing the field fires afterTextChanged, which hides the clear icon.
                ed_name.setText("");
                break;
        }
    }
}
