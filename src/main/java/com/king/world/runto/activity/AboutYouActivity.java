/*
 * Edits the signed-in user's profile (nickname, avatar, gender, age, weight and height), prefilled
 * from SharedPreferencesUtils. A new avatar comes from the camera (request 2001) or the gallery
 * (2000); either path goes through CommonUtils.cutPhoto for cropping. The crop result (2002)
 * fetches an upload token from UserController, uploads the cropped file with UploadManager and
 * stores the avatar path from the reply. Saving sends the fields to the server through
 * changeUserInfo, and only on success stores them locally and broadcasts a pedometer command built
 * for the stored protocol type. The intent's "type" value of 1 shows a skip button, makes back
 * open the logout dialog, and opens MainActivity after a save.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.system.widget.uploadPic.CommonUtils;
import com.garsavan.library.system.widget.uploadPic.FileUtil;
import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.R;
import com.king.world.runto.controller.UserController;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.king.world.runto.utils.StatusBarCompat;
import com.king.world.runto.view.ChoosePhotoPopupWindow;
import com.king.world.runto.view.ChooseProfilePopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:个人信息
 */

public class AboutYouActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView iv_back, iv_camera;
    private RelativeLayout rlyt_age, rlyt_weight, rlyt_height, rlyt_gender;
    private TextView tv_title, tv_age, tv_weight, tv_height, tv_gender;
    private LinearLayout llyt_title;
    private Button btn_skip, btn_save;
    private EditText ed_name;
    /**
     * Kept in a field so the asynchronous upload callback can dismiss the photo popup once the new
     * avatar is in place.
     */
    private ChoosePhotoPopupWindow choosePhotoPopupWindow;
    /**
     * One shared field for all four choosers; each onSave dismisses whichever chooser was created
     * most recently.
     */
    private ChooseProfilePopupWindow popupWindow;
    /**
     * Reused for both the logout confirmation and the upload progress dialog, so a null check
     * guards each dismiss.
     */
    private MaterialDialog mMaterialDialog;

    /**
     * Filled in the btn_save handler and read again in the asynchronous success callback; weight
     * and height are kept without units and age as a seconds string.
     */
    private String weight, age, height, name, gender;
    /**
     * Prefix of the upload key, which becomes "avatar/" + user id + current millis + ".jpg".
     */
    private static final String FILEHEAD = "avatar/";
    /**
     * Set from the launching intent in init; only the value 1 changes behaviour (skip button,
     * logout on back, MainActivity after saving).
     */
    private int type;

    /**
     * 初始化控件数据
     */
    private void initData(int type) {
        if (type == 1) {
            btn_skip.setVisibility(View.VISIBLE);
        } else {
            btn_skip.setVisibility(View.GONE);
        }

        // The stored avatar is only loaded when it is non-empty, so the layout's default image
        // stays otherwise.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getAvatar())) {
            ImageLoader.getInstance().displayImage(SharedPreferencesUtils.getAvatar(), iv_camera);
        }

        ed_name.setText(SharedPreferencesUtils.getNickname());
        tv_gender.setText(SharedPreferencesUtils.getGender());
        int currentYear;
        // A stored value of 0 shows a default age of 25. Otherwise the stored value is read as
        // milliseconds by new Date, and the age is the current year minus that year; a birth year
        // 30 below the current year shows 30.
        if (SharedPreferencesUtils.getAge() == 0) {
            currentYear = 25;
        } else {
            int year = Integer.parseInt(DateTool.DateToStr(new Date(SharedPreferencesUtils.getAge()), "yyyy"));
            currentYear = Integer.parseInt(DateTool.DateToStr(new Date(System.currentTimeMillis()), "yyyy")) - year;
        }
        tv_age.setText(String.valueOf(currentYear));
        // Units are appended for display; btn_save strips "kg" and "cm" again before sending.
        tv_weight.setText(SharedPreferencesUtils.getWeight() + "kg");
        tv_height.setText(SharedPreferencesUtils.getHeight() + "cm");
    }

    /**
     * Sends the command string as raw bytes in a broadcast, under the "EXTRA_DATA" extra, for a
     * receiver registered for this action.
     */
    private void setProfile(String value) {
        Intent intent = new Intent();
        intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", value.getBytes());
        sendBroadcast(intent);
    }

    /**
     * 退出登录
     */
    private void showDialog() {
        // Confirming clears the login flag and user id, returns result code 1 to the caller and
        // closes the screen; cancelling only dismisses the dialog.
        mMaterialDialog = new MaterialDialog(this)
                .setTitle(getString(R.string.quit))
                .setMessage(getString(R.string.quit_tip))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferencesUtils.setIsLogin(false);
                        SharedPreferencesUtils.setUserId(null);
                        Intent intent = new Intent();
                        setResult(1, intent);
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_about_you);
    }

    @Override
    protected void findViews() {
        llyt_title = (LinearLayout) findViewById(R.id.include_title_bar);
        rlyt_age = (RelativeLayout) findViewById(R.id.rlyt_age);
        rlyt_weight = (RelativeLayout) findViewById(R.id.rlyt_weight);
        rlyt_height = (RelativeLayout) findViewById(R.id.rlyt_height);
        rlyt_gender = (RelativeLayout) findViewById(R.id.rlyt_gender);

        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        iv_back = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_height = (TextView) findViewById(R.id.tv_height);

        tv_title.setText(getString(R.string.about_you));
        iv_back.setImageResource(R.mipmap.all_back);
        btn_skip = (Button) findViewById(R.id.btn_right);
        btn_save = (Button) findViewById(R.id.btn_save);

        ed_name = (EditText) findViewById(R.id.ed_name);

        iv_back.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        btn_skip.setOnClickListener(this);

        rlyt_age.setOnClickListener(this);
        rlyt_weight.setOnClickListener(this);
        rlyt_height.setOnClickListener(this);
        rlyt_gender.setOnClickListener(this);

        btn_save.setOnClickListener(this);

        init();
    }

    @Override
    public void init() {
        // The status bar and the title bar get the same profile background colour so they read as
        // one band.
        StatusBarCompat.compat(this, getResources().getColor(R.color.profile_bg));
        llyt_title.setBackgroundResource(R.color.profile_bg);

        // initData runs only when the intent carries extras; without them the fields keep their
        // layout defaults and type stays 0.
        if (getIntent().getExtras() != null) {
            // Falls back to 1 when extras exist but hold no "type" key.
            type = getIntent().getIntExtra("type", 1);
            btn_skip.setText(getString(R.string.skip));

            initData(type);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2000://本地图库
                // A gallery pick that returns no URI is rejected with a toast; a valid URI goes
                // straight to cropping.
                if (resultCode == RESULT_OK) {
                    if (data.getData() == null) {
                        Toast.makeText(getApplicationContext(), "图片无效，请重试", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        //调用方法，将外部的uri地址传入,开始裁剪图片
                        CommonUtils.cutPhoto(this, data.getData(), true);
                    }
                }
                break;
            case 2001://拍照
                // The camera has already written the full image to user_photo_raw.jpg (see the
                // EXTRA_OUTPUT set in onClick).
                if (resultCode == RESULT_OK) {
                    //大图片设置,防止图片太大
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at half width and half height, so a 4000x3000 photo becomes
                    // 2000x1500 with a quarter of the pixels.
                    options.inSampleSize = 2;
                    //设置原始图片选择角度
                    int angle = FileUtil.readPictureDegree(FileUtil.getHeadPhotoDir() + "user_photo_raw.jpg");
                    final Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getHeadPhotoDir() + "user_photo_raw.jpg", options);
                    Bitmap bitmap_rotate = FileUtil.rotaingImageView(angle, bitmap);
                    FileUtil.saveCutBitmapForCache(this, bitmap_rotate);
                    //调用方法，将外部的uri地址传入,开始裁剪图片
                    Uri imageUri = Build.VERSION.SDK_INT < 24 ? Uri.fromFile(FileUtil.getHeadPhotoFileRaw()) : CommonUtils.getImageContentUri(this, FileUtil.getHeadPhotoFileRaw());
                    CommonUtils.cutPhoto(this, imageUri, true);
                }
                break;
            case 2002://裁剪后上传头像
                // A cancelled crop leaves the current avatar untouched.
                if (resultCode != RESULT_OK) {
                    break;
                }

                // A non-cancelable progress dialog stays up until one of the upload callbacks
                // dismisses it.
                mMaterialDialog = new MaterialDialog(this);
                View view = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
                mMaterialDialog.setCanceledOnTouchOutside(false);
                //显示进度
                mMaterialDialog.setView(view).show();

                final UserController userController = new UserController();
                // A fresh upload token is requested for every upload, and the upload starts only
                // after the token arrives.
                userController.getUploadPicToken(new UserController.UserCallbackListener() {
                    @Override
                    public void onFail(String result) {
                        if (mMaterialDialog != null) {
                            mMaterialDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        //上传七牛
                        String uploadToken = (String) result;
                        // The cropped image is read from user_photo_temp.jpg in the head-photo
                        // directory.
                        final String coverPath = FileUtil.getHeadPhotoDir() + "user_photo_temp.jpg";
                        //设置七牛文件名
                        String key = FILEHEAD + SharedPreferencesUtils.getUserId() + String.valueOf(System.currentTimeMillis()) + ".jpg";
                        UploadManager uploadManager = new UploadManager();
                        // The trailing null is the upload options argument.
                        uploadManager.put(coverPath, key, uploadToken,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        // Success needs both a transport-level OK and a JSON body
                                        // whose "status" is the string "200" and whose "data"
                                        // object holds "avatarPath".
                                        if (info.isOK()) {
                                            try {
                                                if ("200".equals(response.getString("status"))) {
                                                    JSONObject data = response.getJSONObject("data");
                                                    String avatar = data.getString("avatarPath");

                                                    // Stores the server's path, but shows the local
                                                    // cropped file instead of downloading the image
                                                    // again, then deletes the temp and raw files.
                                                    SharedPreferencesUtils.setAvatar(avatar);
                                                    Bitmap newbm = BitmapFactory.decodeFile(coverPath);
                                                    iv_camera.setImageBitmap(newbm);
                                                    FileUtil.deleteTempAndRaw();

                                                    if (mMaterialDialog != null) {
                                                        mMaterialDialog.dismiss();
                                                    }
                                                    if (choosePhotoPopupWindow != null) {
                                                        choosePhotoPopupWindow.dismiss();
                                                    }

                                                    Log.i("qiniu", "Upload Success");
                                                } else {
                                                    if (mMaterialDialog != null) {
                                                        mMaterialDialog.dismiss();
                                                    }
                                                    Toast.makeText(getApplicationContext(), getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                if (mMaterialDialog != null) {
                                                    mMaterialDialog.dismiss();
                                                }
                                                Toast.makeText(getApplicationContext(), getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            if (mMaterialDialog != null) {
                                                mMaterialDialog.dismiss();
                                            }
                                            Log.i("qiniu", "Upload Fail");
                                            Toast.makeText(getApplicationContext(), getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
                                        }
                                        // Logs the key, response info and body for every outcome,
                                        // success or not.
                                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                                    }
                                }, null);
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key behaves like the title-bar back arrow.
        if (type == 1) {
            showDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_camera:
                // Builds a new chooser on every tap; its listener starts either the camera (2001)
                // or the gallery (2000) flow.
                choosePhotoPopupWindow = new ChoosePhotoPopupWindow(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.llyt_photograph://拍照
                                // Without a camera only a toast is shown and no intent is started.
                                if (CommonUtils.isExistCamera(AboutYouActivity.this)) {
                                    //隐式打开照相机
                                    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                                    // The camera writes its output to the raw head-photo file. On
                                    // API 24+ the FileProvider authority string must match the
                                    // provider declared for this app, or getUriForFile throws.
                                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT < 24 ? Uri.fromFile(FileUtil.getHeadPhotoFileRaw()) : FileProvider.getUriForFile(AboutYouActivity.this, "com.king.world.runto.fileprovider", FileUtil.getHeadPhotoFileRaw()));
                                    getImageByCamera.putExtra("orientation", 0);
                                    startActivityForResult(getImageByCamera, 2001);
                                } else {
                                    Toast.makeText(AboutYouActivity.this, "no camera", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.llyt_choose://本地图库
                                // ACTION_PICK on external image media; the result arrives as
                                // request 2000.
                                Intent getImage = new Intent(Intent.ACTION_PICK, null);
                                getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(getImage, 2000);
                                break;
                        }
                    }
                });
                //显示窗口
                choosePhotoPopupWindow.showAtLocation(findViewById(R.id.scrollView), Gravity.LEFT | Gravity.TOP, 0, 0); //设置窗口位置
                break;
            case R.id.btn_save:
                name = ed_name.getText().toString();
                // The gender code is "0" when the label equals the male string and "1" for
                // anything else, including an empty label.
                gender = tv_gender.getText().toString().equals(getString(R.string.male)) ? "0" : "1";


                // The birth year is the current year minus the shown age, fixed to January 1 of
                // that year, then stored as epoch seconds (getTime()/1000). An age label that is
                // not a number makes parseInt throw.
                int year = Integer.parseInt(DateTool.DateToStr(new Date(System.currentTimeMillis()),
                        "yyyy")) - Integer.parseInt(tv_age.getText().toString());
                String date = year + "-01-01";
                age = String.valueOf(DateTool.StrToDate(date, "yyyy-MM-dd").getTime()/1000l);
                // Removes the display units added by initData and the choosers, leaving numeric
                // strings.
                weight = tv_weight.getText().toString().replace("kg", "");
                height = tv_height.getText().toString().replace("cm", "");

                new UserController().changeUserInfo(null, name, height, weight, null, gender, age, new UserController.UserCallbackListener() {
                    @Override
                    public void onFail(String result) {
                        Toast.makeText(AboutYouActivity.this, result, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // Values are persisted only after the server accepts them, using the same
                        // strings that were sent, with age as seconds.
                        SharedPreferencesUtils.setNickname(name);
                        SharedPreferencesUtils.setGender(gender);
                        SharedPreferencesUtils.setAge(Long.parseLong(age));
                        SharedPreferencesUtils.setWeight(weight);
                        SharedPreferencesUtils.setHeight(height);

                        Toast.makeText(getApplicationContext(), getString(R.string.save_successfully), Toast.LENGTH_SHORT).show();

                        // The stored protocol type picks the command layout, and any other value
                        // sends nothing. Type "0" sends step goal|height|weight; type "1" adds a
                        // sex flag; type "2" also adds the distance, calorie and time goals and a
                        // yyyy-MM-dd birth date.
                        if (SharedPreferencesUtils.getBtProtocolType().equals("0")) {
                            String value = "PS,SET," + SharedPreferencesUtils.getStepGoal() + "|"
                                    + SharedPreferencesUtils.getHeight() + "|" + SharedPreferencesUtils.getWeight();
                            //发送至手环
                            String sendStr = "KCT_PEDOMETER kct_pedometer 0 0 " + value.length() + " " + value;
                            setProfile(sendStr);
                            LogUtil.i("wl", "设置目标指令：" + sendStr);
                        } else if (SharedPreferencesUtils.getBtProtocolType().equals("1")) {
                            // The sex flag is "1" only when the stored gender string equals the
                            // male label, and "0" otherwise.
                            String sex = SharedPreferencesUtils.getGender().equals(getString(R.string.male)) ? "1" : "0";
                            String value = "SET,10," + SharedPreferencesUtils.getStepGoal() + "|" + sex +
                                    "|" + SharedPreferencesUtils.getHeight() + "|" + SharedPreferencesUtils.getWeight();
                            //发送至手环
                            String sendStr = "KCT_PEDOMETER kct_pedometer 0 0 " + value.length() + " " + value;
                            setProfile(sendStr);

                            LogUtil.i("wl", "设置目标指令：" + sendStr);
                        } else if (SharedPreferencesUtils.getBtProtocolType().equals("2")) {
                            String sex = SharedPreferencesUtils.getGender().equals(getString(R.string.male)) ? "1" : "0";
                            String value = "SET,10," + SharedPreferencesUtils.getStepGoal() + "|" + sex +
                                    "|" + SharedPreferencesUtils.getHeight() + "|" + SharedPreferencesUtils.getWeight()
                                    + "|" + SharedPreferencesUtils.getDistanceGoal() + "|" + SharedPreferencesUtils.getCalorieGoal()
                                    + "|" + SharedPreferencesUtils.getTimeGoal() + "|" + DateTool.DateToStr(new Date(SharedPreferencesUtils.getAge()), "yyyy-MM-dd");
                            //发送至手环
                            String sendStr = "KCT_PEDOMETER kct_pedometer 0 0 " + value.length() + " " + value;
                            setProfile(sendStr);
                            LogUtil.i("wl", "设置目标指令：" + sendStr);
                        }
                        // With type 1, MainActivity is opened after saving, but this screen is not
                        // finished.
                        if (type == 1) {
                            Intent intent = new Intent(AboutYouActivity.this, MainActivity.class);
                            startActivity(intent);
                        }

                    }
                });
                break;
            case R.id.iv_left:
                if (type == 1) {
                    showDialog();
                } else {
                    finish();
                }
                break;
            case R.id.btn_right:
                // Skip always goes to MainActivity and closes this screen, without saving.
                Intent intent = new Intent(AboutYouActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.rlyt_gender:
                // The chooser's second argument selects what it offers; this screen passes 3 for
                // gender, 0 for age, 1 for weight and 2 for height.
                popupWindow = new ChooseProfilePopupWindow(this, 3, new ChooseProfilePopupWindow.onSaveClickListener() {
                    @Override
                    public void onSave(String profile) {
                        // The chosen gender label is shown as is; btn_save later turns it into the
                        // "0"/"1" code.
                        tv_gender.setText(profile);
                        popupWindow.dismiss();
                    }
                });
                //显示窗口
                popupWindow.showAtLocation(findViewById(R.id.scrollView), Gravity.LEFT | Gravity.TOP, 0, 0); //设置窗口位置
                break;
            case R.id.rlyt_age:
                popupWindow = new ChooseProfilePopupWindow(this, 0, new ChooseProfilePopupWindow.onSaveClickListener() {
                    @Override
                    public void onSave(String profile) {
                        tv_age.setText(profile);
                        popupWindow.dismiss();
                    }
                });
                //显示窗口
                popupWindow.showAtLocation(findViewById(R.id.scrollView), Gravity.LEFT | Gravity.TOP, 0, 0); //设置窗口位置
                break;
            case R.id.rlyt_weight:
                popupWindow = new ChooseProfilePopupWindow(this, 1, new ChooseProfilePopupWindow.onSaveClickListener() {
                    @Override
                    public void onSave(String profile) {
                        // The unit is appended to match initData's format, which btn_save relies
                        // on when stripping it.
                        tv_weight.setText(profile + "kg");
                        popupWindow.dismiss();
                    }
                });
                //显示窗口
                popupWindow.showAtLocation(findViewById(R.id.scrollView), Gravity.LEFT | Gravity.TOP, 0, 0); //设置窗口位置
                break;
            case R.id.rlyt_height:
                popupWindow = new ChooseProfilePopupWindow(this, 2, new ChooseProfilePopupWindow.onSaveClickListener() {
                    @Override
                    public void onSave(String profile) {
                        // The height gets "cm" appended for the same reason the weight gets "kg".
                        tv_height.setText(profile + "cm");
                        popupWindow.dismiss();
                    }
                });
                //显示窗口
                popupWindow.showAtLocation(findViewById(R.id.scrollView), Gravity.LEFT | Gravity.TOP, 0, 0); //设置窗口位置
                break;
        }
    }

}
