/*
 * Stand-in for the LinkedIn SDK's LISessionManager (the service can't be had): init signs in the
 * account that the person running the app chose (standin.SignInChoice, "signin.linkedin") and
 * answers the listener as the LinkedIn app would.
 */
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import standin.SignInChoice;

public class LISessionManager {

    public static class Session {
        private String account;

        public boolean isValid() {
            return account != null;
        }

        /** The signed-in account's access token (null when nobody is signed in). */
        public AccessToken getAccessToken() {
            return account == null ? null : new AccessToken(account);
        }
    }

    private static LISessionManager instance;
    private final Session session = new Session();

    public static synchronized LISessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LISessionManager();
        }
        return instance;
    }

    public Session getSession() {
        return session;
    }

    String account() {
        return session.account;
    }

    public void init(Activity activity, Scope scope, final AuthListener listener, boolean showGoToAppStoreDialog) {
        final String choice = SignInChoice.of("linkedin");
        SignInChoice.answer(new Runnable() {
            @Override
            public void run() {
                if (SignInChoice.CANCEL.equals(choice) || SignInChoice.ERROR.equals(choice)) {
                    session.account = null;
                    listener.onAuthError(new LIAuthError("sign-in " + choice));
                } else {
                    session.account = choice;
                    listener.onAuthSuccess();
                }
            }
        });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
