/*
 * Runs a registration screen with two routes: email sign-up, or sign-in through Facebook, Twitter,
 * Google, QQ, Weibo or WeChat. For email, the address is checked locally and then on the server,
 * and only an unregistered address opens CodeActivity. setContentView inflates the layout and
 * creates the QQ, Weibo and WeChat SDK objects that the click handlers set up in init depend on.
 * Provider screens report back through onActivityResult, which passes each result to every helper.
 * Each social success path may start a heart-rate download when the local store is empty, then
 * calls startHomeActivity.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.plus.model.people.Person;
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.system.widget.ProgressHUD;
import com.king.world.runto.R;
import com.king.world.runto.application.ActivityManager;
import com.king.world.runto.bean.Constant;
import com.king.world.runto.bean.UserModel;
import com.king.world.runto.controller.DeviceDataController;
import com.king.world.runto.controller.UserController;
import com.king.world.runto.database.HeartRateDao;
import com.king.world.runto.utils.FbConnectHelper;
import com.king.world.runto.utils.GooglePlusSignInHelper;
import com.king.world.runto.utils.SharedPreferenceManager;
import com.king.world.runto.utils.StatusBarCompat;
import com.king.world.runto.utils.TwitterConnectHelper;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Twitter, Facebook and Google helper listener interfaces so those helpers call
 * back into this activity directly, while QQ and Weibo use the inner listener classes below.
 */
public class NewRegisterActivity extends BaseFragmentActivity implements View.OnClickListener, TwitterConnectHelper.OnTwitterSignInListener, FbConnectHelper.OnFbSignInListener, GooglePlusSignInHelper.OnGoogleSignInListener {

    private LinearLayout llyt_title;
    private ImageView iv_back;
    private TextView tv_title;
    private Button btn_register;
    private Button btn_signup;
    private EditText ed_email;

    /**
     * Shown while the email check runs; a new dialog replaces it on each valid sign-up tap, and
     * both server callbacks dismiss it.
     */
    private MaterialDialog mMaterialDialog;

    /**
     * UI - view
     */
    LinearLayout view;
    /**
     * Root view inflated in setContentView; setBackground and resetToDefaultView recolor it, so it
     * must exist before any provider button is tapped.
     */
    View llyt_content;

    /**
     * Login
     */
    ProgressBar progressBar;
    private ProgressHUD mProgressHUD;
    private TwitterConnectHelper twitterConnectHelper;
    private FbConnectHelper fbConnectHelper;
    ImageView login_facebook, login_twitter, login_google,login_qq,login_wb,login_wx;
    private RelativeLayout rlyt_other_login2;
    private RelativeLayout rlyt_other_login1;

    private boolean emailFormat(String email) {
        Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * QQ登陆
     */
    private static final String APP_ID = "YOUR_QQ_APP_ID";//官方获取的APPID
    /**
     * Created in setContentView; the QQ click handler logs in with it, and BaseUiListener later
     * stores the openid and token on it.
     */
    private Tencent mTencent;
    /**
     * Null until the first QQ tap; onActivityResult passes this same instance to the Tencent SDK,
     * so the QQ result reaches the listener that started the login.
     */
    private BaseUiListener mIUiListener;
    private UserInfo mUserInfo;


    /**
     * 新浪微博登陆
     */
    private SsoHandler mSsoHandler;
    /**
     * Holds the latest Weibo token, which SelfWbAuthListener assigns on the UI thread.
     */
    private Oauth2AccessToken mAccessToken;

    @Override
    protected void findViews() {
        rlyt_other_login2 = (RelativeLayout) findViewById(R.id.rlyt_other_login2);
        rlyt_other_login1 = (RelativeLayout) findViewById(R.id.rlyt_other_login1);

        // Only the first row of social login icons is shown on this screen.
        rlyt_other_login1.setVisibility(View.VISIBLE);
        rlyt_other_login2.setVisibility(View.GONE);

        llyt_title = (LinearLayout) findViewById(R.id.include_title_bar);
        iv_back = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.register));
        // The right-hand title button is hidden, and the back icon becomes a cancel image that
        // onClick handles by finishing.
        btn_register = (Button) findViewById(R.id.btn_right);
        btn_register.setVisibility(View.GONE);
        btn_signup = (Button) findViewById(R.id.btn_signup);
        iv_back.setImageResource(R.mipmap.all_cancle);

        /**
         * getFound - UI- Login with Social Networks
         */
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        view = (LinearLayout) findViewById(R.id.login_layout);
        login_facebook = (ImageView) findViewById(R.id.iv_facebook);
        login_twitter = (ImageView) findViewById(R.id.iv_twitter);
        login_google = (ImageView) findViewById(R.id.iv_google);
        login_qq = (ImageView) findViewById(R.id.iv_qq);
        login_wb = (ImageView) findViewById(R.id.iv_wb);
        login_wx = (ImageView) findViewById(R.id.iv_wx);
        ed_email = (EditText) findViewById(R.id.ed_email);

        iv_back.setOnClickListener(this);

        btn_signup.setOnClickListener(this);

        // Runs last, so every view field is assigned before the listeners in init refer to them.
        init();

    }

    @Override
    public void init() {

        // Gives the status bar and the title bar the same color.
        StatusBarCompat.compat(this, getResources().getColor(R.color.profile_bg));
        llyt_title.setBackgroundResource(R.color.profile_bg);

        /**
         * 各大平台登陆
         */
        login_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginwithFacebook();
            }
        });

        login_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginwithTwitter();
            }
        });

        login_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginwithGoogle();


            }
        });
        login_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new listener on each tap, kept in the field so onActivityResult can route the
                // QQ result to it.
                mIUiListener = new BaseUiListener();
                //all表示获取所有权限
                mTencent.login(NewRegisterActivity.this, "all", mIUiListener);
            }
        });

        login_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the handler built in setContentView; for SSO this listener only fires after
                // onActivityResult calls authorizeCallBack.
                mSsoHandler.authorize(new SelfWbAuthListener());

            }
        });

        login_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops with a toast before any request is built when the WeChat client is
                // missing; Constant.wx_api is set in setContentView.
                if (!(Constant.wx_api.isWXAppInstalled())) {
                    Toast.makeText(getApplicationContext(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                final SendAuth.Req req = new SendAuth.Req(); // 创建一个请求对象
                req.scope = "snsapi_userinfo"; // 请求用户信息
                req.state = "wechat_sdk_kw"; // 用于保持请求和回调的状态，授权请求后原样带回给第三方
                Constant.wx_api.sendReq(req); // 向微信发送请求
            }
        });

        setup();

    }

    /**
     * Both helpers take this activity as context and as listener, so their results arrive at the
     * callback methods below.
     */
    private void setup() {
        /**
         * 有关于社交登陆的Helper
         * fbConnect/twitterConnect
         */
        fbConnectHelper = new FbConnectHelper(this, this);
        twitterConnectHelper = new TwitterConnectHelper(this, this);
    }

    /**
     * Switches to the busy look through setBackground, then hides the progress bar again, so
     * Facebook shows only the colored background.
     */
    public void loginwithFacebook() {
        fbConnectHelper.connect();
        setBackground(R.color.fb_color);

        progressBar.setVisibility(View.GONE);
    }

    public void loginwithTwitter() {
        twitterConnectHelper.connect();
        setBackground(R.color.twitter_color);

    }

    public void loginwithGoogle() {

        // The helper is a shared instance, so it is initialized again with this activity on every
        // tap to send its callbacks here.
        GooglePlusSignInHelper.getInstance().initialize(this, this);
        GooglePlusSignInHelper.getInstance().signIn(this);
        setBackground(R.color.twitter_color);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shows the progress bar, then passes every result to all three helpers without checking
        // the request code. Only QQ is filtered by code, and Weibo runs only when its handler
        // exists. An exception from any helper skips the remaining dispatch and shows a
        // login-failed toast.
        try {
            progressBar.setVisibility(View.VISIBLE);
            fbConnectHelper.onActivityResult(requestCode, resultCode, data);
            twitterConnectHelper.onActivityResult(requestCode, resultCode, data);
            GooglePlusSignInHelper.getInstance().onActivityResult(requestCode, resultCode, data);

            // QQ 登录的请求码
            if (requestCode == 11101) {
                Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
            }
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Busy look: recolors the content, shows the progress bar and hides the login layout;
     * resetToDefaultView reverses all three.
     */
    private void setBackground(int red_color) {
        llyt_content.setBackgroundColor(getResources().getColor(red_color));

        progressBar.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    /**
     * Hands off to ActivityManager.loginOver and shows a success toast; it does not start an
     * activity itself.
     */
    private void startHomeActivity() {
        ActivityManager.getInstance().loginOver();

        Toast.makeText(NewRegisterActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_signup:
                // Trimmed so leading or trailing spaces neither fail the format check nor reach
                // the server.
                final String email = ed_email.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {

                    Toast.makeText(this, getString(R.string.email_not_null), Toast.LENGTH_SHORT).show();
                } else if (!emailFormat(email)) {

                    Toast.makeText(this, getString(R.string.email_error), Toast.LENGTH_SHORT).show();
                } else {
                    // Modal spinner that does not close on outside touches, so the user cannot tap
                    // again while the request is pending.
                    mMaterialDialog = new MaterialDialog(this);
                    View progressBarView = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
                    mMaterialDialog.setCanceledOnTouchOutside(false);
                    mMaterialDialog.setView(progressBarView).show();
                    new UserController().checkEmail(email, new UserController.UserCallbackListener() {
                        @Override
                        public void onFail(String msg) {
                            if (mMaterialDialog != null) {
                                mMaterialDialog.dismiss();
                            }
                            Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Object resultObj) {
                            if (mMaterialDialog != null) {
                                mMaterialDialog.dismiss();
                            }
                            // The result is cast to String. "0" is reported as already registered;
                            // any other value, null included, opens CodeActivity with the email
                            // and type 0.
                            if ("0".equals((String) resultObj)) {
                                Toast.makeText(getApplicationContext(), getString(R.string.email_registered), Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(NewRegisterActivity.this, CodeActivity.class);
                                intent.putExtra("email", email);
                                intent.putExtra("type", 0);
                                startActivity(intent);
                            }

                        }
                    });
                }

                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public void onTwitterSuccess(TwitterSession twitterSession, String email) {
        // Stores the Twitter name and the email that came with the callback before the heart-rate
        // check and the hand-off.
        UserModel userModel = new UserModel();
        userModel.userName = twitterSession.getUserName();
        userModel.userEmail = email;
        SharedPreferenceManager.getSharedInstance().saveUserModel(userModel);

        HeartRateDao heartRateDao = new HeartRateDao(this);
        // The download starts only when the local DAO holds no heart rates. Its callbacks are
        // empty, and startHomeActivity runs at once without waiting, so a failed download does not
        // block login.
        if (!heartRateDao.hasHeartRates()) {
            new DeviceDataController().getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object resultObj) {

                }

                @Override
                public void onFail(String msg) {

                }
            });
        }

        startHomeActivity();
    }

    @Override
    public void OnFbSuccess(String email) {
        HeartRateDao heartRateDao = new HeartRateDao(this);
        if (!heartRateDao.hasHeartRates()) {
            new DeviceDataController().getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object resultObj) {
                }

                @Override
                public void onFail(String msg) {
                }
            });
        }

        startHomeActivity();
    }

    @Override
    public void OnFbSuccess(GraphResponse response) {
        // Saves the parsed Facebook profile and hands off; the parser still returns a model when
        // some JSON fields are missing.
        UserModel user = getUserModelFromGraphResponse(response);
        if (user != null) {
            SharedPreferenceManager.getSharedInstance().saveUserModel(user);
            startHomeActivity();
        }
    }

    @Override
    public void OnFbError(String email) {
        // The text the helper passes in becomes the toast, and the screen returns to the default
        // look.
        resetToDefaultView(email);
    }

    @Override
    public void OnGSignSuccess(GoogleSignInAccount acct, @Nullable Person personInfo) {

        HeartRateDao heartRateDao = new HeartRateDao(this);
        if (!heartRateDao.hasHeartRates()) {
            new DeviceDataController().getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object resultObj) {

                }

                @Override
                public void onFail(String msg) {
                }
            });
        }

        startHomeActivity();

    }

    @Override
    public void onTwitterError(String email) {
        resetToDefaultView(email);
    }

    /**
     * Restores the default background, hides the progress bar and shows the login layout again
     * after a failed provider sign-in.
     */
    private void resetToDefaultView(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        llyt_content.setBackgroundColor(getResources().getColor(R.color.bg_black_new));
        progressBar.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);

    }

    /**
     * Reads name, email and id in that order, so a JSONException stops at the first missing key.
     * For example, with no "email" key, userName is set but userEmail and profilePic are not, and
     * the model is still returned.
     */
    private UserModel getUserModelFromGraphResponse(GraphResponse response) {
        UserModel model = new UserModel();
        try {
            JSONObject json = response.getJSONObject();
            model.userName = json.getString("name");
            model.userEmail = json.getString("email");
            String id = json.getString("id");
            // Builds a large profile-picture address from the Facebook user id.
            model.profilePic = "http://graph.facebook.com/" + id + "/picture?type=large";
            Log.i("wl", model.profilePic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public void OnGSignError(GoogleSignInResult googleSignInResult) {
        // Google failures show a fixed message instead of details from the result.
        resetToDefaultView("Google Sign in error@");
    }

    @Override
    protected void setContentView() {
        // Kept in llyt_content so the provider flows can recolor the root view later.
        llyt_content = LayoutInflater.from(this).inflate(R.layout.activity_signup, null);
        setContentView(llyt_content);
        /**
         * 创建 Tencent 实例
         */
        mTencent = Tencent.createInstance(APP_ID, getApplicationContext());

        /**
         * 初始化微博sdk, 让 appKey, redirectUrl 与 scope 在整个 App 生效
         */
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The SsoHandler is created after install; onActivityResult checks it for null before
        // calling it.
        WbSdk.install(this, authInfo);

        //SsoHandler 仅当 sdk 支持 sso 时有效，
        mSsoHandler = new SsoHandler(this);


        // Stored in the static Constant.wx_api, so the WeChat click handler and any other user of
        // Constant share this instance; it is replaced each time this method runs.
        Constant.wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 将该app注册到微信
        Constant.wx_api.registerApp("YOUR_WECHAT_APP_ID");

    }

    /**
     * QQ flow: parse openid, token and expiry, set them on mTencent, fetch the user info, then log
     * in on the server with the openid. On server success it runs the heart-rate check and calls
     * startHomeActivity.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

            Toast.makeText(NewRegisterActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
            // Hides the progress bar that onActivityResult showed.
            progressBar.setVisibility(View.GONE);

            // The response is cast to JSONObject; a missing key throws JSONException, which is
            // only printed, so no user info request is made.
            JSONObject obj = (JSONObject) response;


            try {
                // Final so the nested callbacks can pass it to otherLogin.
                final String openID = obj.getString("openid");

                String accessToken = obj.getString("access_token");
                String expires = obj.getString("expires_in");

                mTencent.setOpenId(openID);
                mTencent.setAccessToken(accessToken, expires);

                QQToken qqToken = mTencent.getQQToken();
                mUserInfo = new UserInfo(getApplicationContext(), qqToken);
                // Failures and cancels of the user-info request are only logged; no toast appears
                // and the view stays as it is.
                mUserInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        Log.i("wl", "登录成功" + response.toString());
                        // Server login with the openid and the literal type code "4"; a failure
                        // only shows a toast.
                        new UserController().otherLogin(openID, "4", new UserController.UserCallbackListener() {
                            @Override
                            public void onFail(String msg) {
                                Toast.makeText(NewRegisterActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(Object resultObj) {
                                HeartRateDao heartRateDao = new HeartRateDao(NewRegisterActivity.this);
                                if (!heartRateDao.hasHeartRates()) {
                                    new DeviceDataController().getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                                        @Override
                                        public void onSuccess(Object resultObj) {

                                        }

                                        @Override
                                        public void onFail(String msg) {

                                        }
                                    });
                                }
                                startHomeActivity();
                            }
                        });

                    }

                    @Override
                    public void onError(UiError uiError) {
                        Log.e("wl", "登录失败" + uiError.toString());
                    }

                    @Override
                    public void onCancel() {
                        Log.i("wl", "登录取消");
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            // Only a toast; the progress bar shown in onActivityResult is not hidden here.
            Toast.makeText(NewRegisterActivity.this, "授权失败", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel() {
            Toast.makeText(NewRegisterActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 微博认证授权回调类。
     * 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，
     * 该回调才会被执行。
     * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     * 当授权成功后，请保存该 access_token、expires_in、uid 等信息到 SharedPreferences 中。
     */
    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // Switches to the UI thread because the body changes views and activity fields.
            NewRegisterActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mAccessToken = token;
                    // An invalid session does nothing: no toast, no server call, and the progress
                    // bar keeps its state.
                    if (mAccessToken.isSessionValid()) {
                        progressBar.setVisibility(View.GONE);

                        // 保存 Token 到 SharedPreferences
                        AccessTokenKeeper.writeAccessToken(NewRegisterActivity.this, mAccessToken);
                        Toast.makeText(NewRegisterActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                        // Server login with the Weibo uid and the literal type code "6", followed
                        // by the same heart-rate check and hand-off as the QQ flow.
                        new UserController().otherLogin(mAccessToken.getUid(), "6", new UserController.UserCallbackListener() {
                            @Override
                            public void onFail(String msg) {
                                Toast.makeText(NewRegisterActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(Object resultObj) {
                                HeartRateDao heartRateDao = new HeartRateDao(NewRegisterActivity.this);
                                if (!heartRateDao.hasHeartRates()) {
                                    new DeviceDataController().getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                                        @Override
                                        public void onSuccess(Object resultObj) {

                                        }

                                        @Override
                                        public void onFail(String msg) {

                                        }
                                    });
                                }
                                startHomeActivity();
                            }
                        });

                    }
                }
            });
        }

        @Override
        public void cancel() {
            // Hides the progress bar before the cancel toast so the screen does not stay busy.
            progressBar.setVisibility(View.GONE);

            Toast.makeText(NewRegisterActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            progressBar.setVisibility(View.GONE);

            // Shows the SDK's own error text in a long toast.
            Toast.makeText(NewRegisterActivity.this, errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
