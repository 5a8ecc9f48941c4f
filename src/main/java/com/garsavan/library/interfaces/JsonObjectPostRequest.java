/*
 * A Volley POST request that sends a map as form fields and parses the reply body as UTF-8 JSON,
 * copying its Set-Cookie header into the result under "Cookie". Its headers come from sendHeader,
 * which getHeaders refreshes with Accept-Language and setSendCookie can extend with a Cookie.
 */
package com.garsavan.library.interfaces;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * volley post 请求与传输cookie
 */
public class JsonObjectPostRequest extends Request<JSONObject> {

	public String cookieFromResponse;
	/**
	 * Reused across getHeaders calls, so a cookie set once stays on every later send of this
	 * request.
	 */
	private Map<String, String> sendHeader = new HashMap<String, String>(1);
	/**
	 * Returned by getParams, which Volley encodes as the form body.
	 */
	private Map<String, String> mMap;
	private String mHeader;
	private Response.Listener<JSONObject> mListener;

	/**
	 * Creates a new POST request.
	 *
	 * @param url
	 *            URL to fetch
	 * @param mListener
	 * @param errorListener
	 * @param map
	 *            A {@link java.util.Map} of post parameters to be used for
	 *            the post body
	 */
	public JsonObjectPostRequest(String url, Response.Listener<JSONObject> mListener, Response.ErrorListener errorListener, Map map) {
		super(Request.Method.POST, url, errorListener);
		this.mListener = mListener;
		this.mMap = map;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(
			NetworkResponse response) {
		try {
			String jsonString = new String(response.data, "utf-8");
			// When the header is missing, org.json's put with a null value leaves no "Cookie" key.
			String cookie = response.headers.get("Set-Cookie");
			JSONObject jsonObject = new JSONObject(jsonString);
			jsonObject.put("Cookie", cookie);
			return Response.success(jsonObject,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// Volley calls this with the parsed object only after parseNetworkResponse succeeded;
		// parse errors go to the error listener instead.
		mListener.onResponse(response);
	}

	/**
	 * Overwrites Accept-Language on each call and returns the shared map itself.
	 */
	public Map<String, String> getHeaders() throws AuthFailureError {
		sendHeader.put("Accept-Language", Locale.getDefault().getLanguage());
		Log.d("wl", "----getHeaders------" + Locale.getDefault().getLanguage()) ;
		return sendHeader;
	}

	// 传cookie
	public void setSendCookie(String cookie) {
		sendHeader.put("Cookie", cookie);
	}
}
