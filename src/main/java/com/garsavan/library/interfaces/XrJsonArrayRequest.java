/*
 * A Volley request that sends a JSON array as its body and expects a JSON object back. It decodes
 * the reply as UTF-8 and sends an Accept-Language header taken from the device locale.
 */
package com.garsavan.library.interfaces;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XrJsonArrayRequest extends JsonRequest<JSONObject> {


    /**
     * The body is the array's text. A null array is passed as null, so the request goes out
     * without a body.
     */
    public XrJsonArrayRequest(int method, String url, JSONArray jsonArray, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        super(method, url, jsonArray == null ? null : jsonArray.toString(), listener, errorListener);
    }

    public XrJsonArrayRequest(String url, JSONArray jsonArray, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonArray == null ? null : jsonArray.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The reply is always decoded as UTF-8, whatever charset the response headers declare,
            // and the cache entry is built from those headers.
            String jsonString = new String(response.data, "utf-8");
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        }  catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            // A reply that is not a JSON object, such as a top-level array, ends here, and the
            // error listener receives a ParseError.
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // A new map holding only Accept-Language is returned, so no other custom headers are added
        // here.
        Map<String, String> headers = new HashMap<>();
        // Only the language code is sent, e.g. "en" for an English locale, without the country
        // part.
        headers.put("Accept-Language", Locale.getDefault().getLanguage());
        Log.d("wl", "----getHeaders------"+Locale.getDefault().getLanguage());
        return headers;
    }


}
