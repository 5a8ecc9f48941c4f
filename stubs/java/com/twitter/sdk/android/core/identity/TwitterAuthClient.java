/*
 * Stand-in for the Twitter SDK's TwitterAuthClient (the service can't be had): authorize answers,
 * on the main thread, with a session for the account that the person running the app chose
 * (standin.SignInChoice, "signin.twitter"), or a failure ("cancel" or "error"); requestEmail
 * answers with the session's address.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import standin.SignInChoice;

public class TwitterAuthClient {

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final String choice = SignInChoice.of("twitter");
        SignInChoice.answer(new Runnable() {
            @Override
            public void run() {
                if (SignInChoice.CANCEL.equals(choice) || SignInChoice.ERROR.equals(choice)) {
                    callback.failure(new TwitterException("authorization " + choice));
                } else {
                    callback.success(new Result<>(new TwitterSession(choice.hashCode() & 0x7fffffffL, choice)));
                }
            }
        });
    }

    public void requestEmail(final TwitterSession session, final Callback<String> callback) {
        SignInChoice.answer(new Runnable() {
            @Override
            public void run() {
                callback.success(new Result<>(session.getUserName() + "@twitter.invalid"));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
