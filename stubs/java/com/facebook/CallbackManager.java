/*
 * Stand-in for the Facebook SDK's CallbackManager: where LoginManager answers.
 */
package com.facebook;

import android.content.Intent;

/**
 * Always false; the SDK handles login results, returning true.
 */
public class CallbackManager {

    FacebookCallback<com.facebook.login.LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public FacebookCallback<com.facebook.login.LoginResult> getCallback() {
        return callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
