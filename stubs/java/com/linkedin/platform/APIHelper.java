/*
 * Stand-in for the LinkedIn SDK's APIHelper: a profile request answers with the signed-in
 * account's id, or an error when nobody is signed in.
 */
package com.linkedin.platform;

import android.content.Context;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import standin.SignInChoice;

public class APIHelper {

    private final Context context;

    private APIHelper(Context context) {
        this.context = context;
    }

    public static APIHelper getInstance(Context context) {
        return new APIHelper(context);
    }

    /**
     * The url is ignored: every request answers the same id and firstName, where the SDK fetches
     * whatever the url names.
     */
    public void getRequest(Context context, String url, final ApiListener listener) {
        final String account = LISessionManager.getInstance(context).account();
        SignInChoice.answer(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    listener.onApiError(new LIApiError("not signed in"));
                    return;
                }
                try {
                    listener.onApiSuccess(new ApiResponse(new JSONObject().put("id", account).put("firstName", account)));
                } catch (JSONException e) {
                    listener.onApiError(new LIApiError(e.toString()));
                }
            }
        });
    }
}
