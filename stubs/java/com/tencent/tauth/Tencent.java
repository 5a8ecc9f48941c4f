/*
 * Stand-in for the QQ SDK's Tencent entry point (the service can't be had): login answers, on the
 * main thread, with the account that the person running the app chose (standin.SignInChoice,
 * "signin.qq"), or a cancel or an error, as the QQ app would.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import standin.SignInChoice;

public class Tencent {

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String choice = SignInChoice.of("qq");
        SignInChoice.answer(new Runnable() {
            @Override
            public void run() {
                if (SignInChoice.CANCEL.equals(choice)) {
                    listener.onCancel();
                } else if (SignInChoice.ERROR.equals(choice)) {
                    listener.onError(new UiError(-1, "login failed", choice));
                } else {
                    try {
                        listener.onComplete(new JSONObject().put("openid", choice)
                                .put("access_token", UUID.randomUUID().toString()).put("expires_in", "7776000"));
                    } catch (JSONException e) {
                        listener.onError(new UiError(-4, e.toString(), null));
                    }
                }
            }
        });
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        QQAuth.setOpenId(token, openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        QQAuth.setAccessToken(token, accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }
}
