/*
 * Shows a sign-up screen that offers Facebook, Twitter, Google, LinkedIn and LINE logins plus
 * email registration, and moves to MainActivity when a login succeeds. setContentView inflates the
 * root layout into llyt_content and creates the QQ, Weibo and WeChat SDK handles; findViews binds
 * the widgets and then calls init, which wires the click listeners and builds the Facebook and
 * Twitter helpers. Flows that leave the app come back through onActivityResult, which passes each
 * result to every SDK and handles the LINE request code itself. Depending on the provider, a
 * success saves a UserModel, sends the provider user id to UserController.otherLogin, or goes
 * straight to startHomeActivity.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.plus.model.people.Person;
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.utils.LogUtil;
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
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Twitter, Facebook and Google listener interfaces, so each helper built with this
 * activity as its listener calls back into the On…/on… methods below.
 */
public class NewRegister108Activity extends BaseFragmentActivity implements View.OnClickListener, TwitterConnectHelper.OnTwitterSignInListener, FbConnectHelper.OnFbSignInListener, GooglePlusSignInHelper.OnGoogleSignInListener {

    private LinearLayout llyt_title;
    /**
     * Modal progress dialog, created only when a LINE result arrives; it stays null until then,
     * which is why every dismiss site checks for null first.
     */
    private MaterialDialog mMaterialDialog;
    private ImageView iv_back;
    private Button btn_register;
    private TextView tv_title;
    private TextView tv_login;
    /**
     * Created in setup; onActivityResult dereferences it, so setup must have run before any result
     * comes back.
     */
    private TwitterConnectHelper twitterConnectHelper;

    ImageView iv_linkedin;
    ImageView iv_line;
    ImageView login_google;
    ImageView login_wb;
    ImageView login_qq;
    ImageView login_wx;
    ImageView login_facebook;
    ImageView login_twitter;
    ImageView iv_email;
    /**
     * Spinner shown while a provider flow runs; setBackground shows it and resetToDefaultView
     * hides it.
     */
    ProgressBar progressBar;
    /**
     * Container holding the login buttons; hidden while a provider flow runs and shown again on
     * error.
     */
    LinearLayout view;

    private FbConnectHelper fbConnectHelper;
    /**
     * Listener passed to Tencent.onActivityResultData when a QQ result comes back.
     */
    private BaseUiListener mIUiListener;
    /**
     * Root view inflated in setContentView; setBackground and resetToDefaultView recolor it, so
     * both rely on setContentView having run first.
     */
    View llyt_content;

    //腾讯QQ
    private static final String APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Created in setContentView; BaseUiListener writes the open id and access token onto it before
     * asking for the user's profile.
     */
    private Tencent mTencent;
    //用户信息
    private UserInfo mUserInfo;

    //微博
    private Oauth2AccessToken mAccessToken;
    /**
     * Created in setContentView; onActivityResult forwards results to it only while it is
     * non-null.
     */
    private SsoHandler mSsoHandler;

    //Line
    private static final int REQUEST_CODE = 1;

    /**
     * Binds the title bar, the login widgets and the email link, then calls init.
     */
    @Override
    protected void findViews() {
        llyt_title = (LinearLayout) this.findViewById(R.id.include_title_bar);
        //返回
        iv_back = (ImageView) this.findViewById(R.id.iv_left);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.register));
        btn_register = (Button) this.findViewById(R.id.btn_right);
        btn_register.setText(getString(R.string.register));
        // The right-hand register button is hidden, so its onClick branch fires only if something
        // makes it visible again.
        btn_register.setVisibility(View.GONE);
        iv_back.setImageResource(R.mipmap.all_back);
        progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        view = (LinearLayout) this.findViewById(R.id.login_layout);
        login_facebook = (ImageView) this.findViewById(R.id.iv_facebook);
        login_twitter = (ImageView) this.findViewById(R.id.iv_twitter);
        login_google = (ImageView) this.findViewById(R.id.iv_google);
        iv_linkedin = (ImageView) this.findViewById(R.id.iv_linkedin);
        iv_line = (ImageView) this.findViewById(R.id.iv_line);
        iv_email = (ImageView) this.findViewById(R.id.iv_email);
        tv_login = (TextView) this.findViewById(R.id.tv_login);
        //设置字体下划线
        tv_login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // These three views share this activity as their listener; onClick tells them apart by
        // view id.
        iv_back.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        // init must run after the lookups above, because it dereferences llyt_title and the
        // provider icons bound here.
        init();
    }

    @Override
    public void init() {
        // Status bar and title bar get the same color resource, so the top of the screen looks
        // like one band.
        StatusBarCompat.compat(this, getResources().getColor(R.color.profile_bg));
        llyt_title.setBackgroundResource(R.color.profile_bg);

        /**
         * 邮箱注册
         */
        iv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Email sign-up opens its own activity, and this screen stays on the back stack.
                Intent intent = new Intent(NewRegister108Activity.this,EmailRegistrationActivity.class);
                startActivity(intent);
            }
        });

        /**
         * facebook登陆
         */
        login_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginwithFacebook();

            }
        });

        /**
         * twitter登陆
         */
        login_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginwithTwitter();
            }
        });

        /**
         * google登陆
         */
        login_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginwithGoogle();
            }
        });
        //领英登陆
        iv_linkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a LinkedIn session with the scopes from buildScope; the AuthListener
                // decides whether the profile request below is made at all.
                LISessionManager.getInstance(getApplicationContext()).init(NewRegister108Activity.this, buildScope(), new AuthListener() {
                    @Override
                    public void onAuthSuccess() {
                        // When the session is not valid after auth succeeds, nothing further
                        // happens and no message is shown.
                        if (LISessionManager.getInstance(getApplicationContext()).getSession().isValid()) {
                            APIHelper apiHelper = APIHelper.getInstance(getApplicationContext());
                            // Asks for first name, last name, id and picture URL as JSON, but only
                            // the id is read.
                            String url = "https://api.linkedin.com/v1/people/~:(firstName,lastName,id,picture-url)?format=json";
                            apiHelper.getRequest(getApplicationContext(), url, new ApiListener() {
                                @Override
                                public void onApiSuccess(ApiResponse result) {
                                    LogUtil.i("wl", "apiResponse" + result.toString());
                                    // A response with no "id" field throws inside getString; the
                                    // catch below only prints it, so loginLinkedIn is never
                                    // reached.
                                    try {
                                        JSONObject json = result.getResponseDataAsJson();
                                        String userId = json.getString("id");
                                        loginLinkedIn(userId);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onApiError(LIApiError error) {
                                    // API errors are only logged; the spinner and the hidden
                                    // button layout are not reset here.
                                    LogUtil.e("wl", " Error making GET request!");
                                }
                            });
                        }
                    }

                    @Override
                    public void onAuthError(LIAuthError error) {
                        // The dialog exists only if a LINE result has arrived earlier in this
                        // activity's life, hence the null check.
                        if (mMaterialDialog != null) {
                            mMaterialDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "login fail", Toast.LENGTH_LONG).show();
                    }
                }, true);
            }
        });

        /**
         * line登陆
         */
        iv_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The login result comes back to onActivityResult under REQUEST_CODE (1),
                    // where the LINE branch of the switch parses it.
                    Intent loginIntent = LineLoginApi.getLoginIntent(view.getContext(), "YOUR_LINE_CHANNEL_ID");
                    startActivityForResult(loginIntent, REQUEST_CODE);
                } catch (Exception e) {
                    // When the intent cannot be built or started, the failure is only logged and
                    // the screen stays as it was.
                    Log.e("ERROR", e.toString());
                }
            }
        });

        // Builds the Facebook and Twitter helpers; the click handlers and onActivityResult
        // dereference them, so this must run before the user can tap anything.
        this.setup();
    }

    private void setup() {
        // Each helper gets this activity both as its host and as the listener that receives its
        // success and error callbacks.
        this.fbConnectHelper = new FbConnectHelper(NewRegister108Activity.this, this);
        twitterConnectHelper = new TwitterConnectHelper(NewRegister108Activity.this, this);

    }

    /**
     * 登陆fb
     */
    public void loginwithFacebook() {
        // Starts the Facebook flow, then setBackground tints the root and shows the spinner, and
        // the next line hides the spinner again; net effect: Facebook color, buttons hidden, no
        // spinner.
        fbConnectHelper.connect();
        setBackground(R.color.fb_color);
        progressBar.setVisibility(View.GONE);

    }

    /**
     * 登陆twitter
     */
    public void loginwithTwitter() {
        // Same pattern as Facebook, but the spinner set by setBackground stays visible until a
        // callback or resetToDefaultView hides it.
        twitterConnectHelper.connect();
        setBackground(R.color.twitter_color);
    }

    /**
     * 登陆google
     */
    public void loginwithGoogle() {
        // Initializes the shared helper with this activity as both host and listener before every
        // sign-in, so callbacks always reach this instance.
        GooglePlusSignInHelper.getInstance().initialize(this,this);
       GooglePlusSignInHelper.getInstance().signIn(this);
        // Uses the same color resource as the Twitter flow.
        setBackground(R.color.twitter_color);
    }

    @Override
    public void OnFbSuccess(GraphResponse response) {
        UserModel userModel = getUserModelFromGraphResponse(response);
        if (userModel != null) {
            SharedPreferenceManager.getSharedInstance().saveUserModel(userModel);
            startHomeActivity();
        }
    }

    @Override
    public void OnGSignSuccess(GoogleSignInAccount account, @Nullable Person person) {

        // When the local heart-rate table is empty, starts a download of all heart rates. Both
        // callbacks are empty, so startHomeActivity runs at once without waiting for the download.
        if (!new HeartRateDao(NewRegister108Activity.this).hasHeartRates()) {
            DeviceDataController deviceDataController = new DeviceDataController();
            deviceDataController.getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onFail(String message) {

                }

                @Override
                public void onSuccess(Object model) {

                }
            });
        }
        startHomeActivity();
    }

    @Override
    public void OnFbSuccess(String AccessToken) {

        if (!new HeartRateDao(NewRegister108Activity.this).hasHeartRates()) {
            DeviceDataController deviceDataController = new DeviceDataController();
            deviceDataController.getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onFail(String message) {

                }

                @Override
                public void onSuccess(Object model) {

                }
            });
        }
        startHomeActivity();
    }

    @Override
    public void OnFbError(String error) {
        // Shows the error text and puts the screen back to its idle look.
        resetToDefaultView(error);
    }

    @Override
    public void OnGSignError(GoogleSignInResult result) {
        // The GoogleSignInResult is not read; the user sees a fixed message.
        resetToDefaultView("Google Sign in error@");
    }

    @Override
    public void onTwitterSuccess(TwitterSession session, String email) {
        // Builds the model from the Twitter session's user name and the email passed in, and saves
        // it before the heart-rate check.
        UserModel userModel = new UserModel();
        userModel.userName = session.getUserName();
        userModel.userEmail = email;
        SharedPreferenceManager.getSharedInstance().saveUserModel(userModel);

        if (!new HeartRateDao(NewRegister108Activity.this).hasHeartRates()) {
            DeviceDataController deviceDataController = new DeviceDataController();
            deviceDataController.getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onFail(String message) {

                }

                @Override
                public void onSuccess(Object model) {

                }
            });
        }
        startHomeActivity();
    }

    @Override
    public void onTwitterError(String error) {
        resetToDefaultView(error);
    }

    /**
     * Reads name, email and id from the Graph JSON. The fields are assigned only after all three
     * reads succeed, so a response with no "email" leaves name, email and picture all unset.
     */
    private UserModel getUserModelFromGraphResponse(GraphResponse response) {
        UserModel userModel = new UserModel();
        try {
            JSONObject userProfileJson = response.getJSONObject();
            String userName = userProfileJson.getString("name");
            String userEmail = userProfileJson.getString("email");
            // The picture address is built from the user id with a large size parameter.
            String profilePic = "http://graph.facebook.com/" + userProfileJson.getString("id") + "/picture?type=large";
            userModel.userEmail = userEmail;
            userModel.userName = userName;
            userModel.profilePic = profilePic;
            Log.i("wl", userModel.profilePic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userModel;
    }

    /**
     * Undoes setBackground: toast, default background color, spinner hidden, login buttons shown
     * again.
     */
    private void resetToDefaultView(String error) {

        Toast.makeText(NewRegister108Activity.this, error, Toast.LENGTH_SHORT).show();
        llyt_content.setBackgroundColor(getResources().getColor(R.color.bg_black_new));
        progressBar.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);

    }

    /**
     * Tints the root with the provider color, shows the spinner and hides the buttons, so no
     * second provider can be tapped while one flow is running.
     */
    private void setBackground(int abColor) {
        llyt_content.setBackgroundColor(getResources().getColor(abColor));
        progressBar.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    /**
     * Opens MainActivity and then calls ActivityManager.loginOver; this activity does not call
     * finish here.
     */
    private void startHomeActivity() {
        startActivity(new Intent(NewRegister108Activity.this, MainActivity.class));
        ActivityManager.getInstance().loginOver();
        Toast.makeText(NewRegister108Activity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * 第三方登陆返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, goes to the Facebook, Twitter and Google
        // helpers first and then to the QQ, Weibo and LinkedIn handlers below.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The spinner is shown before dispatch; the LINE branch hides it again once it has
            // read the result.
            progressBar.setVisibility(View.VISIBLE);

            fbConnectHelper.onActivityResult(requestCode, resultCode, data);
            twitterConnectHelper.onActivityResult(requestCode, resultCode, data);
            GooglePlusSignInHelper.getInstance().onActivityResult(requestCode, resultCode, data);


            //QQ授权回调
            if (requestCode == 11101) {
                Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
            }
            //微博登陆
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
            //领英登陆
            LISessionManager.getInstance(getApplicationContext())
                    .onActivityResult(this,
                            requestCode, resultCode, data);


            // REQUEST_CODE is the only code this switch handles; the other codes are left to the
            // SDK calls above.
            switch (requestCode) {


                //处理line登陆
                case REQUEST_CODE:
                    // The modal dialog goes up before the result is read; on SUCCESS it stays open
                    // until loginLine's callback dismisses it.
                    mMaterialDialog = new MaterialDialog(this);
                    View view = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
                    mMaterialDialog.setCanceledOnTouchOutside(false);
                    mMaterialDialog.setView(view).show();
                    LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                    progressBar.setVisibility(View.GONE);
                    switch (result.getResponseCode()) {
                        case SUCCESS:
                            // loginLine runs asynchronously, so this log line can appear before
                            // the server answers.
                            loginLine(result);
                            LogUtil.i("wl", "line_profile:" + result.getLineProfile().toString());
                            break;
                        case CANCEL:
                            if (mMaterialDialog != null) {
                                mMaterialDialog.dismiss();
                            }
                            Toast.makeText(this, "LINE Login Canceled by user!!", Toast.LENGTH_SHORT).show();
                            Log.e("ERROR", "LINE Login Canceled by user!!");
                            break;
                        default:
                            if (mMaterialDialog != null) {
                                mMaterialDialog.dismiss();
                            }
                            Toast.makeText(this, "Login FAILED!", Toast.LENGTH_SHORT).show();
                            Log.e("ERROR", "Login FAILED!");
                            // Reached for any response code other than SUCCESS or CANCEL; the
                            // error data is logged after the toast.
                            Log.e("ERROR", result.getErrorData().toString());
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception thrown while dispatching, from any SDK, ends up here as a generic
            // failure toast.
            Toast.makeText(getApplicationContext(), getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the LINE profile's user id to otherLogin with the literal type code "7"; both
     * callbacks dismiss the dialog opened in onActivityResult.
     */
    private void loginLine(LineLoginResult result) {
        UserController userController = new UserController();
        userController.otherLogin(result.getLineProfile().getUserId(), "7", new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object model) {
                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }
                startHomeActivity();
            }

            @Override
            public void onFail(String message) {
                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }
                Toast.makeText(NewRegister108Activity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as loginLine, with the LinkedIn id and type code "8"; on failure the server's
     * message is shown as is.
     */
    private void loginLinkedIn(String userId) {
        UserController userController = new UserController();
        userController.otherLogin(userId, "8", new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object model) {
                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }
                startHomeActivity();
            }

            @Override
            public void onFail(String message) {
                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }
                Toast.makeText(NewRegister108Activity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles only the back icon, the hidden register button and the email login link; the
     * provider icons have their own listeners set in init.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:     //返回
                finish();

                break;
            case R.id.btn_right:
                startActivity(new Intent(NewRegister108Activity.this, NewRegisterActivity.class));
                break;
            case R.id.tv_login:  //邮箱登陆
                startActivity(new Intent(NewRegister108Activity.this, EmailLogingActivity.class));
                break;
        }
    }

    /**
     * 领英所需权限
     */
    private static Scope buildScope() {
        // Basic profile read plus share write, requested in the LinkedIn click handler.
        return Scope.build(Scope.R_BASICPROFILE, Scope.W_SHARE);
    }


    /**
     * 新浪回调
     */
    private class SelfWbAuthListener implements WbAuthListener {

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // Moves the work to the UI thread, because it touches the spinner and shows toasts.
            NewRegister108Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAccessToken = token;
                    // An invalid session does nothing: no toast, and the spinner is not hidden.
                    if (mAccessToken.isSessionValid()) {
                        progressBar.setVisibility(View.GONE);
                        // 保存 Token
                        AccessTokenKeeper.writeAccessToken(NewRegister108Activity.this, mAccessToken);
                        Toast.makeText(NewRegister108Activity.this, "授权成功", Toast.LENGTH_SHORT).show();

                        UserController userController = new UserController();
                        // Registers the Weibo uid with type code "6"; on success it runs the same
                        // heart-rate check as the other providers.
                        userController.otherLogin(mAccessToken.getUid(),"6", new UserController.UserCallbackListener() {


                            @Override
                            public void onSuccess(Object model) {
                                if (!new HeartRateDao(NewRegister108Activity.this).hasHeartRates()) {
                                    DeviceDataController deviceDataController = new DeviceDataController();
                                    deviceDataController.getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                                        @Override
                                        public void onFail(String message) {

                                        }

                                        @Override
                                        public void onSuccess(Object model) {

                                        }
                                    });
                                }
                                startHomeActivity();
                            }

                            @Override
                            public void onFail(String message) {
                                // Only a fixed failure toast; the spinner was already hidden
                                // above.
                                Toast.makeText(NewRegister108Activity.this, "登录失败", Toast.LENGTH_SHORT).show();

                            }
                        });


                    }
                }
            });
        }

        @Override
        public void cancel() {
            // Hides the spinner and toasts on cancel; the button layout is not shown again here.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(NewRegister108Activity.this,
                    "授权取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(NewRegister108Activity.this, errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * QQ回调
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Toast.makeText(NewRegister108Activity.this, "授权成功", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            // The response is cast to JSONObject; a missing "openid", "access_token" or
            // "expires_in" throws, and the catch below only prints it.
            JSONObject obj = (JSONObject) response;
            try {
                // Declared final so the nested UserInfo listener can pass it to otherLogin.
                final String  openID =  obj.getString("openid");
                String accessToken = obj.getString("access_token");
                String expires = obj.getString("expires_in");
                // The open id and token must be set on mTencent before getQQToken, so that
                // UserInfo is built with them.
                mTencent.setOpenId(openID);
                mTencent.setAccessToken(accessToken, expires);
                QQToken qqToken = mTencent.getQQToken();
                mUserInfo = new UserInfo(getApplicationContext(), qqToken);
                mUserInfo.getUserInfo(new IUiListener() {

                    @Override
                    public void onComplete(Object response) {
                        Log.i("wl", "登录成功" + response.toString());
                        UserController userController = new UserController();
                        // The QQ open id goes to the server with type code "4"; the profile
                        // response is only logged.
                        userController.otherLogin(openID,"4", new UserController.UserCallbackListener() {

                            @Override
                            public void onSuccess(Object model) {

                                if (!new HeartRateDao(NewRegister108Activity.this).hasHeartRates()) {
                                    DeviceDataController deviceDataController = new DeviceDataController();
                                    deviceDataController.getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                                        @Override
                                        public void onFail(String message) {

                                        }

                                        @Override
                                        public void onSuccess(Object model) {

                                        }
                                    });
                                }
                                startHomeActivity();
                            }

                            @Override
                            public void onFail(String message) {
                                Toast.makeText(NewRegister108Activity.this, "登录失败", Toast.LENGTH_SHORT).show();

                            }
                        });
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // Profile fetch errors and cancels are only logged; no toast is shown and
                        // otherLogin is not called.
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
        public void onCancel() {
            // Authorization cancel and error both hide the spinner and show a fixed toast.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(NewRegister108Activity.this, "授权取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(NewRegister108Activity.this, "授权失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void setContentView() {
        // Keeps the inflated root in llyt_content, which setBackground and resetToDefaultView
        // later recolor.
        llyt_content = LayoutInflater.from(this).inflate(R.layout.activity_register_108, null);
        setContentView(llyt_content);

        //初始化QQ
        mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
        //初始化微博
        WbSdk.install(NewRegister108Activity.this, new AuthInfo(NewRegister108Activity.this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        mSsoHandler = new SsoHandler(NewRegister108Activity.this);
        //初始化微信
        Constant.wx_api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID",true);
        Constant.wx_api.registerApp("YOUR_WX_APP_ID");
    }

    private boolean emailFormat(String email) {
        return Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(email).matches();
    }
}
