/*
 * Builds and sends Volley requests to the app's backend, sharing one lazily created RequestQueue.
 * The main asynRequest and asynJsonArrayRequest attach token headers read from the "king_world"
 * shared preferences, and asynRequest also adds a URL-encoded JSON "info" query parameter. POST
 * goes through JsonObjectPostRequest, and other methods go through XrJsonObjectRequest or
 * XrJsonArrayRequest. A status of 20002 or 10013 starts a refresh: getPublicKeyByServer fetches a
 * key and salt, getTokenByServer trades them for an access token that setToken stores, and the
 * original call is then made again. The field count allows three refreshes until some request
 * completes without a token error.
 */
package com.garsavan.library.interfaces;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.garsavan.library.interfaces.bean.UrlInfo;
import com.garsavan.library.utils.DeviceUuidFactory;
import com.garsavan.library.utils.LogUtil;
import com.garsavan.library.utils.MD5Utils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RequestQueue 管理类
 */
public class HttpRequestManager {
	/**
	 * Created on the first getInstance call and never replaced, so context arguments passed to
	 * later calls are ignored.
	 */
	private static HttpRequestManager httpRequestManager;
	/**
	 * Set by the constructor and used for network checks, preferences, package lookups, toasts and
	 * queue creation.
	 */
	private static Context mContext;
	/**
	 * Built on first use by getRequestQueue; cancelPendingRequests does nothing while it is still
	 * null.
	 */
	private RequestQueue mRequestQueue;

	/**
	 * onFail receives either an error's toString, a server "message" or the literal
	 * "network_error"; onSuccessJSONObject receives the parsed reply.
	 */
	public interface HttpRequestCallbackListener {
		void onFail(String result);

		void onSuccessJSONObject(JSONObject result);
	}

	/**
	 * Same numbers as Volley's Request.Method, so callers' values pass straight into the request
	 * constructors.
	 */
	public interface Method {
		int DEPRECATED_GET_OR_POST = -1;
		int GET = 0;
		int POST = 1;
		int PUT = 2;
		int DELETE = 3;
	}

	/**
	 * Default tag for addToRequestQueue when no tag, or an empty one, is given.
	 */
	private final String TAG = HttpRequestManager.class.getSimpleName();

	private HttpRequestManager(Context context) {
		mContext = context;
	}

	public static HttpRequestManager getInstance(Context context) {

		if (httpRequestManager == null) {
			httpRequestManager = new HttpRequestManager(context);
		}
		return httpRequestManager;
	}

	/**
	 * Preference file name shared by getToken, getArea, getUserId and setToken.
	 */
	public static String SP = "king_world";

	public InputStream synRequest(String url, String dataMap,
			Map<String, Object> dataObj) {

		return null;

	}

	/**
	 * Adds the info parameter to url, then sends data as a JSON body for non-POST methods or as
	 * form parameters for POST. When offline, the listener gets "network_error" and nothing is
	 * queued.
	 */
	public void asynRequest(final String url, final int method,
							final Map<String, Object> data,
							final HttpRequestCallbackListener listener) {
		if (NetUtil.isNetworkConnected(mContext)) {
			StringBuffer sb = new StringBuffer();
			// Chooses the separator: "/a" becomes "/a?info=…", while "/a?x=1" becomes
			// "/a?x=1&info=…".
			if (!url.contains("?")) {
				sb.append(url);
				sb.append("?info=");
				UrlInfo info = new UrlInfo();
				// getUserId defaults to "-1", so a user not yet stored is sent as -1; a stored
				// non-numeric id throws NumberFormatException here.
				info.setUserId(Integer.parseInt(getUserId()));
				info.setAppVer(getVersion());

				try {
					// For a display name such as "GMT+08:00", the text between index 3 and the
					// colon is "+08".
					String zone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT).substring(3,
							TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT).indexOf(":"));
					// A zero offset becomes "0", the same form rawOffsetZone returns for zero.
					if (zone.equals("+00") || zone.equals("-00")) {
						zone = "0";
					} else if (zone.contains("+0") || zone.contains("-0")) {
						// Only reached for a "+0" or "-0" prefix, so "+08" becomes "+8" and "-05"
						// becomes "-5", while "+10" stays as it is.
						zone = zone.replace("0", "");
					}
					info.setCurZone(zone);
				} catch (Exception e) {
					// Any parsing failure, for example a name without a colon, where indexOf
					// returns -1, falls back to the raw offset in whole hours.
					info.setCurZone(rawOffsetZone());
				}

				//获取设备唯一编号
				DeviceUuidFactory factory = new DeviceUuidFactory(mContext);

				info.setDevId(factory.getDeviceUuid().toString());
				info.setDevInfo(Build.BRAND);
				info.setPlatform(Constant.PLATFORM_CODE);
				// The JSON is URL-encoded so its braces, quotes and commas survive as one query
				// value.
				sb.append(encodeInfo(JsonUtil.toJsonObject(info).toString()));
			} else {
				// Same info block as above, joined with "&" because url already has a query
				// string.
				sb.append(url);
				sb.append("&info=");
				UrlInfo info = new UrlInfo();
				info.setUserId(Integer.parseInt(getUserId()));
				info.setAppVer(getVersion());

				try {
					String zone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT).substring(3,
							TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT).indexOf(":"));
					if (zone.equals("+00") || zone.equals("-00")) {
						zone = "0";
					} else if (zone.contains("+0") || zone.contains("-0")) {
						zone = zone.replace("0", "");
					}
					info.setCurZone(zone);
				} catch (Exception e) {
					info.setCurZone(rawOffsetZone());
				}

				//获取设备唯一编号
				DeviceUuidFactory factory = new DeviceUuidFactory(mContext);
				info.setDevId(factory.getDeviceUuid().toString());
				info.setDevInfo(Build.BRAND);
				info.setPlatform(Constant.PLATFORM_CODE);
				sb.append(encodeInfo(JsonUtil.toJsonObject(info).toString()));
			}
			LogUtil.i("wl", "-----info------" + sb.toString());
			// For GET, PUT and DELETE the map becomes a JSON body; a null map sends no body.
			if (method != Method.POST) {
				Gson gson = new Gson();
				JSONObject jobject = null;
				try {
					if (data != null) {
						// Serializing with Gson and reparsing turns arbitrary map values into
						// org.json types that JSONObject can hold.
						String jsonString = gson.toJson(data);
						jobject = new JSONObject(jsonString);
					}

					XrJsonObjectRequest req = new XrJsonObjectRequest(method, sb.toString(),
							jobject,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									try {
										// 请求错误10013 秘钥过期或被篡改了。
										String code = response.getString("status");
										// On a token error the refresh chain runs first, and the
										// whole asynRequest is then called again. That rebuilds
										// the URL and reads the newly stored token in getHeaders.
										if ("20002".equals(code) || "10013".equals(code)) {
											// getToken
											getPublicKeyByServer(new HttpRequestCallbackListener() {
												@Override
												public void onSuccessJSONObject(JSONObject result) {
													asynRequest(url, method, data, listener);
												}

												@Override
												public void onFail(String result) {
													listener.onFail(result);
												}
											});

										} else {
											// A completed request without a token error lets later
											// refreshes run again.
											count = 0;
											listener.onSuccessJSONObject(response);
										}
									} catch (JSONException e) {

										e.printStackTrace();
										listener.onFail(e.toString());
									}
								}
							}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							listener.onFail(error.toString());
						}
					}) {
						// Headers are built when Volley asks for them, so the token current at
						// send time is used.
						public Map<String, String> getHeaders() throws AuthFailureError {
							Map<String, String> params = new HashMap<String, String>();
							params.put("Accept-Language", Locale.getDefault().getLanguage());
							params.put("Access-Token", getToken());
							params.put("Session-Id", getUserId());
							params.put("App-Name", Constant.APP_NAME);
							return params;
						}
					};
					getRequestQueue().add(req);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		} else {
			// POST sends data through JsonObjectPostRequest.getParams as form fields. This
			// override replaces that class's own Accept-Language-only headers.
			JsonObjectPostRequest req = new JsonObjectPostRequest(sb.toString(),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObject) {
							try {
								// 请求错误10013 秘钥过期或被篡改了。
								String code = jsonObject.getString("status");
								if ("20002".equals(code) || "10013".equals(code)) {
									// getToken
									getPublicKeyByServer(new HttpRequestCallbackListener() {
										@Override
										public void onSuccessJSONObject(JSONObject result) {
											asynRequest(url, method, data, listener);
										}

										@Override
										public void onFail(String result) {
											listener.onFail(result);
										}
									});

								} else {
									count = 0;
									listener.onSuccessJSONObject(jsonObject);
								}
							} catch (JSONException e) {

								e.printStackTrace();
								listener.onFail(e.toString());
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					listener.onFail(error.toString());
				}
			}, data) {
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Accept-Language", Locale.getDefault().getLanguage());
					params.put("Access-Token", getToken());
					params.put("Session-Id", getUserId());
					params.put("App-Name", Constant.APP_NAME);
                                    Log.i("wl", "-----Session--" + getUserId());
                                    return params;
				}
			};
			getRequestQueue().add(req);
			}


		}else {
			// Unlike the other overloads, this path shows no toast.
			listener.onFail("network_error");
        }

	}

	/**
	 * Sends url unchanged, with no body, no extra headers and no token-error handling; the reply
	 * goes to the listener as is.
	 */
	public void asynRequest(final String url, final int method,
			final HttpRequestCallbackListener listener) {
		if (NetUtil.isNetworkConnected(mContext)) {

			XrJsonObjectRequest req = new XrJsonObjectRequest(method,
					url, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					listener.onSuccessJSONObject(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					listener.onFail(error.toString());
				}
			});
			getRequestQueue().add(req);
		} else {
			Toast.makeText(mContext, "network_error", Toast.LENGTH_SHORT)
					.show();
			listener.onFail("network_error");
		}
	}

	/**
	 * 带 Bearer token 请求头的请求
	 * @param headerToken
	 * @param url
	 * @param method
	 * @param listener
	 */
	public void asynRequest(final String headerToken, final String url, final int method, final HttpRequestCallbackListener listener) {
		if (NetUtil.isNetworkConnected(mContext)) {

			// Uses only the given bearer token, not the stored Access-Token.
			XrJsonObjectRequest req = new XrJsonObjectRequest(method, url, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					listener.onSuccessJSONObject(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					listener.onFail(error.toString());
				}
			}) {
				// These headers fully replace the defaults. They set a fixed Host, Keep-Alive and
				// the bearer token.
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Host", "api.linkedin.com");
					params.put("Connection", "Keep-Alive");
					params.put("Authorization", "Bearer " + headerToken);
					return params;
				}
			};
			getRequestQueue().add(req);
		} else {
			Toast.makeText(mContext, "network_error", Toast.LENGTH_SHORT).show();
			listener.onFail("network_error");
		}
	}

    /**
     * Sends a JSON array body and expects a JSON object reply. It follows the same
     * refresh-and-retry path as asynRequest but adds no info parameter.
     */
    public void asynJsonArrayRequest(final String url, final int method, final JSONArray jsonArray,
            final HttpRequestCallbackListener listener) {
			if (NetUtil.isNetworkConnected(mContext)) {

				XrJsonArrayRequest req = new XrJsonArrayRequest(method,
                        url, jsonArray, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									// 请求错误10013 秘钥过期或被篡改了。
									String code = response.getString("status");
									if ("20002".equals(code) || "10013".equals(code)) {
										// getToken
										getPublicKeyByServer(new HttpRequestCallbackListener() {
											@Override
											public void onSuccessJSONObject(JSONObject result) {
												// The retry repeats this array request with the same
												// arguments, so its headers pick up the new token.
												asynJsonArrayRequest(url, method, jsonArray, listener);
											}

											@Override
											public void onFail(String result) {
												listener.onFail(result);
											}
										});

									} else {
										count = 0;
										listener.onSuccessJSONObject(response);
									}
								} catch (JSONException e) {

									e.printStackTrace();
									listener.onFail(e.toString());
								}
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onFail(error.toString());
					}
				}) {
					public Map<String, String> getHeaders() throws AuthFailureError {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Accept-Language", Locale.getDefault().getLanguage());
						params.put("Access-Token", getToken());
						params.put("Session-Id", getUserId());
						params.put("App-Name", Constant.APP_NAME);
						return params;
					}
				};
				getRequestQueue().add(req);
			} else {
				Toast.makeText(mContext, "network_error", Toast.LENGTH_SHORT).show();
				listener.onFail("network_error");
			}
	}

	/**
	 * Lazily creates the queue from mContext.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mContext);
		}

		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// An empty or null tag falls back to TAG, so cancelPendingRequests(TAG) also removes such
		// requests.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		VolleyLog.d("Adding request to queue: %s", req.getUrl());
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	/**
	 * 获取access-token
	 * @return
	 */
	public String getToken() {
		// Empty string when no token has been stored yet.
		return mContext.getSharedPreferences(SP, Context.MODE_PRIVATE).getString("token", "");
	}

	/**
	 * zh - 获取当前服务器所在区域
	 * @return
	 */
	public String getArea() {
		// Defaults to AREA_DEBUG when the "runto.backend" setting names a local backend, else to
		// AREA_FRANKFURT. Any other value but AREA_CHINA selects the europe host.
		String areaStr = System.getProperty("runto.backend") != null ? Constant.AREA_DEBUG : Constant.AREA_FRANKFURT;
		// A stored "area" overrides the default chosen above.
		return mContext.getSharedPreferences(SP, Context.MODE_PRIVATE).getString("area", areaStr);
	}

	/**
	 * 获取userId
	 * @return
	 */
	public String getUserId() {
		// "-1" stands for no stored user and is parsed as such by asynRequest.
		return mContext.getSharedPreferences(SP, Context.MODE_PRIVATE).getString("userId", "-1");
	}

	public void setToken(String token) {
		// commit writes the preference before returning, so the retried request's getHeaders reads
		// the new token.
		mContext.getSharedPreferences(SP, Context.MODE_PRIVATE).edit().putString("token", token).commit();
	}

	private static int reLoginNum = 0;
	/**
	 * Picks the host by area: AREA_DEBUG uses LOCAL_CONFIG_URL, AREA_CHINA the china host, and any
	 * other area the europe host. The listener's success fires only after getTokenByServer has
	 * stored a token.
	 */
	public void getPublicKeyByServer(final HttpRequestCallbackListener listener) {
		if (NetUtil.isNetworkConnected(mContext)) {
			String url = "";
			if (getArea().equals(Constant.AREA_DEBUG)) {
				url = Constant.LOCAL_CONFIG_URL + "/auth/get-public-key?appVersion=" + Constant.getVersionCode(mContext) + "&apiVersion=" + Constant.API_VERSION + "&platform=" + Constant.PLATFORM_CODE;
			} else if (!getArea().equals(Constant.AREA_CHINA)) {
				url = "https://api.europe.backend.example/auth/get-public-key?appVersion=" + Constant.getVersionCode(mContext) + "&apiVersion=" + Constant.API_VERSION + "&platform=" + Constant.PLATFORM_CODE;
			} else {
				url = "https://api.china.backend.example/auth/get-public-key?appVersion=" + Constant.getVersionCode(mContext) + "&apiVersion=" + Constant.API_VERSION + "&platform=" + Constant.PLATFORM_CODE;
			}

			// count is reset when a request completes without a token error. After three refresh
			// attempts without such a completion, every later refresh fails at once with "network_error".
			if(count >= 3){
				listener.onFail("network_error");
			}else{
				// Counted before the request is sent, so failed attempts also use up the limit.
				count++;
				Log.i("wl", "-----getPublicKeyByServer-------" + url);
				XrJsonObjectRequest req = new XrJsonObjectRequest(Request.Method.GET,
						url,
						null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtil.i("wl", "------getPublicKeyByServer------"+response.toString());
							String code = response.getString("status");
							// Any status but "200" reports the server's message as the failure
							// text.
							if (!"200".equals(code)) {
								listener.onFail(response.getString("message"));
							} else {
								String publicKey = response.getJSONObject("data").getString("publicKey");
								String salt = response.getJSONObject("data").getString("salt");
								String keySalt = publicKey + salt;
								// The auth key is the MD5 of publicKey followed by salt; for
								// example, key "abc" and salt "xyz" hash "abcxyz".
								String encodeStr = MD5Utils.getMd5Value(keySalt);

								getTokenByServer(publicKey, encodeStr, listener);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onFail("network_error");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onFail("network_error");
					}
				}) {
					// Only the language is sent, since this call runs while the token is being
					// replaced.
					public Map<String, String> getHeaders() throws AuthFailureError {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Accept-Language", Locale.getDefault().getLanguage());
						return params;
					}
				};
				getRequestQueue().add(req);

			}
		} else {
			listener.onFail("network_error");
		}
	}

	/**
	 * 获取入口配置信息
	 * @param listener
	 */
	public void getUrlConfig(final HttpRequestCallbackListener listener) {
		// Fetches the entry configuration from the area's host and passes the reply on without
		// checking its status. Only transport failures report "network_error".
		if (NetUtil.isNetworkConnected(mContext)) {
			String url = "";
			if (getArea().equals(Constant.AREA_DEBUG)) {
				url = Constant.LOCAL_CONFIG_URL + "/v1/user/get-entry-config";
			} else if (!getArea().equals(Constant.AREA_CHINA)) {
				url = "https://api.europe.backend.example/v1/user/get-entry-config";
			} else {
				url = "https://api.china.backend.example/v1/user/get-entry-config";
			}

			Log.i("wl", "-----getUrlConfig-------" + url);
			XrJsonObjectRequest req = new XrJsonObjectRequest(Request.Method.GET, url, null,
					new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					listener.onSuccessJSONObject(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					listener.onFail("network_error");
				}
			}) {
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Accept-Language", Locale.getDefault().getLanguage());
					params.put("Access-Token", getToken());
					return params;
				}
			};
			getRequestQueue().add(req);
		} else {
			listener.onFail("network_error");
		}
	}


	/**
	 * POSTs publicKey and authKey as form fields to the area's token endpoint. On status "200" it
	 * saves data.accessToken and then reports the whole reply as success.
	 */
	public void getTokenByServer(String publicKey, String authKey,
			final HttpRequestCallbackListener listener) {
		if (NetUtil.isNetworkConnected(mContext)) {
			String url = "";
			if (getArea().equals(Constant.AREA_DEBUG)) {
				url = Constant.LOCAL_CONFIG_URL + "/auth/get-access-token";
			} else if (!getArea().equals(Constant.AREA_CHINA)) {
				url = "https://api.europe.backend.example/auth/get-access-token";
			} else {
				url = "https://api.china.backend.example/auth/get-access-token";
			}
			Log.i("wl", "-----getTokenByServer-------" + url);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("publicKey", publicKey);
			map.put("authKey", authKey);

			JsonObjectPostRequest req = new JsonObjectPostRequest(url,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObject) {
							try {
								String code = jsonObject.getString("status");
								Log.i("wl", "-----获取token-------" + code);
								if (!"200".equals(code)) {
									listener.onFail(jsonObject.getString("message"));
								} else {
									// Stored before the listener runs, because that listener
									// reissues the original request.
									setToken(jsonObject.getJSONObject("data").getString("accessToken"));
									listener.onSuccessJSONObject(jsonObject);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								listener.onFail("network_error");
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					listener.onFail("network_error");
				}
			}, map);
			getRequestQueue().add(req);
		} else {
			listener.onFail("network_error");
		}
	}

	/**
	 * An instance field, but since getInstance keeps one instance it acts as a single shared
	 * counter for every refresh chain.
	 */
	int count = 0;

	/**
	 * 获取app版本号
	 * @return
	 */
	private String getVersion() {
		// Returns the installed versionName, or "1.0" when the package lookup fails.
		PackageManager manager = null;
		try {
			manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "1.0";
	}

	/**
	 * Used when the display name cannot be parsed. It ignores daylight time.
	 */
	private static String rawOffsetZone() {
		// Integer division truncates toward zero: +5:30 (19800000 ms) gives 5 and "+5", and -3:30
		// gives -3 and "-3".
		int hours = TimeZone.getDefault().getRawOffset() / 3600000;
		if (hours == 0) {
			return "0";
		}
		return hours > 0 ? "+" + hours : String.valueOf(hours);
	}

	/**
	 * Form-style URL encoding, so spaces become "+"; on the encoding exception the JSON is
	 * returned unencoded.
	 */
	private static String encodeInfo(String json) {
		try {
			return URLEncoder.encode(json, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return json;
		}
	}

}
