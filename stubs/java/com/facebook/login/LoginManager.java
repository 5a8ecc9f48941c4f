/*
 * Stand-in for the Facebook SDK's LoginManager (the service can't be had): a login answers the
 * registered callback, on the main thread, with the account that the person running the app
 * chose (standin.SignInChoice, "signin.facebook"), or a cancel or an error.
 */
package com.facebook.login;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

import standin.SignInChoice;

public class LoginManager {

    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn();
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn();
    }

    private void logIn() {
        final FacebookCallback<LoginResult> target = callback;
        final String choice = SignInChoice.of("facebook");
        if (target == null) {
            return;
        }
        SignInChoice.answer(new Runnable() {
            @Override
            public void run() {
                if (SignInChoice.CANCEL.equals(choice)) {
                    target.onCancel();
                } else if (SignInChoice.ERROR.equals(choice)) {
                    target.onError(new FacebookException("login failed"));
                } else {
                    target.onSuccess(new LoginResult(new AccessToken(choice)));
                }
            }
        });
    }
}
