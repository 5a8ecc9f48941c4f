/*
 * Stand-in for Google sign-in's GoogleSignInResult: the account, or why there is none.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;
    private final String status;

    public GoogleSignInResult(GoogleSignInAccount account, String status) {
        this.account = account;
        this.status = status;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    @Override
    public String toString() {
        return "GoogleSignInResult{" + status + "}";
    }
}
