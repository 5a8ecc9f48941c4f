/*
 * Stand-in for the Weibo SDK's SsoHandler (the service can't be had): authorize answers, on the
 * main thread, with the account that the person running the app chose (standin.SignInChoice,
 * "signin.weibo"), or a cancel or a failure, as the Weibo app would.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.util.UUID;

import standin.SignInChoice;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        final String choice = SignInChoice.of("weibo");
        SignInChoice.answer(new Runnable() {
            @Override
            public void run() {
                if (SignInChoice.CANCEL.equals(choice)) {
                    listener.cancel();
                } else if (SignInChoice.ERROR.equals(choice) || !WbSdk.isInstalled()) {
                    listener.onFailure(new WbConnectErrorMessage("Weibo authorization failed"));
                } else {
                    listener.onSuccess(new Oauth2AccessToken(choice, UUID.randomUUID().toString(),
                            System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
                }
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
