/*
 * Runs Facebook login from an activity or a fragment and then fetches the signed-in user's
 * profile. connect registers the result callbacks and starts login, and the host screen must
 * forward its onActivityResult here so the callback manager can deliver the result. On success a
 * second, asynchronous Graph request for the current user runs. Its response, or an error message
 * for a cancel or a failure, goes to the listener.
 */
package com.king.world.runto.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook sign-in for a screen: logs in with the profile and e-mail permissions, then asks the
 * Graph API for the user and hands the answer to the listener.
 */
public class FbConnectHelper {

    public interface OnFbSignInListener {
        void OnFbSuccess(GraphResponse graphResponse);

        void OnFbSuccess(String response);

        void OnFbError(String errorMessage);
    }

    private final Activity activity;
    private final Fragment fragment;
    private final OnFbSignInListener listener;
    /**
     * Each helper has its own callback manager; unless the screen's results reach onActivityResult
     * below, none of the login callbacks ever run.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * Exactly one of activity and fragment is kept non-null; connect picks the login form from
     * whichever one is set.
     */
    public FbConnectHelper(Activity activity, OnFbSignInListener listener) {
        this(activity, null, listener);
    }

    public FbConnectHelper(Fragment fragment, OnFbSignInListener listener) {
        this(null, fragment, listener);
    }

    private FbConnectHelper(Activity activity, Fragment fragment, OnFbSignInListener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    public void connect() {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The token from the login is used to request the user's own profile; executeAsync
                // returns at once, and the listener is called later from the request's callback.
                GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object means the profile request got no usable result; the
                        // response's own error detail is not passed on, only the fixed text.
                        if (object == null) {
                            listener.OnFbError("no profile");
                        } else {
                            listener.OnFbSuccess(response);
                        }
                    }
                }).executeAsync();
            }

            @Override
            public void onCancel() {
                listener.OnFbError("cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                // The listener gets the exception's message, which may be null.
                listener.OnFbError(error.getMessage());
            }
        });
        // The fragment form sends the login result to the fragment's onActivityResult, so that
        // fragment must forward it here.
        if (fragment != null) {
            loginManager.logInWithReadPermissions(fragment, Arrays.asList("public_profile", "email"));
        } else {
            loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        }
    }

    /**
     * Feeds the result to the callback manager, which in turn runs onSuccess, onCancel or onError
     * above.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
