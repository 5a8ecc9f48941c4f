/*
 * Moves health data between the app and a remote server. Upload methods post a JSON string of
 * heart-rate, step, sleep, sleep-state or track records, and fetch methods request records for all
 * time, a day, a date range, a month or a month window. Every method except functionStatistics
 * takes its endpoint from the stored URL configuration, sends it through the shared
 * HttpRequestManager and reports back only through the DeviceDataCallbackListener it was given. A
 * reply counts as success only when its "status" reads "200". Some fetch methods convert rows into
 * HeartRate, Pedometer or Sleep entities stamped with the stored user id and save them locally
 * before reporting success with null; the others pass the parsed list or model to the listener
 * unsaved.
 */
package com.king.world.runto.controller;

import android.util.Base64;

import com.garsavan.library.interfaces.Constant;
import com.garsavan.library.interfaces.HttpRequestManager;
import com.garsavan.library.interfaces.JsonUtil;
import com.garsavan.library.utils.LLog;
import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.application.MyApplication;
import com.king.world.runto.bean.DailyPedometerJsonData;
import com.king.world.runto.bean.HeartRate;
import com.king.world.runto.bean.HeartRateJsonData;
import com.king.world.runto.bean.MonthPedometerJsonData;
import com.king.world.runto.bean.NewSleepJsonData;
import com.king.world.runto.bean.Pedometer;
import com.king.world.runto.bean.PedometerJsonData;
import com.king.world.runto.bean.Sleep;
import com.king.world.runto.bean.SleepDetails;
import com.king.world.runto.bean.SleepInfoJsonData;
import com.king.world.runto.bean.SleepJsonData;
import com.king.world.runto.bean.SportTracksJsonData;
import com.king.world.runto.bean.WeeklyPedometerJsonData;
import com.king.world.runto.database.HeartRateDao;
import com.king.world.runto.database.PedometerDao;
import com.king.world.runto.database.SleepDao;
import com.king.world.runto.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The class declares no fields, so an instance keeps no state between calls. Each request's
 * outcome goes only to the listener passed with that call, and any number of methods may be
 * started from one instance.
 */
public class DeviceDataController {

    /**
     * Single channel for results from every method here. onSuccess receives null for uploads and
     * for fetches that save into the local database. It receives a List from getHeatRatesByDay,
     * getPedometersByDate, getSleepsByDate and getSleepsByDay, and a parsed model from the summary
     * and track fetches. Callers therefore cast according to the method they called, and
     * getSleepByDay can also deliver null when its parsing throws.
     */
    public interface DeviceDataCallbackListener {
        void onSuccess(Object data);

        /**
         * Receives one of four things. It gets the fixed text "network_error" when the transport
         * layer fails, and the server's "message" field when an upload is refused. A refused fetch
         * delivers the whole response JSON as text. In every method except getSleepByDay, a
         * parsing or conversion exception delivers its toString().
         */
        void onFail(String message);
    }

    /**
     * 批量上传心率信息
     *
     * @param data     json格式的心率信息
     * @param type     1上传单次测量，其他上传连续测量
     * @param listener : 上传成功则回传null，失败回传失败信息
     */
    public void batchUploadHeatRate(String data, int type, final DeviceDataCallbackListener listener) {
        // Only type 1 selects the single-measurement endpoint. Every other value, including 0 and
        // negatives, falls through to the continuous-measurement endpoint, so the caller must pass
        // exactly 1 for single readings.
        String url;
        if (type == 1) {
            //上传单次测量
            url = SharedPreferencesUtils.getUrlConfig().getBatchUpSingHeatRate();
        } else {
            url = SharedPreferencesUtils.getUrlConfig().getBatchUpContHeatRate();
        }
        LogUtil.i("wl", "------batchUploadHeatRate----" + url);
        Map<String, Object> params = new HashMap<>();
        // The payload is a single entry named "data" that is put in unchanged, so it must already
        // be the JSON text the server expects. No other parameters are added for heart rate.
        params.put("data", data);
        // Every upload here passes mode 1 with a parameter map. Every fetch passes 0 with null
        // parameters and carries its arguments in the URL query instead. The reply is not returned
        // from this call but handled in one of the two callback methods below.
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadHeatRate-------" + jsonObject.toString());
                        try {
                            // getString throws a JSONException when "status" is absent, and that
                            // lands in the catch below. Because org.json's getString coerces the
                            // stored value to text, a numeric 200 matches as well as the string
                            // "200".
                            if ("200".equals(jsonObject.getString("status"))) {
                                listener.onSuccess(null);
                            } else {
                                // For any other status the server's "message" text is forwarded.
                                // If that field is missing, getString throws and the catch reports
                                // the exception text instead.
                                listener.onFail(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            // In the upload methods an exception here is passed to onFail as
                            // e.toString(), as the fetch methods below also do.
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------batchUploadHeatRate-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        LogUtil.e("wl", "------batchUploadHeatRate---onFail----" + errorMsg);
                        // The transport's own errorMsg is only logged. Callers always see the
                        // literal "network_error", which lets them tell a connection problem from
                        // a refusal the server explained.
                        listener.onFail("network_error");
                    }
                });
    }


    /**
     * 批量上传计步信息
     *
     * @param data     json格式的计步信息
     * @param listener : 上传成功则回传null，失败回传失败信息
     */
    public void batchUploadPedomr(String data, final DeviceDataCallbackListener listener) {
        // Follows the same request and reply handling as the heart-rate upload against one fixed
        // step endpoint. Unlike the three-argument overload below, it sends only the "data" entry
        // and no "type".
        String url = SharedPreferencesUtils.getUrlConfig().getBatchUpPedomrInfo();
        LogUtil.i("wl", "------batchUploadPedomr----" + url + "----data----" + data);
        Map<String, Object> params = new HashMap<>();
        params.put("data", data);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadPedomr-------" + jsonObject.toString());
                        try {
                            // The same status rule applies as for heart rate: only the text "200"
                            // means success, and then the listener gets null rather than any
                            // echoed data.
                            if ("200".equals(jsonObject.getString("status"))) {
                                listener.onSuccess(null);
                            } else {
                                listener.onFail(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------batchUploadPedomr-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        LogUtil.e("wl", "------batchUploadPedomr---onFail----" + errorMsg);
                        // Transport failures are logged with the underlying errorMsg, but the
                        // listener receives only the shared "network_error" literal.
                        listener.onFail("network_error");
                    }
                });
    }

    /**
     * 批量上传计步信息
     *
     * @param data     json格式的计步信息
     * @param type     类型
     * @param listener : 上传成功则回传null，失败回传失败信息
     */
    public void batchUploadPedomr(String data, String type, final DeviceDataCallbackListener listener) {
        // Posts to the same endpoint as the two-argument overload; the only difference is the
        // extra "type" entry. A null type is stored in the map as null, since HashMap accepts null
        // values; what the request layer then sends for it depends on HttpRequestManager.
        String url = SharedPreferencesUtils.getUrlConfig().getBatchUpPedomrInfo();
        LogUtil.i("wl", "------batchUploadPedomr----" + url + "----data----" + data + "---type--" + type);
        Map<String, Object> params = new HashMap<>();
        params.put("data", data);
        // Both entries go into one map, so the order in which they are added has no effect on the
        // request.
        params.put("type", type);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadPedomr-------" + jsonObject.toString());
                        try {
                            if ("200".equals(jsonObject.getString("status"))) {
                                listener.onSuccess(null);
                            } else {
                                listener.onFail(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------batchUploadPedomr-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        LogUtil.e("wl", "------batchUploadPedomr---onFail----" + errorMsg);
                        listener.onFail("network_error");
                    }
                });
    }

    /**
     * 批量上传睡眠信息
     *
     * @param data     json格式的睡眠信息
     * @param listener : 上传成功则回传null，失败回传失败信息
     */
    public void batchUploadSleep(String data, final DeviceDataCallbackListener listener) {
        // Behaves like the other uploads, but it writes the request, the reply and any error
        // through both LogUtil and LLog. Removing one of the calls only changes which log shows
        // the sleep upload.
        String url = SharedPreferencesUtils.getUrlConfig().getBatchUpSleepInfo();
        LogUtil.i("wl", "------batchUploadSleep----" + url + "----data----" + data);
        LLog.i("wl", "------batchUploadSleep----" + url + "----data----" + data);
        Map<String, Object> params = new HashMap<>();
        params.put("data", data);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadSleep-------" + jsonObject.toString());
                        LLog.i("wl", "------batchUploadSleep-------" + jsonObject.toString());
                        try {
                            // A successful sleep upload reports null, so callers that need the
                            // stored records must fetch them again with getSleeps or getAllSleeps.
                            if ("200".equals(jsonObject.getString("status"))) {
                                listener.onSuccess(null);
                            } else {
                                listener.onFail(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------batchUploadSleep-------" + e.toString());
                            LLog.e("wl", "------batchUploadSleep-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        LogUtil.e("wl", "------batchUploadSleep---onFail----" + errorMsg);
                        LLog.e("wl", "------batchUploadSleep---onFail----" + errorMsg);
                        listener.onFail("network_error");
                    }
                });
    }

    /**
     * 批量上传睡眠状态信息
     *
     * @param data     json格式的睡眠状态信息
     * @param listener : 上传成功则回传null，失败回传失败信息
     */
    public void batchUploadSleepTimes(String data, final DeviceDataCallbackListener listener) {
        // Sends sleep-state records to the sleep-status endpoint, which is a different configured
        // address from the sleep-info endpoint used by batchUploadSleep. The data string must
        // match the format of that status endpoint.
        String url = SharedPreferencesUtils.getUrlConfig().getBatchUpSleepStatus();
        LogUtil.i("wl", "------batchUploadSleepTimes----" + url + "----data----" + data);
        Map<String, Object> params = new HashMap<>();
        params.put("data", data);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadSleepTimes-------" + jsonObject.toString());
                        try {
                            // Uses the same status rule: success is reported with null and nothing
                            // is written locally by this method.
                            if ("200".equals(jsonObject.getString("status"))) {
                                listener.onSuccess(null);
                            } else {
                                listener.onFail(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------batchUploadSleepTimes-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        LogUtil.e("wl", "------batchUploadSleepTimes---onFail----" + errorMsg);
                        listener.onFail("network_error");
                    }
                });
    }

    /**
     * 批量上传运动轨迹信息
     *
     * @param data     运动轨迹信息
     * @param listener : 上传成功则回传null，失败回传失败信息
     */
    public void batchUploadSportData(String data, final DeviceDataCallbackListener listener) {
        // Posts track data to the configured watch-track upload address. The payload travels under
        // "data" unchanged, like every upload here except functionStatistics.
        String url = SharedPreferencesUtils.getUrlConfig().getUploadWatchTrack();
        LogUtil.i("wl", "------batchUploadSportData----" + url + "----data----" + data);
        Map<String, Object> params = new HashMap<>();
        params.put("data", data);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadSportData-------" + jsonObject.toString());
                        try {
                            // As with the other uploads, a 200 reply yields onSuccess(null). Any
                            // other status yields the server's message text.
                            if ("200".equals(jsonObject.getString("status"))) {
                                listener.onSuccess(null);
                            } else {
                                listener.onFail(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------batchUploadSportData-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        LogUtil.e("wl", "------batchUploadSportData---onFail----" + errorMsg);
                        listener.onFail("network_error");
                    }
                });
    }

    /**
     * 上传功能统计信息
     *
     * @param data json字符串，上传前在此进行base64编码
     *             成功回传null
     *             失败回传错误信息
     */
    public void functionStatistics(String watchType, String devInfo, String data, final DeviceDataCallbackListener listener) {
        // The base address depends on the stored area. When it equals Constant.AREA_DEBUG, the
        // request goes to Constant.LOCAL_CONFIG_URL; otherwise it goes to a fixed statistics host.
        // The same path is appended in both cases. Calling equals on the constant means a null
        // area selects the fixed host rather than throwing. This is the only method that bypasses
        // the stored URL configuration.
        String url = (Constant.AREA_DEBUG.equals(SharedPreferencesUtils.getArea()) ? Constant.LOCAL_CONFIG_URL : "https://api.stats.example") + "/statistic/phone-watch-func";
        LogUtil.i("wl", "------functionStatistics----" + url + "----data----" + data);
        Map<String, Object> params = new HashMap<>();
        // watchType and devInfo are sent as given. Only data is transformed before sending.
        params.put("watchType", watchType);
        params.put("devInfo", devInfo);
        // getBytes uses the platform default charset, and a null data throws a
        // NullPointerException before any request is made. That exception reaches the caller
        // directly, not the listener. Base64.DEFAULT wraps the output with line breaks and ends it
        // with a newline; for example, "ab" becomes "YWI=" followed by "\n".
        params.put("data", Base64.encodeToString(data.getBytes(), Base64.DEFAULT));
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------functionStatistics-------" + jsonObject.toString());
                        try {
                            if ("200".equals(jsonObject.getString("status"))) {
                                listener.onSuccess(null);
                            } else {
                                listener.onFail(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------functionStatistics-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        LogUtil.e("wl", "------functionStatistics---onFail----" + errorMsg);
                        listener.onFail("network_error");
                    }
                });
    }


    /**
     * 获取心率信息
     * 成功回传null
     * 失败回传失败信息
     */
    public void getAllHeatRates(final DeviceDataCallbackListener listener) {
        // Requests the full heart-rate list with no query parameters and saves the converted rows
        // locally. It reports success with null, so callers read the results back from the
        // database afterwards.
        String url = SharedPreferencesUtils.getUrlConfig().getGetHeatRate();
        LogUtil.i("wl", "------getAllHeatRates----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getAllHeatRates----" + jsonObject.toString());
                        try {
                            if ("200".equals(jsonObject.getString("status"))) {
                                //获取返回的所有心率信息
                                List<HeartRateJsonData> jsonDataList = JsonUtil.toList(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonArray("data"), HeartRateJsonData.class);
                                List<HeartRate> resultList = new ArrayList<>();
                                for (HeartRateJsonData data : jsonDataList) {
                                    HeartRate heartRate = new HeartRate();
                                    // startTime goes into the Date constructor with no scaling,
                                    // whereas the pedometer conversions multiply their startTime
                                    // by 1000. Create time and update time receive the same
                                    // instant.
                                    heartRate.setUpdateTime(new Date(data.getStartTime()));
                                    // The user id comes from preferences at the moment the reply
                                    // is processed, not from the reply. Every row in one batch
                                    // therefore carries the same id.
                                    heartRate.setUserId(SharedPreferencesUtils.getUserId());
                                    heartRate.setCreateTime(new Date(data.getStartTime()));
                                    // bpm arrives as text. A non-numeric value throws
                                    // NumberFormatException, which leaves the loop before the
                                    // database write, so one bad row drops the whole batch and the
                                    // caller gets the exception text.
                                    heartRate.setDpm(Integer.parseInt(data.getBpm()));
                                    resultList.add(heartRate);
                                }
                                //存到本地数据库
                                new HeartRateDao(MyApplication.getContext()).addHeartRate(resultList, 0);
                                LogUtil.i("wl", "------getAllHeatRates----" + resultList.toString());
                                listener.onSuccess(null);
                            } else {
                                // Unlike the uploads, a refused fetch forwards the entire reply
                                // JSON as text rather than just its message field.
                                listener.onFail(jsonObject.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getAllHeatRates-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // Fetch methods do not log errorMsg at all, so the only trace of a
                        // transport failure is the "network_error" literal given to the listener.
                        listener.onFail("network_error");
                    }
                });
    }

    /**
     * 获取计步信息
     * 成功回传null
     * 失败回传失败信息
     */
    public void getAllPedometers(final DeviceDataCallbackListener listener) {
        // Requests every pedometer record, converts each into a Pedometer, saves the list with
        // flag 1 and reports success with null.
        String url = SharedPreferencesUtils.getUrlConfig().getGetPedomr();
        LogUtil.i("wl", "------getAllPedometers----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getAllPedometers----" + jsonObject.toString());
                        try {
                            if ("200".equals(jsonObject.getString("status"))) {
                                //获取返回的所有计步信息
                                List<PedometerJsonData> jsonDataList = JsonUtil.toList(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonArray("data"), PedometerJsonData.class);
                                List<Pedometer> resultList = new ArrayList<>();
                                for (PedometerJsonData data : jsonDataList) {
                                    Pedometer pedometer = new Pedometer();
                                    // startTime is parsed as a decimal long and multiplied by
                                    // 1000, treating it as seconds; "1600000000" becomes
                                    // 1600000000000 milliseconds. The multiplication is done in
                                    // long, so it does not overflow for such values.
                                    pedometer.setUpdateTime(new Date(Long.parseLong(data.getStartTime()) * 1000));
                                    // costTime is derived from the step count by integer division
                                    // by 100. For example, 2350 steps give 23, and any count below
                                    // 100 gives 0.
                                    pedometer.setCostTime(Integer.parseInt(data.getStep()) / 100);
                                    // dist and cal must be whole-number text. A value such as
                                    // "1.5" makes Integer.parseInt throw, and the whole batch is
                                    // then reported as a failure without being saved.
                                    pedometer.setDistance(Integer.parseInt(data.getDist()));
                                    pedometer.setCalories(Integer.parseInt(data.getCal()));
                                    pedometer.setStep(Integer.parseInt(data.getStep()));
                                    // As for heart rate, the stored user id is applied to every
                                    // row, so records fetched here are attributed to whoever is
                                    // stored when the reply arrives.
                                    pedometer.setUserId(SharedPreferencesUtils.getUserId());
                                    pedometer.setCreateTime(new Date(Long.parseLong(data.getStartTime()) * 1000));
                                    resultList.add(pedometer);
                                }
                                //存到本地数据库
                                new PedometerDao(MyApplication.getContext()).addPedometers(resultList, 1);
                                LogUtil.i("wl", "------getAllPedometers----" + resultList.toString());
                                listener.onSuccess(null);
                            } else {
                                listener.onFail(jsonObject.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getAllPedometers-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        listener.onFail("network_error");
                    }
                });
    }

    /**
     * 获取睡眠信息
     * 成功回传null
     * 失败回传失败信息
     */
    public void getAllSleeps(final DeviceDataCallbackListener listener) {
        // Requests every sleep record and saves the converted Sleep rows with flag 1. On success
        // the listener gets null, not the list.
        String url = SharedPreferencesUtils.getUrlConfig().getGetSleep();
        LogUtil.i("wl", "------getAllSleeps----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getAllSleeps----" + jsonObject.toString());
                        try {
                            if ("200".equals(jsonObject.getString("status"))) {
                                //获取返回的所有睡眠信息
                                List<SleepJsonData> jsonDataList = JsonUtil.toList(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonArray("data"), SleepJsonData.class);
                                List<Sleep> resultList = new ArrayList<>();
                                for (SleepJsonData data : jsonDataList) {
                                    Sleep sleep = new Sleep();
                                    sleep.setUpdateTime(new Date(data.getStartTime()));
                                    sleep.setUserId(SharedPreferencesUtils.getUserId());
                                    // step and quality are copied straight from SleepJsonData
                                    // without parsing. Unlike the heart-rate and step conversions,
                                    // no NumberFormatException can arise from them here; only
                                    // startTime is turned into a Date, in the same unscaled way as
                                    // heart rate.
                                    sleep.setStep(data.getStep());
                                    sleep.setCreateTime(new Date(data.getStartTime()));
                                    sleep.setQuality(data.getQuality());
                                    resultList.add(sleep);
                                }
                                //存到本地数据库
                                new SleepDao(MyApplication.getContext()).addSleeps(resultList, 1);
                                LogUtil.i("wl", "------getAllSleeps----" + resultList.toString());
                                listener.onSuccess(null);
                            } else {
                                listener.onFail(jsonObject.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getAllSleeps-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        listener.onFail("network_error");
                    }
                });
    }

    /**
     * 获取指定日期的心率数据（成功则保存到本地数据库）
     *
     * @param day: 日期
     *             成功回传null
     *             失败回传错误信息
     */
    public void getHeatRates(String day, final DeviceDataCallbackListener listener) {

        // Same conversion and save as getAllHeatRates, limited to one day. day is appended to the
        // query verbatim, with no URL encoding, so it must already be in the form the server
        // accepts.
        String url = SharedPreferencesUtils.getUrlConfig().getGetHeatRateByDay() + "?day=" + day;
        LogUtil.i("wl", "------getHeatRates----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getHeatRates----" + jsonObject.toString());
                        try {
                            if ("200".equals(jsonObject.getString("status"))) {
                                //获取返回的所有心率信息
                                List<HeartRateJsonData> jsonDataList = JsonUtil.toList(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonArray("data"), HeartRateJsonData.class);
                                List<HeartRate> resultList = new ArrayList<>();
                                for (HeartRateJsonData data : jsonDataList) {
                                    HeartRate heartRate = new HeartRate();
                                    heartRate.setUpdateTime(new Date(data.getStartTime()));
                                    heartRate.setUserId(SharedPreferencesUtils.getUserId());
                                    heartRate.setCreateTime(new Date(data.getStartTime()));
                                    heartRate.setDpm(Integer.parseInt(data.getBpm()));
                                    resultList.add(heartRate);
                                }
                                //存到本地数据库
                                new HeartRateDao(MyApplication.getContext()).addHeartRate(resultList, 0);
                                LogUtil.i("wl", "------getHeatRates----" + resultList.toString());
                                listener.onSuccess(null);
                            } else {
                                listener.onFail(jsonObject.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getHeatRates-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        listener.onFail("network_error");
                    }
                });
    }

    /**
     * 根据日期获取心率数据（成功则不保存到本地数据库）
     *
     * @param day      : 日期
     * @param listener : 成功返回获取的数据，失败返回错误信息
     */
    public void getHeatRatesByDay(String day, final DeviceDataCallbackListener listener) {

        // Uses the same endpoint and conversion as getHeatRates but writes nothing locally. The
        // converted List of HeartRate entities, already stamped with the stored user id, is itself
        // passed to onSuccess.
        String url = SharedPreferencesUtils.getUrlConfig().getGetHeatRateByDay() + "?day=" + day;
        LogUtil.i("wl", "------getHeatRatesByDay----" + url);
        LLog.d("wl", "------getHeatRatesByDay----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getHeatRatesByDay----" + jsonObject.toString());
                        // This method logs every stage to LLog as well as LogUtil, as the sleep
                        // upload does.
                        LLog.i("wl", "------getHeatRatesByDay----" + jsonObject.toString());
                        try {
                            if ("200".equals(jsonObject.getString("status"))) {
                                //获取返回的所有心率信息
                                List<HeartRateJsonData> jsonDataList = JsonUtil.toList(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonArray("data"), HeartRateJsonData.class);
                                List<HeartRate> resultList = new ArrayList<>();
                                for (HeartRateJsonData data : jsonDataList) {
                                    HeartRate heartRate = new HeartRate();
                                    heartRate.setUpdateTime(new Date(data.getStartTime()));
                                    heartRate.setUserId(SharedPreferencesUtils.getUserId());
                                    heartRate.setCreateTime(new Date(data.getStartTime()));
                                    heartRate.setDpm(Integer.parseInt(data.getBpm()));
                                    resultList.add(heartRate);
                                }
                                LogUtil.i("wl", "------getHeatRatesByDay----" + resultList.toString());
                                LLog.i("wl", "------getHeatRatesByDay----" + resultList.toString());
                                // Callers cast the Object to a List of HeartRate. An empty day
                                // yields an empty list, not null.
                                listener.onSuccess(resultList);
                            } else {
                                listener.onFail(jsonObject.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getHeatRatesByDay-------" + e.toString());
                            LLog.e("wl", "------getHeatRatesByDay-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        listener.onFail("network_error");
                    }
                });
    }

    /**
     * 获取计步信息（成功则保存到本地数据库）
     *
     * @param day: 日期
     *             成功回传null
     *             失败回传错误信息
     */
    public void getPedometers(String day, final DeviceDataCallbackListener listener) {
        // Day-limited counterpart of getAllPedometers with identical conversion. The
        // seconds-to-milliseconds scaling and the step-based costTime apply here too, and rows are
        // saved with flag 1 before null is reported.
        String url = SharedPreferencesUtils.getUrlConfig().getGetPedomrByDay() + "?day=" + day;
        LogUtil.i("wl", "------getPedometers----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getPedometers----" + jsonObject.toString());
                        try {
                            if ("200".equals(jsonObject.getString("status"))) {
                                //获取返回的所有计步信息
                                List<PedometerJsonData> jsonDataList = JsonUtil.toList(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonArray("data"), PedometerJsonData.class);
                                List<Pedometer> resultList = new ArrayList<>();
                                for (PedometerJsonData data : jsonDataList) {
                                    Pedometer pedometer = new Pedometer();
                                    pedometer.setUpdateTime(new Date(Long.parseLong(data.getStartTime()) * 1000));
                                    pedometer.setCostTime(Integer.parseInt(data.getStep()) / 100);
                                    pedometer.setDistance(Integer.parseInt(data.getDist()));
                                    pedometer.setCalories(Integer.parseInt(data.getCal()));
                                    pedometer.setStep(Integer.parseInt(data.getStep()));
                                    pedometer.setUserId(SharedPreferencesUtils.getUserId());
                                    pedometer.setCreateTime(new Date(Long.parseLong(data.getStartTime()) * 1000));
                                    resultList.add(pedometer);
                                }
                                //存到本地数据库
                                new PedometerDao(MyApplication.getContext()).addPedometers(resultList, 1);
                                LogUtil.i("wl", "------getPedometers----" + resultList.toString());
                                // Success carries null, so the saved pedometers must be read from
                                // the database by the caller.
                                listener.onSuccess(null);
                            } else {
                                listener.onFail(jsonObject.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getPedometers-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        listener.onFail("network_error");
                    }
                });
    }

    /**
     * 获取历史计步记录
     *
     * @param month    月份
     * @param interval 查询区间
     *                 成功回传信息
     *                 失败回传错误信息
     */
    public void getPedometersByDate(String month, int interval, final DeviceDataCallbackListener listener) {
        // month is appended verbatim and interval in decimal, so an interval of 3 adds
        // "&interval=3". No rows are saved by this method.
        String url = SharedPreferencesUtils.getUrlConfig().getBatchDownPedomrInfo() + "?month=" + month + "&interval=" + interval;
        LogUtil.i("wl", "------getPedometersByDate----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getPedometersByDate----" + jsonObject.toString());
                        try {
                            if ("200".equals(jsonObject.getString("status"))) {
                                //获取返回的所有计步信息
                                List<PedometerJsonData> jsonDataList = JsonUtil.toList(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonArray("data"), PedometerJsonData.class);
                                LogUtil.i("wl", "------getPedometersByDate----" + jsonDataList.toString());
                                listener.onSuccess(jsonDataList);
                            } else {
                                listener.onFail(jsonObject.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getPedometersByDate-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        listener.onFail("network_error");
                    }
                });
    }

    /**
     * 获取历史睡眠记录
     *
     * @param month    月份
     * @param interval 查询区间
     *                 成功回传信息
     *                 失败回传错误信息
     */
    public void getSleepsByDate(String month, int interval, final DeviceDataCallbackListener listener) {
        // Same query shape as getPedometersByDate against the sleep history endpoint. The result
        // is a list of SleepDetails passed unsaved to the listener.
        String url = SharedPreferencesUtils.getUrlConfig().getBatchDownSleepInfo() + "?month=" + month + "&interval=" + interval;
        LogUtil.i("wl", "------getSleepsByDate----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getSleepsByDate----" + jsonObject.toString());
                        try {
                            if ("200".equals(jsonObject.getString("status"))) {
                                //获取返回的所有睡眠数据
                                List<SleepDetails> jsonDataList = JsonUtil.toList(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonArray("data"), SleepDetails.class);
                                LogUtil.i("wl", "------getSleepsByDate----" + jsonDataList.toString());
                                listener.onSuccess(jsonDataList);
                            } else {
                                listener.onFail(jsonObject.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getSleepsByDate-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        listener.onFail("network_error");
                    }
                });
    }

    /**
     * 获取某一天汇总的睡眠数据
     *
     * @param day: 日期
     *             成功回传睡眠数据实体类，解析失败回传null
     *             失败回传错误信息
     */
    public void getSleepByDay(String day, final DeviceDataCallbackListener listener) {
        // Fetches one day's sleep summary. Its reply's "data" is read as a single object rather
        // than an array.
        String url = SharedPreferencesUtils.getUrlConfig().getGetSummarizeSleepByDay() + "?day=" + day;
        LogUtil.i("wl", "------getSleepByDay----" + url);
        LLog.i("wl", "------getSleepByDay----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getSleepByDay----" + jsonObject.toString());
                        LLog.i("wl", "------getSleepByDay----" + jsonObject.toString());
                        try {
                            if ("200".equals(jsonObject.getString("status"))) {
                                //获取返回的数据
                                NewSleepJsonData jsonData = JsonUtil.toModel(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data"), NewSleepJsonData.class);
                                listener.onSuccess(jsonData);
                            } else {
                                listener.onFail(jsonObject.toString());
                            }
                        } catch (Exception e) {
                            // Unlike every other method, an exception here is reported as success
                            // with null and only logged. Callers must treat a null success as "no
                            // usable summary" rather than expect onFail.
                            listener.onSuccess(null);
                            LogUtil.e("wl", "------getSleepByDay-------" + e.toString());
                            LLog.e("wl", "------getSleepByDay-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        listener.onFail("network_error");
                    }
                });
    }


    /**
     * 获取某一天的睡眠信息（成功则保存到本地数据库）
     *
     * @param day: 日期
     *             成功回传null
     *             失败回传错误信息
     */
    public void getSleeps(String day, final DeviceDataCallbackListener listener) {
        // Fetches one day of detailed sleep rows from the by-day sleep endpoint, which differs
        // from the summary endpoint used by getSleepByDay. It converts them like getAllSleeps and
        // saves them with flag 1.
        String url = SharedPreferencesUtils.getUrlConfig().getGetSleepByDay() + "?day=" + day;
        LogUtil.i("wl", "------getSleeps----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getSleeps----" + jsonObject.toString());
                        try {
                            if ("200".equals(jsonObject.getString("status"))) {
                                //获取返回的所有睡眠信息
                                List<SleepJsonData> jsonDataList = JsonUtil.toList(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonArray("data"), SleepJsonData.class);
                                List<Sleep> resultList = new ArrayList<>();
                                for (SleepJsonData data : jsonDataList) {
                                    Sleep sleep = new Sleep();
                                    sleep.setUpdateTime(new Date(data.getStartTime()));
                                    sleep.setUserId(SharedPreferencesUtils.getUserId());
                                    sleep.setStep(data.getStep());
                                    sleep.setCreateTime(new Date(data.getStartTime()));
                                    sleep.setQuality(data.getQuality());
                                    resultList.add(sleep);
                                }
                                //存到本地数据库
                                new SleepDao(MyApplication.getContext()).addSleeps(resultList, 1);
                                LogUtil.i("wl", "------getSleeps----" + resultList.toString());
                                // Reports null after the save, matching getAllSleeps.
                                listener.onSuccess(null);
                            } else {
                                listener.onFail(jsonObject.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getSleeps-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        listener.onFail("network_error");
                    }
                });
    }

    /**
     * 获取睡眠状态信息
     *
     * @param day: 日期
     *             返回睡眠信息
     *             返回错误信息
     */
    public void getSleepsByDay(String day, final DeviceDataCallbackListener listener) {
        // Reads the sleep-status endpoint for one day and passes the SleepInfoJsonData list to the
        // listener without saving. Its name differs from getSleepByDay by one letter, so callers
        // must pick the one whose result type they expect.
        String url = SharedPreferencesUtils.getUrlConfig().getGetSleepStatusByDay() + "?day=" + day;
        LogUtil.i("wl", "------getSleepsByDay----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getSleepsByDay----" + jsonObject.toString());
                        try {
                            if ("200".equals(jsonObject.getString("status"))) {
                                //获取返回的所有睡眠信息
                                List<SleepInfoJsonData> jsonDataList = JsonUtil.toList(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonArray("data"), SleepInfoJsonData.class);
                                LogUtil.i("wl", "------getSleepsByDay----" + jsonDataList.toString());
                                // The list is passed as parsed, with no user id or date conversion
                                // applied.
                                listener.onSuccess(jsonDataList);
                            } else {
                                listener.onFail(jsonObject.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getSleepsByDay-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        listener.onFail("network_error");
                    }
                });
    }


    /**
     * 获取指定day的运动轨迹信息
     *
     * @param day: 日期
     *             成功回传运动轨迹数据实体类
     *             失败回传错误信息
     */
    public void getTrackPath(String day, final DeviceDataCallbackListener listener) {
        // Requests the tracks for one day and maps the reply's "data" object onto a single
        // SportTracksJsonData. It is delivered unsaved.
        String url = SharedPreferencesUtils.getUrlConfig().getGetTrackPath() + "?day=" + day;
        LogUtil.i("wl", "------getTrackPath----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getTrackPath----" + jsonObject.toString());
                        try {
                            if ("200".equals(jsonObject.getString("status"))) {
                                //获取返回数据
                                SportTracksJsonData jsonData = JsonUtil.toModel(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data"), SportTracksJsonData.class);
                                // The listener receives the model object itself; any failure while
                                // mapping goes to onFail with the exception text.
                                listener.onSuccess(jsonData);
                            } else {
                                listener.onFail(jsonObject.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getTrackPath-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        listener.onFail("network_error");
                    }
                });
    }


    /**
     * 根据day获取当天汇总的计步数据
     *
     * @param day: 日期
     *             成功回传每天的数据实体类
     *             失败回传错误信息
     */
    public void getStepsByDay(String day, final DeviceDataCallbackListener listener) {
        // Fetches one day's step summary without a type, so the server applies its own default
        // grouping. The reply maps onto a DailyPedometerJsonData.
        String url = SharedPreferencesUtils.getUrlConfig().getGetSummarizePedomrInfoByDay() + "?day=" + day;
        LogUtil.i("wl", "------getStepsByDay----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getStepsByDay----" + jsonObject.toString());
                        try {
                            if ("200".equals(jsonObject.getString("status"))) {
                                //获取返回的数据
                                DailyPedometerJsonData jsonData = JsonUtil.toModel(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data"), DailyPedometerJsonData.class);
                                listener.onSuccess(jsonData);
                            } else {
                                listener.onFail(jsonObject.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getStepsByDay-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        listener.onFail("network_error");
                    }
                });
    }

    /**
     * 根据day和type获取当天汇总的计步数据
     *
     * @param day:  日期
     * @param type: 需要汇总的时间类型
     *              成功回传每天的数据实体类
     *              失败回传错误信息
     */
    public void getStepsByDay(String day, int type, final DeviceDataCallbackListener listener) {
        // Adds the type as a decimal "&type=" parameter to the same summary endpoint. The reply is
        // still mapped onto DailyPedometerJsonData whatever type is requested.
        String url = SharedPreferencesUtils.getUrlConfig().getGetSummarizePedomrInfoByDay() + "?day=" + day + "&type=" + type;
        LogUtil.i("wl", "------getStepsByDay----" + url + "----" + type);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getStepsByDay----" + jsonObject.toString());
                        try {
                            if ("200".equals(jsonObject.getString("status"))) {
                                //获取返回的数据
                                DailyPedometerJsonData jsonData = JsonUtil.toModel(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data"), DailyPedometerJsonData.class);
                                // Delivered unsaved, like the typeless overload.
                                listener.onSuccess(jsonData);
                            } else {
                                listener.onFail(jsonObject.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getStepsByDay-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        listener.onFail("network_error");
                    }
                });
    }

    /**
     * 通过查询参数获取指定时间段内的计步统计
     *
     * @param startTime: 开始时间
     * @param endTime:   结束时间
     *                   成功回传每周的数据实体类
     *                   失败回传错误信息
     */
    public void getStepsByWeek(String startTime, String endTime, final DeviceDataCallbackListener listener) {
        // The range is set only by startTime and endTime, which are appended verbatim. Their
        // format must be what the scope endpoint expects, and the reply maps onto
        // WeeklyPedometerJsonData.
        String url = SharedPreferencesUtils.getUrlConfig().getGetSummarizePedomrInfoByScope() + "?startTime=" + startTime + "&endTime=" + endTime;
        LogUtil.i("wl", "------getStepsByWeek----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getStepsByWeek----" + jsonObject.toString());
                        try {
                            if ("200".equals(jsonObject.getString("status"))) {
                                //获取返回的数据
                                WeeklyPedometerJsonData jsonData = JsonUtil.toModel(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data"), WeeklyPedometerJsonData.class);
                                // The weekly model is passed straight to the listener; nothing
                                // here saves it.
                                listener.onSuccess(jsonData);
                            } else {
                                listener.onFail(jsonObject.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getStepsByWeek-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        listener.onFail("network_error");
                    }
                });
    }

    /**
     * 根据月份获取计步数据
     *
     * @param month: 月份
     *               成功回传每月的数据实体类
     *               失败回传错误信息
     */
    public void getStepsByMonth(String month, final DeviceDataCallbackListener listener) {
        // Requests a month's step summary and maps the "data" object onto MonthPedometerJsonData.
        // month is appended without encoding.
        String url = SharedPreferencesUtils.getUrlConfig().getGetSummarizePedomrInfoByMonth() + "?month=" + month;
        LogUtil.i("wl", "------getStepsByMonth----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getStepsByMonth----" + jsonObject.toString());
                        try {
                            if ("200".equals(jsonObject.getString("status"))) {
                                //获取返回的数据
                                MonthPedometerJsonData jsonData = JsonUtil.toModel(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data"), MonthPedometerJsonData.class);
                                // As with the other summary fetches, success carries the model and
                                // a refused reply carries the whole response text.
                                listener.onSuccess(jsonData);
                            } else {
                                listener.onFail(jsonObject.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getStepsByMonth-------" + e.toString());
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // Ends the same way as every other method: any transport failure reaches
                        // the caller only as "network_error".
                        listener.onFail("network_error");
                    }
                });
    }
}
