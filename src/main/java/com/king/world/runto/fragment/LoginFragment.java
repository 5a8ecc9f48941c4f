/*
 * Presents an email/password login screen with Facebook and Twitter sign-in, and finishes its host
 * activity once a login succeeds. findViews wires every click listener and ends by calling setup,
 * which builds the two social helpers that the click handlers and onActivityResult rely on. The
 * email path validates input locally, shows a progress HUD and calls UserController.login. The
 * social paths swap the form for a tinted spinner via setBackground; the helper callbacks then
 * finish through startHomeActivity or restore the form through resetToDefaultView. The email,
 * token-based Facebook and Twitter success paths also request heart-rate history when HeartRateDao
 * reports none stored locally.
 */
package com.king.world.runto.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.GraphResponse;
import com.garsavan.library.system.widget.ProgressHUD;
import com.king.world.runto.R;
import com.king.world.runto.activity.ForgetPasswordActivity;
import com.king.world.runto.activity.RegisterActivity;
import com.king.world.runto.application.ActivityManager;
import com.king.world.runto.bean.UserModel;
import com.king.world.runto.controller.DeviceDataController;
import com.king.world.runto.controller.UserController;
import com.king.world.runto.database.HeartRateDao;
import com.king.world.runto.utils.FbConnectHelper;
import com.king.world.runto.utils.SharedPreferenceManager;
import com.king.world.runto.utils.TwitterConnectHelper;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements  TwitterConnectHelper.OnTwitterSignInListener,  FbConnectHelper.OnFbSignInListener{
    private static final String TAG = LoginFragment.class.getSimpleName();
    private Button btn_save;
    private Button btn_login;
    private ImageView iv_back;
    /**
     * Created for each email login attempt; both login callbacks dismiss it only if it is still
     * showing.
     */
    private ProgressHUD mProgressHUD;

    private TextView tv_title;
    private TextView tv_register,tv_forget;

    private EditText ed_email, ed_pwd;
    ImageButton login_facebook, login_twitter;
    ProgressBar progressBar;
    /**
     * Root view kept from onCreateView so setBackground and resetToDefaultView can recolour the
     * whole screen.
     */
    View llyt_content;
    /**
     * Container of the login form, hidden while a social sign-in is in progress and shown again on
     * error.
     */
    LinearLayout view;

    private FbConnectHelper fbConnectHelper;
    private TwitterConnectHelper twitterConnectHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the returned root is kept in llyt_content.
        llyt_content = inflater.inflate(R.layout.fragment_login, container, false);
        return llyt_content;
    }

    /**
     * Wires the screen's listeners; it must run before initViews, because tv_title is only
     * assigned here.
     */
    @Override
    protected void findViews(View view_save) {
        progressBar = view_save.findViewById(R.id.progress_bar);

        view = view_save.findViewById(R.id.login_layout);
        login_facebook = view_save.findViewById(R.id.login_facebook);
        login_twitter = view_save.findViewById(R.id.login_twitter);

        tv_title = view_save.findViewById(R.id.tv_title);
        iv_back = view_save.findViewById(R.id.iv_left);

        tv_register = view_save.findViewById(R.id.tv_register);
        tv_forget = view_save.findViewById(R.id.tv_forget);

        btn_save = view_save.findViewById(R.id.btn_right);
        btn_login = view_save.findViewById(R.id.btn_login);

        // The shared title bar's right-hand button is not used on this screen.
        btn_save.setVisibility(View.GONE);

        ed_email = view_save.findViewById(R.id.ed_email);
        ed_pwd = view_save.findViewById(R.id.ed_pwd);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        login_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginwithFacebook();

            }
        });
        login_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginwithTwitter();
            }
        });

        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(intent);
            }
        });
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input that is only whitespace counts as empty and
                // surrounding spaces never reach the server.
                String email = ed_email.getText().toString().trim();
                String password = ed_pwd.getText().toString().trim();
                // Checks run in a fixed order (empty email, empty password, email format, password
                // length), and only the first failure is shown as a toast.
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(getActivity(), getString(R.string.email_not_null ), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(getActivity(), getString(R.string.pwd_not_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!emailFormat(email)) {
                    Toast.makeText(getActivity(), getString(R.string.email_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The length is measured after trimming: "12345" is rejected, while "123456" goes
                // on to login.
                if (password.length()<6){
                    Toast.makeText(getActivity(), getString(R.string.pwd_length_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                mProgressHUD = ProgressHUD.show(getActivity(), getString(R.string.login_in), false, false);
                new UserController().login(email, password, new UserController.UserCallbackListener() {
                    @Override
                    public void onSuccess(Object object) {
                        if(mProgressHUD != null && mProgressHUD.isShowing()){
                            mProgressHUD.dismiss();
                        }
                        // History is fetched only when the local store has no heart rates; both
                        // callbacks of that request are empty, so its outcome is not reported.
                        HeartRateDao heartRateDao=new HeartRateDao(getActivity());
                        if (!heartRateDao.hasHeartRates()){
                            new DeviceDataController().getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                                @Override
                                public void onSuccess(Object object) {

                                }
                                @Override
                                public void onFail(String error) {

                                }
                            });
                        }
                        // The host activity is not finished here, unlike the social paths, which
                        // call startHomeActivity.
                        ActivityManager.getInstance().loginOver();
                        Toast.makeText(getActivity(), getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onFail(String error) {
                        if(mProgressHUD != null && mProgressHUD.isShowing()){
                            mProgressHUD.dismiss();
                        }
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // Called last so both helpers exist before any click on the social buttons can reach them.
        setup();
    }

    @Override
    protected void initViews() {
        tv_title.setText(getString(R.string.login));

    }
    /**
     * The whole string must match: word characters, optionally joined by '-', '+' or '.', then
     * '@', a domain of word groups joined by '-' or '.', then at least one dot segment.
     * "a.b@x-y.com" passes; "a@b" fails because no dot follows the domain.
     */
    private boolean emailFormat (String email) {
        Pattern pattern = Pattern.compile ("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher matcher = pattern.matcher (email);

        return matcher.matches();
    }

    private void setup() {
        // The Facebook helper receives the fragment itself, while the Twitter helper receives the
        // host activity; this fragment is the listener for both.
        fbConnectHelper = new FbConnectHelper(this, this);
        twitterConnectHelper = new TwitterConnectHelper(getActivity(), this);
    }

    public void loginwithFacebook(){
        fbConnectHelper.connect();
        setBackground(R.color.fb_color);
    }

    public void loginwithTwitter(){
        twitterConnectHelper.connect();
        setBackground(R.color.twitter_color);
    }

    /**
     * Takes a colour resource id, not a colour value; it tints the root, shows the spinner and
     * hides the form, and resetToDefaultView undoes all three.
     */
    private void setBackground(int color) {
        llyt_content.setBackgroundColor(getActivity().getResources().getColor(color));
        progressBar.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to both helpers whatever its requestCode; the spinner is shown
        // before they handle it.
        progressBar.setVisibility(View.VISIBLE);
        fbConnectHelper.onActivityResult(requestCode, resultCode, data);
        twitterConnectHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void OnFbSuccess(String accessToken) {
        HeartRateDao heartRateDao=new HeartRateDao(getActivity());
        if (!heartRateDao.hasHeartRates()){
            new DeviceDataController().getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object object) {

                }
                @Override
                public void onFail(String error) {

                }
            });
        }
        startHomeActivity();
    }

    @Override
    public void OnFbSuccess(GraphResponse graphResponse) {
        UserModel userModel = getUserModelFromGraphResponse(graphResponse);
        if (userModel != null) {
            SharedPreferenceManager.getSharedInstance().saveUserModel(userModel);
            startHomeActivity();
        }
    }

    /**
     * Never returns null. If a field is missing, the fields read before the JSONException stay
     * filled and the later ones keep their defaults. The picture URL is built from the id, for
     * example id 123 gives ".../123/picture?type=large".
     */
    private UserModel getUserModelFromGraphResponse(GraphResponse graphResponse) {
        UserModel userModel = new UserModel();
        try {
            JSONObject object = graphResponse.getJSONObject();
            userModel.userName = object.getString("name");
            userModel.userEmail = object.getString("email");
            userModel.profilePic = "http://graph.facebook.com/" + object.getString("id") + "/picture?type=large";
            Log.i(TAG, userModel.profilePic);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userModel;
    }

    @Override
    public void OnFbError(String error) {
        resetToDefaultView(error);
    }

    @Override
    public void onTwitterSuccess(TwitterSession session, String email) {
        UserModel userModel = new UserModel();
        userModel.userName = session.getUserName();
        userModel.userEmail = email;
        SharedPreferenceManager.getSharedInstance().saveUserModel(userModel);
        HeartRateDao heartRateDao=new HeartRateDao(getActivity());
        if (!heartRateDao.hasHeartRates()){
            new DeviceDataController().getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object object) {

                }
                @Override
                public void onFail(String error) {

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
     * Shared error path for both social helpers: it shows the error, then restores the transparent
     * background, hides the spinner and shows the form.
     */
    private void resetToDefaultView(String error) {
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();

        llyt_content.setBackgroundColor(Color.TRANSPARENT);
        progressBar.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Finishes the host activity and then shows the success toast; it does not start any activity
     * itself.
     */
    private void startHomeActivity() {

        getActivity().finish();
        Toast.makeText(getActivity(), getString(R.string.login_success ),
                Toast.LENGTH_SHORT).show();
    }

}
