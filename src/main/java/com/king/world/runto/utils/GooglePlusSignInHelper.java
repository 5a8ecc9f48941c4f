/*
 * A lazily created singleton that drives Google sign-in. initialize builds the API client bound to
 * an activity and stores the listener; signIn launches the sign-in screen with RC_SIGN_IN. The
 * host's onActivityResult must forward here, and only that request code is read and turned into a
 * success or error callback. initialize must run before signIn, or the client passed to the
 * sign-in intent is null.
 */
package com.king.world.runto.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

/**
 * Google sign-in for a screen: starts the sign-in screen and reads its answer in the screen's
 * onActivityResult.
 */
public class GooglePlusSignInHelper {

    public interface OnGoogleSignInListener {
        void OnGSignSuccess(GoogleSignInAccount account, Person person);

        void OnGSignError(GoogleSignInResult result);
    }

    /**
     * The request code that tells this helper's result apart from the screen's other results.
     */
    public static final int RC_SIGN_IN = 9001;

    private static GooglePlusSignInHelper instance;
    private GoogleApiClient googleApiClient;
    private OnGoogleSignInListener listener;

    /**
     * Synchronized, so two threads racing on first use still share one instance.
     */
    public static synchronized GooglePlusSignInHelper getInstance() {
        if (instance == null) {
            instance = new GooglePlusSignInHelper();
        }
        return instance;
    }

    /**
     * Each call replaces the listener and builds a new client; enableAutoManage ties the client's
     * connection to the given activity's lifecycle.
     */
    public void initialize(FragmentActivity activity, OnGoogleSignInListener listener) {
        this.listener = listener;
        googleApiClient = new GoogleApiClient.Builder(activity).enableAutoManage(activity, null).build();
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    public void signIn(Activity activity) {
        activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or results that arrive before a listener is set, are
        // ignored.
        if (requestCode != RC_SIGN_IN || listener == null) {
            return;
        }
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            // No Person is fetched, so listeners always receive null as the second argument.
            listener.OnGSignSuccess(account, null);
        } else {
            listener.OnGSignError(result);
        }
    }
}
