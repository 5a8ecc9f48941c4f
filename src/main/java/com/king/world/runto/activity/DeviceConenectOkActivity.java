/*
 * Offers three ways forward once a watch is connected: register, log in, or skip. Every tap first
 * tells ActivityManager that the guide is over. It then opens the register or login screen, or,
 * for skip, signs in with an id derived from this phone and moves on to MainActivity.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.utils.DeviceUuidFactory;
import com.king.world.runto.R;
import com.king.world.runto.application.ActivityManager;
import com.king.world.runto.controller.UserController;

/**
 * 设备连上时打开的页面
 */
public class DeviceConenectOkActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Button btn_skip;
    private Button btn_login;

    private Button btn_register;

    /**
     * Kept in a field so the login callbacks can dismiss it.
     */
    private MaterialDialog mMaterialDialog;

    //以设备 id 登录，成功与否都进入主页
    private void loginLocal(String id) {
        mMaterialDialog = new MaterialDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
        mMaterialDialog.setCanceledOnTouchOutside(false);//点击弹窗外部不消失
        mMaterialDialog.setView(view)
                .show();

        final UserController userController = new UserController();
        userController.otherLogin(id, "9", new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object object) {
                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }

                Intent intent = new Intent(DeviceConenectOkActivity.this, MainActivity.class);
                startActivity(intent);
                // finish removes this screen, so going back from MainActivity does not return
                // here.
                finish();
            }

            @Override
            public void onFail(String result) {
                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }

                // A failed skip login still shows the server message and then goes to
                // MainActivity, so this screen closes either way.
                Toast.makeText(DeviceConenectOkActivity.this, result, Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(DeviceConenectOkActivity.this, MainActivity.class);
                startActivity(intent);

                finish();
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_device_connect_ok);
    }

    @Override
    protected void findViews() {
        btn_skip = (Button) findViewById(R.id.btn_skip);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_register = (Button) findViewById(R.id.btn_register);

        btn_skip.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs on every tap, including ids not handled below, before any target screen opens.
        ActivityManager.getInstance().guideOver();
        switch (v.getId()) {
            case R.id.btn_register:
                Intent intent_reg = new Intent(DeviceConenectOkActivity.this, NewRegister108Activity.class);
                startActivity(intent_reg);
                break;
            case R.id.btn_login:
                Intent intent_login = new Intent(DeviceConenectOkActivity.this, NewLogingActivity.class);
                startActivity(intent_login);
                break;
            case R.id.btn_skip:
                // The skip path needs no user credentials; DeviceUuidFactory supplies the id
                // passed to loginLocal.
                loginLocal(new DeviceUuidFactory(this).getDeviceUuid().toString());
                break;
            default:
                break;
        }
    }
}
