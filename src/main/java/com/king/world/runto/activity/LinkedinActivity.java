package com.king.world.runto.activity;

import android.app.Activity;

import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

/**
 * LinkedIn sign-in for a screen: signs in with the basic profile scope and hands the session's
 * access token to the caller, or tells it the sign-in was cancelled.
 */
public class LinkedinActivity {

    public interface LinkedinData {
        void LinkedinSuccess(String accessToken);

        void linkedCancel();
    }

    private final Activity activity;
    private final LinkedinData data;

    public LinkedinActivity(Activity activity, LinkedinData data) {
        this.activity = activity;
        this.data = data;
    }

    public void showLinkedin() {
        final LISessionManager session = LISessionManager.getInstance(activity.getApplicationContext());
        session.init(activity, Scope.build(Scope.R_BASICPROFILE), new AuthListener() {
            @Override
            public void onAuthSuccess() {
                data.LinkedinSuccess(session.getSession().getAccessToken().getValue());
            }

            @Override
            public void onAuthError(LIAuthError error) {
                data.linkedCancel();
            }
        }, true);
    }
}
