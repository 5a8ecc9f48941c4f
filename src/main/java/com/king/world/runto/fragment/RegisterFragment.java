/*
 * Checks a registration form and hands valid input to EmailVerifyActivity, or signs the user in
 * through Facebook or Twitter using FbConnectHelper and TwitterConnectHelper. findViews binds the
 * views, wires the click and focus listeners and ends by calling setup, which creates both helpers
 * that onActivityResult and the login methods rely on. A social sign-in first swaps the form for a
 * tinted progress screen. The helpers then call back into the On... methods: the success callbacks
 * save the user, start a heart-rate fetch when none are stored, or both, and close the activity,
 * while an error restores the form with a toast.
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
import com.king.world.runto.R;
import com.king.world.runto.activity.EmailVerifyActivity;
import com.king.world.runto.bean.UserModel;
import com.king.world.runto.controller.DeviceDataController;
import com.king.world.runto.database.HeartRateDao;
import com.king.world.runto.utils.FbConnectHelper;
import com.king.world.runto.utils.SharedPreferenceManager;
import com.king.world.runto.utils.TwitterConnectHelper;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment implements TwitterConnectHelper.OnTwitterSignInListener, FbConnectHelper.OnFbSignInListener {
    private static final String TAG = RegisterFragment.class.getSimpleName();

    /**
     * Root of the inflated layout; its background is tinted during a social sign-in and set back
     * to transparent after an error.
     */
    View llyt_content;
    /**
     * The form container (login_layout), hidden while a sign-in runs and shown again by
     * resetToDefaultView.
     */
    LinearLayout view;
    ProgressBar progressBar;
    ImageButton login_facebook;
    ImageButton login_twitter;
    private TextView tv_title;
    private ImageView iv_back;
    private Button btn_save;
    private EditText ed_email, ed_nickname, ed_pwd;
    private Button btn_register;
    private FbConnectHelper fbConnectHelper;
    private TwitterConnectHelper twitterConnectHelper;

    public RegisterFragment() {
    }

    /**
     * Builds a UserModel from the Graph response's name, email and id, with the picture address
     * made from the id. A missing key throws JSONException, which is only printed, so the model
     * comes back partly filled: if "email" is absent, userName is set but userEmail and profilePic
     * keep their defaults.
     */
    private UserModel getUserModelFromGraphResponse(GraphResponse graphResponse) {
        UserModel userModel = new UserModel();
        try {
            JSONObject facebookJsonObject = graphResponse.getJSONObject();
            userModel.userName = facebookJsonObject.getString("name");
            userModel.userEmail = facebookJsonObject.getString("email");
            userModel.profilePic = "http://graph.facebook.com/"
                    + facebookJsonObject.getString("id") + "/picture?type=large";
            Log.i(TAG, userModel.profilePic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userModel;
    }

    @Override
    protected void findViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        this.view = (LinearLayout) view.findViewById(R.id.login_layout);
        login_facebook = (ImageButton) view.findViewById(R.id.login_facebook);
        login_twitter = (ImageButton) view.findViewById(R.id.login_twitter);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_back = (ImageView) view.findViewById(R.id.iv_left);
        btn_save = (Button) view.findViewById(R.id.btn_right);
        btn_register = (Button) view.findViewById(R.id.btn_register);
        // This screen has no save action, so the title bar's right-hand button is hidden.
        btn_save.setVisibility(View.GONE);
        ed_email= (EditText) view.findViewById(R.id.ed_email);
        ed_nickname= (EditText) view.findViewById(R.id.ed_name);
        ed_pwd= (EditText) view.findViewById(R.id.ed_pwd);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole hosting activity rather than popping a fragment.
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
        // The email is checked only when the field loses focus, so a half-typed address is not
        // flagged while typing; an empty or malformed value shows the email_error toast but blocks
        // nothing.
        ed_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus != true) {
                    String str_email = ed_email.getText().toString().trim();
                    if(TextUtils.isEmpty(str_email)|| !emailFormat(str_email)){
                        Toast.makeText(getActivity(), getString(R.string.email_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed first, so surrounding spaces count toward neither the email
                // match nor the password length: " abc123 " passes as six characters.
                String str_email = ed_email.getText().toString().trim();
                String str_nickname = ed_nickname.getText().toString().trim();
                String str_pwd = ed_pwd.getText().toString().trim();
                if(TextUtils.isEmpty(str_email)){
                    Toast.makeText(getActivity(), getString(R.string.email_not_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(str_pwd)){
                    Toast.makeText(getActivity(), getString(R.string.pwd_not_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!emailFormat(str_email)){
                    Toast.makeText(getActivity(), getString(R.string.email_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(str_pwd.length()<6){
                    Toast.makeText(getActivity(), getString(R.string.pwd_length_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Registration continues in EmailVerifyActivity, which receives the trimmed email,
                // the password and a type of 1 as extras; this fragment's activity stays open
                // beneath it.
                Intent intent=new Intent(getActivity(), EmailVerifyActivity.class);
                intent.putExtra("email",str_email);
                intent.putExtra("password",str_pwd);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        setup();
    }

    private boolean emailFormat(String email) {
        Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        return emailPattern.matcher(email).matches();
    }

    @Override
    protected void initViews() {
        tv_title.setText(getString(R.string.register));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because setBackground and resetToDefaultView recolor this root view.
        llyt_content = inflater.inflate(R.layout.fragment_register, container, false);
        return llyt_content;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both helpers, so this needs setup to have run from findViews; until
        // then both helper fields are null.
        super.onActivityResult(requestCode, resultCode, data);
        fbConnectHelper.onActivityResult(requestCode, resultCode, data);
        twitterConnectHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called at the end of findViews. The Facebook helper is given the fragment and the Twitter
     * helper the activity; both get this fragment as the listener for their callbacks.
     */
    private void setup() {
        fbConnectHelper = new FbConnectHelper(this, this);
        twitterConnectHelper = new TwitterConnectHelper(getActivity(), this);
    }

    private void startHomeActivity() {
        // Only finishes the hosting activity, returning to the screen beneath it.
        getActivity().finish();
    }

    // TWITTER AUTH
    @Override
    public void onTwitterSuccess(TwitterSession twitterSession, String userEmail) {
        // The Twitter user is stored with name and email only; no profile picture is set.
        UserModel userModel = new UserModel();
        userModel.userName = twitterSession.getUserName();
        userModel.userEmail = userEmail;
        // Save twitter user info to shared preference manager and close this screen
        SharedPreferenceManager.getSharedInstance().saveUserModel(userModel);
        // Heart rates are fetched only when none are stored locally; the fetch is started and the
        // screen closes without waiting for its result.
        HeartRateDao heartRateDao = new HeartRateDao(getActivity());
        if (!heartRateDao.hasHeartRates()) {
            DeviceDataController deviceDataController = new DeviceDataController();
            deviceDataController.getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object object) {
                }

                @Override
                public void onFail(String errorMsg) {

                }
            });
        }
        startHomeActivity();
    }

    @Override
    public void onTwitterError(String message) {
        //Show error message
        resetToDefaultView(message);
    }

    /**
     * Undoes setBackground after a failed sign-in: shows the message, clears the tint, hides the
     * progress bar and brings the form back.
     */
    private void resetToDefaultView(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        llyt_content.setBackgroundColor(Color.TRANSPARENT);
        progressBar.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    // Fb AUTH
    @Override
    public void OnFbSuccess(GraphResponse graphResponse) {

        // Saves the user read from the Graph response and closes the screen; unlike the Twitter
        // path, no heart-rate fetch starts here.
        UserModel userModel = getUserModelFromGraphResponse(graphResponse);
        if (userModel != null) {

            // Save facebook user info to shared preference manager and close this screen
            SharedPreferenceManager.getSharedInstance().saveUserModel(userModel);
            startHomeActivity();
        }
    }

    /**
     * This variant saves no user; it only starts the heart-rate fetch when the local store is
     * empty and then closes the screen.
     */
    @Override
    public void OnFbSuccess(String resultMsg) {

        HeartRateDao heartRateDao = new HeartRateDao(getActivity());
        if (!heartRateDao.hasHeartRates()) {
            DeviceDataController deviceDataController = new DeviceDataController();
            deviceDataController.getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object object) {
                }

                @Override
                public void onFail(String errorMsg) {

                }
            });
        }
        startHomeActivity();
    }

    @Override
    public void OnFbError(String errorMsg) {
        //Show error message
        resetToDefaultView(errorMsg);
    }

    /**
     * While sign-in runs, the screen takes the network's color, the form is hidden and the
     * progress bar is shown. resetToDefaultView reverses this.
     */
    private void setBackground(int colorId) {

        llyt_content.setBackgroundColor(getActivity().getResources().getColor(colorId));
        progressBar.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    /**
     * Starts the Facebook connection, then switches to the progress look; if sign-in fails,
     * OnFbError restores the form.
     */
    public void loginwithFacebook() {
        fbConnectHelper.connect();
        setBackground(R.color.fb_color);
    }

    /**
     * Same sequence for Twitter, with onTwitterError as the way back to the form.
     */
    public void loginwithTwitter() {

        twitterConnectHelper.connect();
        setBackground(R.color.twitter_color);
    }
}
