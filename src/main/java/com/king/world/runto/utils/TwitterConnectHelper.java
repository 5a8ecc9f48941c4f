/*
 * Runs Twitter authorization for an activity and then asks for the user's e-mail address. Both
 * results go to the listener: any e-mail result still counts as success, and only a failed
 * authorization is reported as an error. The host activity must forward its onActivityResult here
 * for the authorization to finish.
 */
package com.king.world.runto.utils;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Twitter sign-in for a screen: authorizes, then asks for the user's e-mail address, and hands
 * both to the listener.
 */
public class TwitterConnectHelper {

    public interface OnTwitterSignInListener {
        void onTwitterSuccess(TwitterSession session, String email);

        void onTwitterError(String message);
    }

    private final Activity activity;
    private final OnTwitterSignInListener listener;
    /**
     * A client is made per helper, and its onActivityResult below must receive the screen's
     * results.
     */
    private final TwitterAuthClient authClient = new TwitterAuthClient();

    public TwitterConnectHelper(Activity activity, OnTwitterSignInListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void connect() {
        authClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> session) {
                // The e-mail request uses the session from the finished authorization and runs
                // only after it succeeds.
                authClient.requestEmail(session.data, new Callback<String>() {
                    @Override
                    public void success(Result<String> email) {
                        listener.onTwitterSuccess(session.data, email.data);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        // A failed e-mail request is still reported as a sign-in, with a null
                        // address.
                        listener.onTwitterSuccess(session.data, null);
                    }
                });
            }

            @Override
            public void failure(TwitterException exception) {
                // The listener gets the exception's message, which may be null.
                listener.onTwitterError(exception.getMessage());
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        authClient.onActivityResult(requestCode, resultCode, data);
    }
}
