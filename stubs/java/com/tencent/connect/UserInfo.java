/*
 * Stand-in for the QQ SDK's UserInfo: the signed-in account's profile, or an error without a
 * valid session.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import standin.SignInChoice;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        SignInChoice.answer(new Runnable() {
            @Override
            public void run() {
                if (!token.isSessionValid()) {
                    listener.onError(new UiError(100030, "no valid session", null));
                    return;
                }
                try {
                    // Gives only ret and a nickname equal to the open id; the QQ SDK fetches the
                    // full profile.
                    listener.onComplete(new JSONObject().put("ret", 0).put("nickname", token.getOpenId()));
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.toString(), null));
                }
            }
        });
    }
}
