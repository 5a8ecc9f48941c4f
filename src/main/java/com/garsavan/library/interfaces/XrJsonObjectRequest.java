/*
 * A Volley JSON object request that overrides response decoding to always use UTF-8 and sends the
 * device language as an Accept-Language header. The body handling and listeners come from
 * JsonObjectRequest.
 */
package com.garsavan.library.interfaces;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XrJsonObjectRequest extends JsonObjectRequest {
    public XrJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // JsonObjectRequest turns jsonRequest into the body text; a null object means no body.
        super(method, url, jsonRequest, listener, errorListener);
    }


    public XrJsonObjectRequest(String url, JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }



    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Replaces the parent's charset lookup from the response headers with a fixed UTF-8
            // decode. Cache metadata still comes from the headers.
            String jsonString = new String(response.data, "utf-8");
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        }  catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            // Malformed JSON or a non-object reply is reported to the error listener as a
            // ParseError.
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // Built fresh on every call with one entry, so the header follows the current default
        // locale, e.g. "fr" after switching to French.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Language", Locale.getDefault().getLanguage());
        Log.d("wl", "----getHeaders------"+Locale.getDefault().getLanguage());
        return headers;
    }

}
