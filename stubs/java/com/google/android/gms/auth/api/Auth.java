/*
 * Stand-in for Google sign-in's Auth.GoogleSignInApi (the service can't be had): the sign-in
 * intent carries the account that the person running the app chose (standin.SignInChoice,
 * "signin.google"); the screen that receives it back as its result reads the sign-in result from
 * it.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

import standin.SignInChoice;

public class Auth {

    public interface SignInApi {
        Intent getSignInIntent(GoogleApiClient client);

        GoogleSignInResult getSignInResultFromIntent(Intent data);
    }

    public static final SignInApi GoogleSignInApi = new SignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("account", SignInChoice.of("google"));
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String account = data == null ? SignInChoice.CANCEL : data.getStringExtra("account");
            if (account == null || SignInChoice.CANCEL.equals(account) || SignInChoice.ERROR.equals(account)) {
                return new GoogleSignInResult(null, account == null ? SignInChoice.CANCEL : account);
            }
            return new GoogleSignInResult(new GoogleSignInAccount(account, account + "@gmail.invalid", account), "success");
        }
    };
}
