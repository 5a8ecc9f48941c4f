/*
 * Stand-in for the Facebook SDK's GraphRequest (the Graph API can't be had): the "me" request
 * answers with the signed-in account: {id, name, email}.
 */
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

import standin.SignInChoice;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    /**
     * Returns void; the SDK returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        SignInChoice.answer(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject me = new JSONObject().put("id", token.getUserId()).put("name", token.getUserId())
                            .put("email", token.getUserId() + "@facebook.invalid");
                    callback.onCompleted(me, new GraphResponse(me));
                } catch (JSONException e) {
                    // A JSON failure leaves no error in the response, unlike the SDK.
                    callback.onCompleted(null, new GraphResponse(null));
                }
            }
        });
    }
}
