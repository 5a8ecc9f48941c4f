/*
 * Lets the user rename the connected wearable. The field is prefilled from the "name" extra, and a
 * watcher shows the clear icon only while the field has text. Saving passes a non-empty name to
 * WearableManager.modifyDeviceName with a DeviceNameListenerImpl. Only when that listener is told
 * a non-empty name does the activity broadcast the change, store the name in preferences and
 * close.
 */
package com.king.world.runto.activity;

import android.content.Intent;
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
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mediatek.wearable.DeviceNameListener;
import com.mediatek.wearable.WearableManager;

public class ChangeDeviceNameActivity extends BaseFragmentActivity implements View.OnClickListener{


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
        tv_title.setText(getString(R.string.change_device_name));
        btn_save = (Button) findViewById(R.id.btn_right);
        ed_name = (EditText) findViewById(R.id.ed_name);
        // The text is set before the watcher is added below, so the clear icon's visibility has to
        // be set by hand here. Without extras, the icon keeps the layout's own visibility until
        // the first edit.
        if (getIntent().getExtras() != null) {
            String name = getIntent().getExtras().getString("name");
            ed_name.setText(name);
            if (TextUtils.isEmpty(name)) {
                iv_clear.setVisibility(View.GONE);
            } else {
                // Places the cursor after the last character, so typing appends to the prefilled
                // name.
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
                final String n = ed_name.getText().toString();
                // An empty field only shows a toast, and nothing is sent to the device.
                if (TextUtils.isEmpty(n)) {
                    Toast.makeText(this, getString(R.string.nickname_not_null), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceNameListenerImpl l = new DeviceNameListenerImpl();
                    WearableManager.getInstance().modifyDeviceName(n, l);
                }
            }
                break;
            case R.id.iv_clear:
                // Emptying the field fires afterTextChanged, which hides the clear icon.
                ed_name.setText("");
                break;
        }
    }

    private class DeviceNameListenerImpl implements DeviceNameListener {

        @Override
        public void notifyDeviceName(String name) {
            if (!TextUtils.isEmpty(name)) {
                Intent intent = new Intent();
                intent.setAction("com.mtk.bluetoothle.action.DEVICE_NAME_CHANGED_ACTION");
                sendBroadcast(intent);
                SharedPreferencesUtils.setDeviceName(name);
                finish();
            }
        }
    }
}
