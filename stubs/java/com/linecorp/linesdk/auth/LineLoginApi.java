/*
 * Stand-in for the LINE SDK's LineLoginApi (the service can't be had). The login intent carries
 * the account that the person running the app chose (standin.SignInChoice, "signin.line"); the
 * screen that receives it back as its result reads the login result from it.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import standin.SignInChoice;

public class LineLoginApi {

    static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    static final String EXTRA_ACCOUNT = "account";

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(ACTION_LOGIN).putExtra(EXTRA_ACCOUNT, SignInChoice.of("line"));
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        String account = data == null ? SignInChoice.CANCEL : data.getStringExtra(EXTRA_ACCOUNT);
        return new LineLoginResult(account == null ? SignInChoice.CANCEL : account);
    }
}
