/*
 * Sends the device's location to the app's server and fetches daily track data from it, and also
 * looks up a street address and an air pressure reading from outside web services. Each method
 * builds a URL from endpoint settings read through SharedPreferencesUtils, starts a request
 * through the shared HttpRequestManager instance and returns at once. The outcome comes back later
 * through LocationCallbackListener. For the app's own server, a reply counts as a success only
 * when its "status" field reads "200". The class keeps no fields, so calls share no state and may
 * be made in any order.
 */
package com.king.world.runto.controller;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garsavan.library.interfaces.Constant;
import com.garsavan.library.interfaces.HttpRequestManager;
import com.garsavan.library.interfaces.JsonUtil;
import com.garsavan.library.utils.LLog;
import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.application.MyApplication;
import com.king.world.runto.bean.LocationJsonData;
import com.king.world.runto.bean.SportTrackJsonData;
import com.king.world.runto.bean.TrackJsonData;
import com.king.world.runto.utils.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关于位置的业务处理
 */
public class LocationController {

    /**
     * 上传位置信息
     * @param lat 纬度
     * @param lng 经度
     * @param speed 速度
     * @param uploadTime 上传时间
     * @param altitude 海拔
     * @param listener 回调
     */
    public void uploadLocation(double lat, double lng,float speed, long uploadTime,double altitude, final LocationCallbackListener listener) {
        // The endpoint is looked up again on every call, so a changed URL setting applies to the
        // next upload. Each value is sent as text from String.valueOf: for example, a latitude of
        // 31.25 is sent as "31.25".
        String url = SharedPreferencesUtils.getUrlConfig().getUploadGpsInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        params.put("alt", String.valueOf(altitude));
        params.put("speed", String.valueOf(speed));
        params.put("uploadTime", String.valueOf(uploadTime));
        // Passes 1 together with a parameter map, while the read methods below pass 0 and put
        // their one parameter in the URL. The method returns before the request finishes.
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1,
                params, new HttpRequestManager.HttpRequestCallbackListener() {

                    @Override
                    public void onFail(String error) {
                        // A failed request always reaches the caller as the fixed token
                        // "network_error". The raw error text is only written to both loggers.
                        LogUtil.e("wl", "------uploadLocation---onFail----" + error);
                        listener.onFail("network_error");
                        LLog.e("wl", "------uploadLocation---onFail----" + error);
                    }

                    @Override
                    public void onSuccessJSONObject(JSONObject response) {
                        LogUtil.i("wl", "------uploadLocation-------" + response.toString());
                        LLog.i("wl", "------uploadLocation-------" + response.toString());

                        try {
                            // If the "status" key is missing, getString throws and the catch block
                            // reports the exception text. The caller then gets no server message.
                            if (!"200".equals(response.getString("status"))) {
                                // Passes on the server's own "message" text. If that key is
                                // absent, the throw sends the exception text instead.
                                listener.onFail(response.getString("message"));
                            } else {
                                // A successful single upload gives the caller no payload, only the
                                // success signal.
                                listener.onSuccess(null);
                            }

                        } catch (Exception e) {
                            // The try also wraps the listener's onSuccess call. An exception
                            // thrown inside the caller's own onSuccess therefore ends up here, and
                            // the same listener also gets onFail.
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------uploadLocation-------" + e.toString());
                        }
                    }
                });
    }

    /**
     * 批量上传位置信息
     * @param records 位置记录
     * @param listener 回调
     */
    public void batchUploadLocations(final List<LocationJsonData> records, final LocationCallbackListener listener) {
        String url = SharedPreferencesUtils.getUrlConfig().getBatchUpGpsInfo();
        Map<String, Object> params = new HashMap<>();
        // The whole list is turned into one JSON array string under the "data" key, so the batch
        // goes up in a single request.
        params.put("data", JsonUtil.toJsonArray(records).toString());
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1,
                params, new HttpRequestManager.HttpRequestCallbackListener() {

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("wl", "------batchUploadLocations---onFail----" + error);
                        listener.onFail("network_error");
                    }

                    @Override
                    public void onSuccessJSONObject(JSONObject response) {
                        try {
                            if (!"200".equals(response.getString("status"))) {
                                listener.onFail(response.getString("message"));
                            } else {
                                // Hands back the same list object the caller passed in, not
                                // anything read from the reply, so the caller can tell which
                                // records were accepted.
                                listener.onSuccess(records);
                            }

                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------batchUploadLocations-------" + e.toString());
                        }
                    }
                });
    }

    /**
     * 获取某天的轨迹信息
     * @param day 日期
     * @param listener 回调
     */
    public void getTrackPathByDay(String day, final LocationCallbackListener listener) {
        // The day is added to the URL without encoding, so it must already be in a URL-safe form
        // that the server accepts.
        String url = SharedPreferencesUtils.getUrlConfig().getGetSummarizeGpsInfo() + "?day=" + day;
        LogUtil.i("wl", "------getTrackPathByDay----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0,
                null, new HttpRequestManager.HttpRequestCallbackListener() {

                    @Override
                    public void onFail(String error) {
                        listener.onFail("network_error");
                    }

                    @Override
                    public void onSuccessJSONObject(JSONObject response) {
                        LogUtil.i("wl", "------getTrackPathByDay----" + response.toString());
                        try {
                            if (!"200".equals(response.getString("status"))) {
                                // Unlike the two upload methods, this passes the full reply text
                                // to onFail, not just its "message" field.
                                listener.onFail(response.toString());
                            } else {
                                // The org.json reply is turned back into text and re-parsed as a
                                // Gson tree so that JsonUtil can map it onto a model class.
                                JsonObject jsonObject = JsonUtil.toJsonObject(response.toString());
                                // Here "data" must be a JSON object. If it is an array, Gson's
                                // cast throws and the catch reports the error.
                                JsonObject dataObj = jsonObject.getAsJsonObject("data");
                                // The result is one TrackJsonData for the whole day, not a list.
                                TrackJsonData recordResult = JsonUtil.toModel(dataObj, TrackJsonData.class);
                                listener.onSuccess(recordResult);
                            }

                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getTrackPathByDay-------" + e.toString());
                        }
                    }
                });
    }

    /**
     * 获取某天的手表运动轨迹
     * @param day 日期
     * @param listener 回调
     */
    public void getWatchSportDataByDay(String day, final LocationCallbackListener listener) {
        // Same request pattern as the daily track path, but against the watch-track endpoint.
        String url = SharedPreferencesUtils.getUrlConfig().getGetWatchTrackByDay() + "?day=" + day;
        LogUtil.i("wl", "------getWatchSportDataByDay----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0,
                null, new HttpRequestManager.HttpRequestCallbackListener() {

                    @Override
                    public void onFail(String error) {
                        listener.onFail("network_error");
                    }

                    @Override
                    public void onSuccessJSONObject(JSONObject response) {
                        LogUtil.i("wl", "------getWatchSportDataByDay----" + response.toString());
                        try {
                            if (!"200".equals(response.getString("status"))) {
                                listener.onFail(response.toString());
                            } else {
                                JsonObject jsonObject = JsonUtil.toJsonObject(response.toString());
                                // Here "data" must be a JSON array. An object in its place makes
                                // getAsJsonArray throw, which ends in onFail.
                                JsonArray dataObj = jsonObject.getAsJsonArray("data");
                                // Each array element becomes one SportTrackJsonData, so the caller
                                // receives a List and must cast it back.
                                List<SportTrackJsonData> recordResult = JsonUtil.toList(dataObj, SportTrackJsonData.class);
                                listener.onSuccess(recordResult);
                            }

                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getWatchSportDataByDay-------" + e.toString());
                        }
                    }
                });
    }

    /**
     * 获取某天的汇总轨迹
     * @param day 日期
     * @param listener 回调
     */
    public void getChildTrackPathByDay(String day, final LocationCallbackListener listener) {
        // Same flow and result type as the watch-track call; only the configured endpoint differs.
        String url = SharedPreferencesUtils.getUrlConfig().getGetSummarizeTrackPath() + "?day=" + day;
        LogUtil.i("wl", "------getChildTrackPathByDay----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0,
                null, new HttpRequestManager.HttpRequestCallbackListener() {

                    @Override
                    public void onFail(String error) {
                        listener.onFail("network_error");
                    }

                    @Override
                    public void onSuccessJSONObject(JSONObject response) {
                        LogUtil.i("wl", "------getChildTrackPathByDay----" + response.toString());
                        try {
                            if (!"200".equals(response.getString("status"))) {
                                listener.onFail(response.toString());
                            } else {
                                JsonObject jsonObject = JsonUtil.toJsonObject(response.toString());
                                // Expects "data" to be an array, just as in
                                // getWatchSportDataByDay.
                                JsonArray dataObj = jsonObject.getAsJsonArray("data");
                                List<SportTrackJsonData> recordResult = JsonUtil.toList(dataObj, SportTrackJsonData.class);
                                listener.onSuccess(recordResult);
                            }

                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getChildTrackPathByDay-------" + e.toString());
                        }
                    }
                });
    }

    /**
     * 获取某天的合并轨迹
     * @param day 日期
     * @param listener 回调
     */
    public void getUnionTrackByDay(String day, final LocationCallbackListener listener) {
        // Same flow and result type again, this time against the union-track endpoint.
        String url = SharedPreferencesUtils.getUrlConfig().getGetUnionTrackByDay() + "?day=" + day;
        LogUtil.i("wl", "------getUnionTrackByDay----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0,
                null, new HttpRequestManager.HttpRequestCallbackListener() {

                    @Override
                    public void onFail(String error) {
                        listener.onFail("network_error");
                    }

                    @Override
                    public void onSuccessJSONObject(JSONObject response) {
                        LogUtil.i("wl", "------getUnionTrackByDay----" + response.toString());
                        try {
                            if (!"200".equals(response.getString("status"))) {
                                listener.onFail(response.toString());
                            } else {
                                JsonObject jsonObject = JsonUtil.toJsonObject(response.toString());
                                JsonArray dataObj = jsonObject.getAsJsonArray("data");
                                // As in the two methods above, an empty array gives a list with no
                                // elements, not a failure.
                                List<SportTrackJsonData> recordResult = JsonUtil.toList(dataObj, SportTrackJsonData.class);
                                listener.onSuccess(recordResult);
                            }

                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getUnionTrackByDay-------" + e.toString());
                        }
                    }
                });
    }

    /**
     * 调用谷歌地图接口---根据经纬度获取位置信息
     * @param latlng 纬度,经度
     * @param listener 回调
     */
    public void getAddressByGoogle(String latlng, final LocationCallbackListener listener) {
        // The host depends on the stored area: the debug area sends the request to
        // Constant.LOCAL_CONFIG_URL, and any other area uses the public Google geocoding host.
        // latlng goes in unencoded and must be in "lat,lng" form, for example "31.2,121.5".
        String googleUrl = (Constant.AREA_DEBUG.equals(SharedPreferencesUtils.getArea()) ? Constant.LOCAL_CONFIG_URL : "https://maps.googleapis.com") + "/maps/api/geocode/json?latlng=" + latlng + "&sensor=true_or_false&key=YOUR_GOOGLE_API_KEY";
        LogUtil.i("wl", "------getAddressByGoogle----" + latlng);
        // This form of asynRequest takes no parameter map; everything travels in the URL.
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(googleUrl, 0,
                new HttpRequestManager.HttpRequestCallbackListener() {

                    @Override
                    public void onFail(String error) {
                        listener.onFail("network_error");
                    }

                    @Override
                    public void onSuccessJSONObject(JSONObject response) {
                        LogUtil.i("wl", "------getAddressByGoogle----" + response.toString());
                        try {
                            // No status field is checked here. Any reply that holds a "results"
                            // array is treated as a valid answer.
                            JSONArray results = response.getJSONArray("results");
                            // Only the first, best match is used. An empty results array makes
                            // getJSONObject(0) throw, so the caller gets onFail with the exception
                            // text, not an empty address.
                            JSONObject googleObject = results.getJSONObject(0);
                            String address = googleObject.getString("formatted_address");
                            // The address is passed to the caller as a plain String.
                            listener.onSuccess(address);
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getAddressByGoogle-------" + e.toString());
                        }
                    }
                });
    }

    /**
     * 获取气压（海拔）接口
     * @param location 地点
     * @param listener 回调
     */
    public void getPressure(String location, final LocationCallbackListener listener) {
        try {
            // Only the place name is URL-encoded as UTF-8 and placed between the quote marks (%22)
            // of the query. The rest of the query string is already percent-encoded by hand, so it
            // must not be encoded again.
            String weatherUrl = "https://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20weather.forecast%20where%20woeid%20in%20(select%20woeid%20from%20geo.places(1)%20where%20text%3D%22" +
                    URLEncoder.encode(location, "utf-8") +"%22)&format=json&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
            LogUtil.i("wl", "------getPressure----" + weatherUrl);
            HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(weatherUrl, 0,
                    new HttpRequestManager.HttpRequestCallbackListener() {

                        @Override
                        public void onFail(String error) {
                            listener.onFail("network_error");
                        }

                        @Override
                        public void onSuccessJSONObject(JSONObject response) {
                            LogUtil.i("wl", "------getPressure----" + response.toString());
                            try {
                                // The reading sits at query.results.channel.atmosphere.pressure.
                                // If any level along that path is missing, the throw ends in
                                // onFail.
                                JSONObject queryObject = response.getJSONObject("query");
                                JSONObject resultObject = queryObject.getJSONObject("results");
                                JSONObject channelObject = resultObject.getJSONObject("channel");
                                JSONObject atmosphereObject = channelObject.getJSONObject("atmosphere");
                                String pressure = atmosphereObject.getString("pressure");
                                // The pressure is handed over as the raw string from the reply,
                                // with no parsing into a number.
                                listener.onSuccess(pressure);
                            } catch (Exception e) {
                                listener.onFail(e.toString());
                                LogUtil.e("wl", "------getPressure-------" + e.toString());
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // Only the stack trace is printed. The listener gets no callback on this path, but
            // Java requires every platform to support UTF-8, so this exception cannot be thrown
            // for that name.
            e.printStackTrace();
        }
    }

    /**
     * 请求回调
     */
    public interface LocationCallbackListener {
        /**
         * What errorEvent holds depends on the method: "network_error" for any failed request, the
         * server's "message" for uploads, the full reply text for the daily reads, or an
         * exception's text.
         */
        void onFail(String errorEvent);

        /**
         * What the payload holds depends on the method: null after a single upload, the caller's
         * own list after a batch upload, a TrackJsonData, a List of SportTrackJsonData, or a
         * String for the address and pressure lookups.
         */
        void onSuccess(Object response);
    }
}
