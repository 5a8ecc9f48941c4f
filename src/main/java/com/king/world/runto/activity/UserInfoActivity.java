/*
 * Shows the user's profile values from stored preferences and lets height, weight, gender and
 * region each be edited in a dialog holding a wheel picker. The nickname is edited on a separate
 * screen, and its row reloads from preferences when that screen returns. Each dialog's OK button
 * sends only the changed value through UserController. The local preference and label change only
 * in the success callback, and a failure shows the message as a toast. Every dialog reuses the
 * dialog_height layout, and its matching init method fills the wheel and stores it in a field that
 * the OK handler reads later.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.system.widget.MaterialDialog;
import com.king.world.runto.R;
import com.king.world.runto.controller.UserController;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;

public class UserInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout rlyt_nickname, rlyt_weight, rlyt_height, rlyt_gender, rlyt_region;
    private Button btn_logout, btn_save;

    private TextView tv_name, tv_weight, tv_height, tv_gender, tv_title, tv_region;
    /**
     * Each field is reassigned every time its dialog opens, and that dialog's OK handler and
     * callback read the selection from it.
     */
    private WheelView heightWheelView, weightWheelView, genderWheelView, regionWheelView;

    private ImageView iv_back;

    /**
     * Country names from the country string array, loaded in findViews and copied into the region
     * wheel by createRegion.
     */
    private String[] countrys;

    @Override
    protected void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.userinfo));

        btn_save = (Button) findViewById(R.id.btn_right);
        btn_logout = (Button) findViewById(R.id.btn_logout);

        rlyt_nickname = (RelativeLayout) findViewById(R.id.rlyt_nickname);
        tv_name = (TextView) findViewById(R.id.tv_nickname);
        tv_name.setText(SharedPreferencesUtils.getNickname());

        rlyt_height = (RelativeLayout) findViewById(R.id.rlyt_height);
        tv_height = (TextView) findViewById(R.id.tv_height);
        // Height and weight are stored as plain numbers, and the units are added only for display.
        tv_height.setText(SharedPreferencesUtils.getHeight() + "cm");

        rlyt_weight = (RelativeLayout) findViewById(R.id.rlyt_weight);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_weight.setText(SharedPreferencesUtils.getWeight() + "kg");

        rlyt_gender = (RelativeLayout) findViewById(R.id.rlyt_gender);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        // Shown as returned from preferences; the gender dialog stores 0 for the male label and 1
        // for any other choice.
        tv_gender.setText(SharedPreferencesUtils.getGender());

        rlyt_region = (RelativeLayout) findViewById(R.id.rlyt_region);
        tv_region = (TextView) findViewById(R.id.tv_region);
        tv_region.setText(SharedPreferencesUtils.getRegion());

        iv_back.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        rlyt_nickname.setOnClickListener(this);
        rlyt_height.setOnClickListener(this);
        rlyt_weight.setOnClickListener(this);
        rlyt_gender.setOnClickListener(this);
        rlyt_region.setOnClickListener(this);

        // The title bar's right button has no use on this screen.
        btn_save.setVisibility(View.GONE);

        countrys = getResources().getStringArray(R.array.country);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 101 is the nickname screen; the name is reloaded from preferences whatever
            // the result code, so the row shows the name stored at that point.
            case 101:
                tv_name.setText(SharedPreferencesUtils.getNickname());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlyt_nickname:
                Intent intent1 = new Intent(this, ChangeNameActivity.class);
                // The current name goes along under the name extra.
                intent1.putExtra("name", tv_name.getText().toString());
                startActivityForResult(intent1, 101);
                break;
            case R.id.btn_logout:
                // Logout clears the login flag and user id, then returns result code 1 to the
                // caller before closing.
                SharedPreferencesUtils.setIsLogin(false);
                SharedPreferencesUtils.setUserId(null);
                Intent intent = new Intent();
                UserInfoActivity.this.setResult(1, intent);
                UserInfoActivity.this.finish();
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.rlyt_height:
                View view = getLayoutInflater().inflate(R.layout.dialog_height, null);
                // dialog_height serves all four pickers, each through the view with the wheelview
                // id.
                final MaterialDialog heightDialog = new MaterialDialog(this).setContentView(view);
                initWheel(view);
                // The dialog is dismissed before the request, so the outcome shows only as a label
                // update or a toast.
                heightDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        heightDialog.dismiss();
                        UserController userController = new UserController();
                        // Only the third argument is set, carrying the new height; all others are
                        // null. onSuccess reads the selection again instead of a captured value,
                        // so the wheel's state at callback time is what gets stored.
                        userController.changeUserInfo(null, null, heightWheelView.getSelectionItem().toString(), null, null, null, null, new UserController.UserCallbackListener() {
                            @Override
                            public void onSuccess(Object object) {
                                SharedPreferencesUtils.setHeight(heightWheelView.getSelectionItem().toString());
                                tv_height.setText(heightWheelView.getSelectionItem().toString() + "cm");
                            }

                            @Override
                            public void onFail(String msg) {
                                // On failure no preference or label changes, and the old value
                                // stays on screen.
                                Toast.makeText(UserInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        heightDialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(true);
                heightDialog.show();
                break;
            case R.id.rlyt_weight:
                View view1 = getLayoutInflater().inflate(R.layout.dialog_height, null);
                final MaterialDialog weightDialog = new MaterialDialog(this).setContentView(view1);
                initWheelWeight(view1);
                weightDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        weightDialog.dismiss();
                        UserController userController = new UserController();
                        // Same flow as height, with the weight in the fourth argument.
                        userController.changeUserInfo(null, null, null, weightWheelView.getSelectionItem().toString(), null, null, null, new UserController.UserCallbackListener() {
                            @Override
                            public void onSuccess(Object object) {
                                SharedPreferencesUtils.setWeight(weightWheelView.getSelectionItem().toString());
                                tv_weight.setText(weightWheelView.getSelectionItem().toString() + "kg");
                            }

                            @Override
                            public void onFail(String msg) {
                                Toast.makeText(UserInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        weightDialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(true);
                weightDialog.show();
                break;
            case R.id.rlyt_gender:
                View view2 = getLayoutInflater().inflate(R.layout.dialog_height, null);
                final MaterialDialog genderDialog = new MaterialDialog(this).setContentView(view2);
                initWheelGender(view2);
                genderDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        genderDialog.dismiss();
                        UserController userController = new UserController();
                        // The male label maps to 0, any other choice to 1; the code is sent and
                        // stored, while the label is what gets shown.
                        String gender = genderWheelView.getSelectionItem().toString().equals(getString(R.string.male)) ? "0" : "1";
                        userController.changeUserInfo(null, null, null, null, null, gender, null, new UserController.UserCallbackListener() {
                            @Override
                            public void onSuccess(Object object) {
                                // gender is the 0 or 1 code from above, captured by the callback.
                                SharedPreferencesUtils.setGender(gender);
                                tv_gender.setText(genderWheelView.getSelectionItem().toString());
                            }

                            @Override
                            public void onFail(String msg) {
                                Toast.makeText(UserInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        genderDialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(true);
                genderDialog.show();
                break;
            case R.id.rlyt_region:
                View view3 = getLayoutInflater().inflate(R.layout.dialog_height, null);
                final MaterialDialog regionDialog = new MaterialDialog(this).setContentView(view3);
                initWheelRegion(view3);
                regionDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        regionDialog.dismiss();
                        UserController userController = new UserController();
                        // Region goes in the first argument, as the selected country name.
                        userController.changeUserInfo(regionWheelView.getSelectionItem().toString(), null, null, null, null, null, null, new UserController.UserCallbackListener() {
                            @Override
                            public void onSuccess(Object object) {
                                SharedPreferencesUtils.setRegion(regionWheelView.getSelectionItem().toString());
                                tv_region.setText(regionWheelView.getSelectionItem().toString());
                            }

                            @Override
                            public void onFail(String msg) {
                                Toast.makeText(UserInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        regionDialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(true);
                regionDialog.show();
                break;
        }
    }

    /**
     * Copies the countries into a new list in array order.
     */
    private ArrayList<String> createRegion() {
        final ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < countrys.length; i++) {
            list.add(countrys[i]);
        }
        return list;
    }

    /**
     * 121 heights, from 100 to 220 cm inclusive.
     */
    private ArrayList<String> createHeights() {
        final ArrayList<String> list = new ArrayList<String>();
        for (int i = 100; i <= 220; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * 261 weights, from 20 to 280 kg inclusive.
     */
    private ArrayList<String> createWeight() {
        final ArrayList<String> list = new ArrayList<String>();
        for (int i = 20; i <= 280; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Two entries, the male label and then the female label, read from resources on each call.
     */
    private ArrayList<String> createGender() {
        final ArrayList<String> list = new ArrayList<String>();
        list.add(getString(R.string.male));
        list.add(getString(R.string.female));
        return list;
    }

    private void initWheel(View view) {
        heightWheelView = (WheelView) view.findViewById(R.id.wheelview);
        // Each wheel gets a text adapter, the Holo skin, and a style with the selected item in
        // blue and the others in gray.
        heightWheelView.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        heightWheelView.setSkin(WheelView.Skin.Holo);
        heightWheelView.setWheelData(createHeights());  // 数据集合
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#0288ce");
        style.textColor = Color.GRAY;
        style.selectedTextSize = 20;
        heightWheelView.setStyle(style);
        heightWheelView.setExtraText("cm", Color.parseColor("#0288ce"), 40, 100);
        // The list starts at 100, so item n is height 100 + n and a stored 170 selects position
        // 70. The stored height must parse as an integer, since Integer.parseInt throws otherwise.
        heightWheelView.setSelection(Integer.parseInt(SharedPreferencesUtils.getHeight()) - 100);
    }

    private void initWheelWeight(View view) {
        weightWheelView = (WheelView) view.findViewById(R.id.wheelview);
        weightWheelView.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        weightWheelView.setSkin(WheelView.Skin.Holo);
        weightWheelView.setWheelData(createWeight());  // 数据集合
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#0288ce");
        style.textColor = Color.GRAY;
        style.selectedTextSize = 20;
        weightWheelView.setStyle(style);
        weightWheelView.setExtraText("kg", Color.parseColor("#0288ce"), 40, 100);
        // Item n is weight 20 + n, so a stored 60 selects position 40; the stored weight must
        // parse as an integer.
        weightWheelView.setSelection(Integer.parseInt(SharedPreferencesUtils.getWeight()) - 20);
    }

    /**
     * Fills the gender wheel with the two labels; unlike height and weight, no position is set
     * from the stored gender.
     */
    private void initWheelGender(View view) {
        genderWheelView = (WheelView) view.findViewById(R.id.wheelview);
        genderWheelView.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        genderWheelView.setSkin(WheelView.Skin.Holo);
        genderWheelView.setWheelData(createGender());  // 数据集合
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#0288ce");
        style.textColor = Color.GRAY;
        style.selectedTextSize = 20;
        genderWheelView.setStyle(style);
        genderWheelView.setExtraText("", Color.parseColor("#0288ce"), 40, 100);
    }

    /**
     * Fills the region wheel with the country list; no position is set from the stored region.
     */
    private void initWheelRegion(View view) {
        regionWheelView = (WheelView) view.findViewById(R.id.wheelview);
        regionWheelView.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        regionWheelView.setSkin(WheelView.Skin.Holo);
        regionWheelView.setWheelData(createRegion());  // 数据集合
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#0288ce");
        style.textColor = Color.GRAY;
        style.selectedTextSize = 20;
        regionWheelView.setStyle(style);
        regionWheelView.setExtraText("", Color.parseColor("#0288ce"), 40, 100);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_userinfo);
    }

}
