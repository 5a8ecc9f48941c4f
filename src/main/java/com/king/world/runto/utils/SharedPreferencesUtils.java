/*
 * Persists the app's user profile, device pairing, goals, feature flags, function statistics and
 * server endpoint URLs in one private SharedPreferences file, through static getter and setter
 * pairs. Every read asks the application context for that file and returns the stored value or a
 * hard-coded default, so callers never have to initialise anything first. Every write opens a
 * fresh editor, puts one value and commits it synchronously on the calling thread. Most setters
 * store their argument unchanged, but a few transform it, skip it or trigger a side effect, and
 * several getters shape what they return.
 */
package com.king.world.runto.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.garsavan.library.interfaces.Constant;
import com.garsavan.library.interfaces.bean.WatchType;
import com.king.world.runto.R;
import com.king.world.runto.application.MyApplication;
import com.king.world.runto.bean.FunctionStatistics;
import com.king.world.runto.bean.UrlConfig;

/**
 * Static-only holder with no instance state; the only shared state is the preferences file named
 * by SP, which all methods reach through the application context.
 */
public class SharedPreferencesUtils {

    /**
     * Name of the preferences file behind every method here; it is public and not final, so
     * reassigning it at runtime redirects all later reads and writes to a different file.
     */
    public static String SP = "king_world";

    /**
     * Prefix for most default endpoint URLs built in getUrlConfig; it is used only when the
     * matching key is absent from the preferences file.
     */
    private static final String BASE_URL = "https://api.server.example/";

    /**
     * Prefix used only for the default of the appQrCode entry in getUrlConfig.
     */
    private static final String IMAGE_BASE_URL = "http://img.server.example/";

    /**
     * 获取SharedPreferences对象
     *
     * @return SharedPreferences
     */
    private static SharedPreferences getSharedPreferences() {
        // MODE_PRIVATE keeps the file readable only by this app; the same name and mode are used
        // in getEdit, so reads and writes hit the same store.
        return MyApplication.getContext().getSharedPreferences(SP, Activity.MODE_PRIVATE);
    }

    /**
     * 获取Edit对象
     *
     * @return Edit
     */
    private static SharedPreferences.Editor getEdit() {
        // A new Editor is created on every call, so each setter's put and commit form an
        // independent transaction; batching several values needs one editor kept across the puts.
        return MyApplication.getContext().getSharedPreferences(SP, Activity.MODE_PRIVATE).edit();
    }

    private static final String IS_FIRST = "isFirst";

    public static boolean isFirst() {
        // The default is true, so the flag reads as "first" until some caller explicitly stores
        // false.
        return getSharedPreferences().getBoolean(IS_FIRST, true);
    }

    public static void setIsFirst(boolean isFirst) {
        // commit() writes to disk synchronously and returns a success flag, which every setter
        // here ignores.
        getEdit().putBoolean(IS_FIRST, isFirst).commit();
    }

    private static final String IS_FIRST_SETTING = "isFirstSetting";

    public static boolean isFirstSetting() {
        // Defaults to true, like isFirst, and stays true until a caller stores false.
        return getSharedPreferences().getBoolean(IS_FIRST_SETTING, true);
    }

    public static void setIsFirstSetting(boolean isFirstSetting) {
        getEdit().putBoolean(IS_FIRST_SETTING, isFirstSetting).commit();
    }

    private static final String IS_SCREEN = "isScreen";

    public static boolean isScreen() {
        // Unlike the "first" flags, this one defaults to false when nothing has been stored.
        return getSharedPreferences().getBoolean(IS_SCREEN, false);
    }

    public static void setIsScreen(boolean isScreen) {
        getEdit().putBoolean(IS_SCREEN, isScreen).commit();
    }

    private static final String IS_LOCATION = "isLocation";

    public static boolean isLocation() {
        return getSharedPreferences().getBoolean(IS_LOCATION, false);
    }

    public static void setIsLocation(boolean isLocation) {
        getEdit().putBoolean(IS_LOCATION, isLocation).commit();
    }

    private static final String IS_LOGIN = "isLogin";

    public static boolean isLogin() {
        // Defaults to false, so a fresh install reads as logged out.
        return getSharedPreferences().getBoolean(IS_LOGIN, false);
    }

    public static void setIsLogin(boolean isLogin) {
        getEdit().putBoolean(IS_LOGIN, isLogin).commit();
    }

    private static final String USER_ID = "userId";

    public static String getUserId() {
        // "-1" is returned when no id has been stored, so callers can test for that string to
        // detect a missing id.
        return getSharedPreferences().getString(USER_ID, "-1");
    }

    public static void setUserId(String userId) {
        getEdit().putString(USER_ID, userId).commit();
    }

    private static final String COME_TIMES = "comeTimes";

    public static long getComeTime() {
        // The fallback is the current clock time read at each call, so while the key is unset two
        // calls return different values rather than a fixed sentinel.
        return getSharedPreferences().getLong(COME_TIMES, System.currentTimeMillis());
    }

    public static void setComeTime(long comeTime) {
        getEdit().putLong(COME_TIMES, comeTime).commit();
    }

    private static final String USER_GENDER = "gender";

    public static String getGender() {
        // The stored value is a code, while the getter returns localized display text.
        String gender = getSharedPreferences().getString(USER_GENDER, "0");
        // Only the exact string "0", which is also the default, maps to the male label; any other
        // stored value, such as "1" or an empty string, yields the female label. setGender expects
        // the code, not the text this method returns.
        if (gender.equals("0")) {
            return MyApplication.getContext().getString(R.string.male);
        } else {
            return MyApplication.getContext().getString(R.string.female);

        }
    }

    public static void setGender(String gender) {
        getEdit().putString(USER_GENDER, gender).commit();
    }

    private static final String USER_AGE = "age";

    public static long getAge() {
        // Returns the raw stored long with no division, so after setAge(25) this reads 25000
        // because of the multiplication in setAge.
        return getSharedPreferences().getLong(USER_AGE, 0);
    }

    public static void setAge(long age) {
        // The argument is multiplied by 1000 before storing; for example 25 is saved as 25000, and
        // a very large argument can overflow the long.
        getEdit().putLong(USER_AGE, age*1000).commit();
    }

    private static final String USER_HEIGHT = "height";

    public static String getHeight() {
        return getSharedPreferences().getString(USER_HEIGHT, "170");
    }

    public static void setHeight(String height) {
        getEdit().putString(USER_HEIGHT, height).commit();
    }

    private static final String USER_WEIGHT = "weight";

    public static String getWeight() {
        return getSharedPreferences().getString(USER_WEIGHT, "60");
    }

    public static void setWeight(String weight) {
        getEdit().putString(USER_WEIGHT, weight).commit();
    }

    private static final String REGION = "region";

    public static String getRegion() {
        // The fallback is the first entry of the country string array resource, resolved from the
        // current resources on each call, so it follows the device locale if that array is
        // localized.
        return getSharedPreferences().getString(REGION, MyApplication.getContext().getResources().getStringArray(R.array.country)[0]);
    }

    public static void setRegion(String region) {
        getEdit().putString(REGION, region).commit();
    }

    private static final String AREA = "area";

    public static String getArea() {
        // The system property only picks the default: if "runto.backend" is set to any value the
        // debug area constant is used, otherwise the Frankfurt constant. A stored area always
        // takes precedence over both.
        return getSharedPreferences().getString(AREA, System.getProperty("runto.backend") != null ? Constant.AREA_DEBUG : Constant.AREA_FRANKFURT);
    }

    public static void setArea(String area) {
        getEdit().putString(AREA, area).commit();
    }

    private static final String USER_NAME = "nickname";

    public static String getNickname() {
        // The fallback nickname is a fixed Chinese string for an unnamed guest user, not a
        // localized resource.
        return getSharedPreferences().getString(USER_NAME, "游客");
    }

    public static void setNickname(String username) {
        getEdit().putString(USER_NAME, username).commit();
    }

    private static final String USER_AVATAR = "avatar";

    public static String getAvatar() {
        // An empty string, not null, signals that no avatar has been stored.
        return getSharedPreferences().getString(USER_AVATAR, "");
    }

    public static void setAvatar(String avatar) {
        getEdit().putString(USER_AVATAR, avatar).commit();
    }

    private static final String BT_ADDRESS = "bt_address";

    public static String getDeviceMacAddress() {
        // The address is upper-cased on read only; the setter stores whatever case it is given, so
        // comparisons should use this getter's result and not a raw stored value.
        return getSharedPreferences().getString(BT_ADDRESS, "").toUpperCase();
    }

    public static void setDeviceMacAddress(String address) {
        getEdit().putString(BT_ADDRESS, address).commit();
    }

    private static final String DEVICE_NAME = "devicename";

    public static String getDeviceName() {
        return getSharedPreferences().getString(DEVICE_NAME, "");
    }

    public static void setDeviceName(String deviceName) {
        getEdit().putString(DEVICE_NAME, deviceName).commit();
    }

    private static final String STEP = "step";

    public static String getStepGoal() {
        // Goals are stored and returned as strings; callers must parse them and handle non-numeric
        // input themselves.
        return getSharedPreferences().getString(STEP, "10000");
    }

    public static void setStepGoal(String stepGoal) {
        getEdit().putString(STEP, stepGoal).commit();
    }

    private static final String CALORIE_GOAL = "calorie_goal";

    public static String getCalorieGoal() {
        return getSharedPreferences().getString(CALORIE_GOAL, "100");
    }

    public static void setCalorieGoal(String calorieGoal) {
        getEdit().putString(CALORIE_GOAL, calorieGoal).commit();
    }

    private static final String DISTANCE_GOAL = "distance_goal";

    public static String getDistanceGoal() {
        return getSharedPreferences().getString(DISTANCE_GOAL, "2000");
    }

    public static void setDistanceGoal(String distanceGoal) {
        getEdit().putString(DISTANCE_GOAL, distanceGoal).commit();
    }

    private static final String TIME_GOAL = "time_goal";

    public static String getTimeGoal() {
        return getSharedPreferences().getString(TIME_GOAL, "3600");
    }

    public static void setTimeGoal(String timeGoal) {
        getEdit().putString(TIME_GOAL, timeGoal).commit();
    }

    private static final String BT_PROTOCOL_TYPE = "btp_type";

    public static String getBtProtocolType() {
        // Protocol type is kept as a string code, with "0" returned when nothing has been stored.
        return getSharedPreferences().getString(BT_PROTOCOL_TYPE, "0");
    }

    public static void setBtProtocolType(String btProtocolType) {
        getEdit().putString(BT_PROTOCOL_TYPE, btProtocolType).commit();
    }

    /**
     * Lower-case constant name, but it is used like the other key constants: the preference key
     * for the watch type code.
     */
    private static final String watchTypeCache = "watch";

    public static String getWatchType() {
        return getSharedPreferences().getString(watchTypeCache, "");
    }

    public static void setWatchType(String type) {
        // Before the code is stored, "1" and "7" also push a matching model string into the
        // library's WatchType setting; other codes are only stored. A null type throws a
        // NullPointerException here, before anything is written.
        if (type.equals("1")) {
            WatchType.setWatchType("2-2", MyApplication.getContext());
        } else if (type.equals("7")) {
            WatchType.setWatchType("7-2", MyApplication.getContext());
        }
        // The raw code is stored after the library call, so getWatchType returns "1" or "7", not
        // the mapped model string.
        getEdit().putString(watchTypeCache, type).commit();
    }

    public static void setMask1Status(boolean status) {
        getEdit().putBoolean("mask1", status).commit();
    }

    public static boolean getMask1Status() {
        // Mask flags 1 to 4 default to true; mask 5 below defaults to false.
        return getSharedPreferences().getBoolean("mask1", true);
    }

    public static void setMask2Status(boolean status) {
        getEdit().putBoolean("mask2", status).commit();
    }

    public static boolean getMask2Status() {
        return getSharedPreferences().getBoolean("mask2", true);
    }

    public static void setMask3Status(boolean status) {
        getEdit().putBoolean("mask3", status).commit();
    }

    public static boolean getMask3Status() {
        return getSharedPreferences().getBoolean("mask3", true);
    }

    public static void setMask4Status(boolean status) {
        getEdit().putBoolean("mask4", status).commit();
    }

    public static boolean getMask4Status() {
        return getSharedPreferences().getBoolean("mask4", true);
    }

    public static void setMask5Status(boolean status) {
        getEdit().putBoolean("mask5", status).commit();
    }

    public static boolean getMask5Status() {
        // The only mask flag whose default is false.
        return getSharedPreferences().getBoolean("mask5", false);
    }

    /**
     * 功能统计
     */
    public static FunctionStatistics getFunctionStatistics() {
        // Builds a fresh bean on each call from eleven separate int keys; it is a snapshot, so
        // changing it does not update the stored values until setFunctionStatistics is called.
        FunctionStatistics functionStatistics = new FunctionStatistics();

        // Every counter falls back to 3 when its key is absent, so 3 is what a fresh install
        // reports for each function.
        functionStatistics.setbCall(getSharedPreferences().getInt("isBCall", 3));
        functionStatistics.setCamera(getSharedPreferences().getInt("isCamera", 3));
        functionStatistics.setHeart(getSharedPreferences().getInt("isHeart", 3));
        functionStatistics.setMusic(getSharedPreferences().getInt("isMusic", 3));
        functionStatistics.setPushMsg(getSharedPreferences().getInt("isPushMsg", 3));
        functionStatistics.setSleep(getSharedPreferences().getInt("isSleep", 3));
        functionStatistics.setStep(getSharedPreferences().getInt("isStep", 3));
        functionStatistics.setsWatch(getSharedPreferences().getInt("isSWatch", 3));
        functionStatistics.setsPhone(getSharedPreferences().getInt("isSPhone", 3));
        functionStatistics.setSynLang(getSharedPreferences().getInt("isSynLang", 3));
        functionStatistics.setSynTime(getSharedPreferences().getInt("isSynTime", 3));

        return functionStatistics;
    }

    public static void setFunctionStatistics(FunctionStatistics functionStatistics) {
        // A zero field is treated as "leave unchanged" and is skipped; for example heart 1 with
        // step 0 writes isHeart=1 and leaves isStep at its previous value, or at 3 on the next
        // read if it was never set.
        if (functionStatistics.getHeart() != 0) {
            // Each non-zero field is committed in its own transaction, so a failure partway
            // through can leave some keys updated and others not.
            getEdit().putInt("isHeart", functionStatistics.getHeart()).commit();
        }
        if (functionStatistics.getStep() != 0) {
            getEdit().putInt("isStep", functionStatistics.getStep()).commit();
        }
        if (functionStatistics.getSleep() != 0) {
            getEdit().putInt("isSleep", functionStatistics.getSleep()).commit();
        }
        if (functionStatistics.getMusic() != 0) {
            getEdit().putInt("isMusic", functionStatistics.getMusic()).commit();
        }
        if (functionStatistics.getCamera() != 0) {
            getEdit().putInt("isCamera", functionStatistics.getCamera()).commit();
        }
        if (functionStatistics.getsWatch() != 0) {
            getEdit().putInt("isSWatch", functionStatistics.getsWatch()).commit();
        }
        if (functionStatistics.getsPhone() != 0) {
            getEdit().putInt("isSPhone", functionStatistics.getsPhone()).commit();
        }
        if (functionStatistics.getbCall() != 0) {
            getEdit().putInt("isBCall", functionStatistics.getbCall()).commit();
        }
        if (functionStatistics.getPushMsg() != 0) {
            getEdit().putInt("isPushMsg", functionStatistics.getPushMsg()).commit();
        }
        if (functionStatistics.getSynTime() != 0) {
            getEdit().putInt("isSynTime", functionStatistics.getSynTime()).commit();
        }
        if (functionStatistics.getSynLang() != 0) {
            getEdit().putInt("isSynLang", functionStatistics.getSynLang()).commit();
        }
    }


    /**
     * Assembles the endpoint set field by field: each entry is the stored URL when its key exists,
     * otherwise BASE_URL (or IMAGE_BASE_URL for the QR image) plus a fixed path. Stored values
     * override defaults one key at a time.
     */
    public static UrlConfig getUrlConfig() {
        UrlConfig urlConfig = new UrlConfig();
        // The preference key matches the UrlConfig property name, and setUrlConfig writes to the
        // same key, so a value saved there is read back here.
        urlConfig.setGetRegCaptcha(getSharedPreferences().getString("getRegCaptcha", BASE_URL + "v1/user/get-reg-email-captcha"));
        urlConfig.setGetResetCaptcha(getSharedPreferences().getString("getResetCaptcha", BASE_URL + "v1/user/get-reset-email-captcha"));
        urlConfig.setLocalRegister(getSharedPreferences().getString("localRegister", BASE_URL + "v1/user/local-register"));
        urlConfig.setLocalLogin(getSharedPreferences().getString("localLogin", BASE_URL + "v1/user/local-login"));
        urlConfig.setResetPassword(getSharedPreferences().getString("resetPassword", BASE_URL + "v1/user/reset-password"));
        urlConfig.setThirdLogin(getSharedPreferences().getString("thirdLogin", BASE_URL + "v1/user/third-login"));
        urlConfig.setThirdLoginValid(getSharedPreferences().getString("thirdLoginValid", BASE_URL + "v1/user/third-login-valid"));
        urlConfig.setModifyUserInfo(getSharedPreferences().getString("modifyUserInfo", BASE_URL + "v1/user/modify-user-info"));
        urlConfig.setUploadSingHeatRate(getSharedPreferences().getString("uploadSingHeatRate", BASE_URL + "v1/func/upload-sing-heat-rate"));
        urlConfig.setGetHeatRateByDay(getSharedPreferences().getString("getHeatRateByDay", BASE_URL + "v1/func/get-heat-rate-by-day"));
        urlConfig.setUploadContHeatRate(getSharedPreferences().getString("uploadContHeatRate", BASE_URL + "v1/func/upload-cont-heat-rate"));
        urlConfig.setUploadGpsInfo(getSharedPreferences().getString("uploadGpsInfo", BASE_URL + "v1/func/upload-gps-info"));
        urlConfig.setUploadSleepInfo(getSharedPreferences().getString("uploadSleepInfo", BASE_URL + "v1/func/upload-sleep-info"));
        urlConfig.setGetSleepByDay(getSharedPreferences().getString("getSleepByDay", BASE_URL + "v1/func/get-sleep-by-day"));
        urlConfig.setUploadPedomrInfo(getSharedPreferences().getString("uploadPedomrInfo", BASE_URL + "v1/func/upload-pedomr-info"));
        urlConfig.setGetPedomrByDay(getSharedPreferences().getString("getPedomrByDay", BASE_URL + "v1/func/get-pedomr-by-day"));
        urlConfig.setBatchUpSingHeatRate(getSharedPreferences().getString("batchUpSingHeatRate", BASE_URL + "v1/func/batch-up-sing-heat-rate"));
        urlConfig.setBatchUpContHeatRate(getSharedPreferences().getString("batchUpContHeatRate", BASE_URL + "v1/func/batch-up-cont-heat-rate"));
        urlConfig.setBatchUpGpsInfo(getSharedPreferences().getString("batchUpGpsInfo", BASE_URL + "v1/func/batch-up-gps-info"));
        urlConfig.setBatchUpSleepInfo(getSharedPreferences().getString("batchUpSleepInfo", BASE_URL + "v1/func/batch-up-sleep-info"));
        urlConfig.setBatchUpPedomrInfo(getSharedPreferences().getString("batchUpPedomrInfo", BASE_URL + "v1/func/batch-up-pedomr-info"));
        urlConfig.setGetTrackPath(getSharedPreferences().getString("getTrackPath", BASE_URL + "v1/func/get-track-path"));
        urlConfig.setGetHeatRate(getSharedPreferences().getString("getHeatRate", BASE_URL + "v1/func/get-heat-rate"));
        urlConfig.setGetSleep(getSharedPreferences().getString("getSleep", BASE_URL + "v1/func/get-sleep"));
        urlConfig.setGetPedomr(getSharedPreferences().getString("getPedomr", BASE_URL + "v1/func/get-pedomr"));
        urlConfig.setBatchDownSingHeatRate(getSharedPreferences().getString("batchDownSingHeatRate", BASE_URL + "v1/func/batch-down-sing-heat-rate"));
        urlConfig.setBatchDownSleepInfo(getSharedPreferences().getString("batchDownSleepInfo", BASE_URL + "v1/func/batch-down-sleep-info"));
        urlConfig.setBatchDownPedomrInfo(getSharedPreferences().getString("batchDownPedomrInfo", BASE_URL + "v1/func/batch-down-pedomr-info"));
        urlConfig.setCheckApkUpdate(getSharedPreferences().getString("checkApkUpdate", BASE_URL + "v1/about/check-apk-update"));
        urlConfig.setFeedback(getSharedPreferences().getString("feedback", BASE_URL + "v1/about/feedback"));
        urlConfig.setGetAvatarUploadToken(getSharedPreferences().getString("getAvatarUploadToken", BASE_URL + "v1/user/get-avatar-upload-token"));
        urlConfig.setGetSummarizeSleepByDay(getSharedPreferences().getString("getSummarizeSleepByDay", BASE_URL + "v1/func/get-summarize-sleep-by-day"));
        urlConfig.setBatchDownSummarizeSleepInfo(getSharedPreferences().getString("batchDownSummarizeSleepInfo", BASE_URL + "v1/func/batch-down-summarize-sleep-info"));
        urlConfig.setGetSummarizePedomrInfoByDay(getSharedPreferences().getString("getSummarizePedomrInfoByDay", BASE_URL + "v1/func/get-summarize-pedomr-info-by-day"));
        urlConfig.setGetSummarizePedomrInfoByScope(getSharedPreferences().getString("getSummarizePedomrInfoByScope", BASE_URL + "v1/func/get-summarize-pedomr-info-by-scope"));
        urlConfig.setGetSummarizePedomrInfoByMonth(getSharedPreferences().getString("getSummarizePedomrInfoByMonth", BASE_URL + "v1/func/get-summarize-pedomr-info-by-month"));
        urlConfig.setGetSummarizeGpsInfo(getSharedPreferences().getString("getSummarizeGpsInfo", BASE_URL + "v1/func/get-summarize-gps-info"));
        urlConfig.setGetSummarizeTrackPath(getSharedPreferences().getString("getSummarizeTrackPath", BASE_URL + "v1/func/get-summarize-track-path"));
        urlConfig.setUploadTargetRate(getSharedPreferences().getString("uploadTargetRate", BASE_URL + "v1/func/upload-target-rate"));
        // These three entries use a "site/" path instead of the versioned "v1/" prefix used by the
        // API entries.
        urlConfig.setSecretProtocol(getSharedPreferences().getString("secretProtocol", BASE_URL + "site/secret-protocol"));
        urlConfig.setRegisterProtocol(getSharedPreferences().getString("registerProtocol", BASE_URL + "site/register-protocol"));
        urlConfig.setUserHelpIndex(getSharedPreferences().getString("userHelpIndex", BASE_URL + "site/user-help-index"));
        // The only default built from IMAGE_BASE_URL; it points to an image file rather than an
        // API route.
        urlConfig.setAppQrCode(getSharedPreferences().getString("appQrCode", IMAGE_BASE_URL + "start_app.png"));
        urlConfig.setCheckEmailRegister(getSharedPreferences().getString("checkEmailRegister", BASE_URL + "v1/user/check-email-register"));
        urlConfig.setCheckEmailCaptcha(getSharedPreferences().getString("checkEmailCaptcha", BASE_URL + "v1/user/check-email-captcha"));
        urlConfig.setUploadWatchTrack(getSharedPreferences().getString("uploadWatchTrack", BASE_URL + "v1/func/upload-watch-track"));
        urlConfig.setGetWatchTrackByDay(getSharedPreferences().getString("getWatchTrackByDay", BASE_URL + "v1/func/get-watch-track-by-day"));
        urlConfig.setGetUnionTrackByDay(getSharedPreferences().getString("getUnionTrackByDay", BASE_URL + "v1/func/get-union-track-by-day"));
        urlConfig.setBatchUpSleepStatus(getSharedPreferences().getString("batchUpSleepStatus", BASE_URL + "v1/func/batch-up-sleep-status"));
        urlConfig.setGetSleepStatusByDay(getSharedPreferences().getString("getSleepStatusByDay", BASE_URL + "v1/func/get-sleep-status-by-day"));
        urlConfig.setLocalRegisterExt(getSharedPreferences().getString("localRegisterExt", BASE_URL + "v1/user/local-register-ext"));
        return urlConfig;
    }

    /**
     * Writes every key that getUrlConfig reads, in a slightly different order, each with its own
     * editor and synchronous commit, so one call performs many separate disk writes on the calling
     * thread.
     */
    public static void setUrlConfig(UrlConfig urlConfig) {
        // By the SharedPreferences contract, putting a null string removes the key, so a null
        // field in the bean makes getUrlConfig fall back to that entry's built-in default.
        getEdit().putString("getRegCaptcha", urlConfig.getGetRegCaptcha()).commit();
        getEdit().putString("getResetCaptcha", urlConfig.getGetResetCaptcha()).commit();
        getEdit().putString("localRegister", urlConfig.getLocalRegister()).commit();
        getEdit().putString("localLogin", urlConfig.getLocalLogin()).commit();
        getEdit().putString("resetPassword", urlConfig.getResetPassword()).commit();
        getEdit().putString("thirdLogin", urlConfig.getThirdLogin()).commit();
        getEdit().putString("thirdLoginValid", urlConfig.getThirdLoginValid()).commit();
        getEdit().putString("modifyUserInfo", urlConfig.getModifyUserInfo()).commit();
        getEdit().putString("uploadSingHeatRate", urlConfig.getUploadSingHeatRate()).commit();
        getEdit().putString("getHeatRateByDay", urlConfig.getGetHeatRateByDay()).commit();
        getEdit().putString("uploadContHeatRate", urlConfig.getUploadContHeatRate()).commit();
        getEdit().putString("uploadGpsInfo", urlConfig.getUploadGpsInfo()).commit();
        getEdit().putString("uploadSleepInfo", urlConfig.getUploadSleepInfo()).commit();
        getEdit().putString("getSleepByDay", urlConfig.getGetSleepByDay()).commit();
        getEdit().putString("uploadPedomrInfo", urlConfig.getUploadPedomrInfo()).commit();
        getEdit().putString("getPedomrByDay", urlConfig.getGetPedomrByDay()).commit();
        getEdit().putString("batchUpSingHeatRate", urlConfig.getBatchUpSingHeatRate()).commit();
        getEdit().putString("batchUpContHeatRate", urlConfig.getBatchUpContHeatRate()).commit();
        getEdit().putString("batchUpGpsInfo", urlConfig.getBatchUpGpsInfo()).commit();
        getEdit().putString("batchUpSleepInfo", urlConfig.getBatchUpSleepInfo()).commit();
        getEdit().putString("batchUpPedomrInfo", urlConfig.getBatchUpPedomrInfo()).commit();
        getEdit().putString("getTrackPath", urlConfig.getGetTrackPath()).commit();
        getEdit().putString("getHeatRate", urlConfig.getGetHeatRate()).commit();
        getEdit().putString("getSleep", urlConfig.getGetSleep()).commit();
        getEdit().putString("getPedomr", urlConfig.getGetPedomr()).commit();
        getEdit().putString("batchDownSingHeatRate", urlConfig.getBatchDownSingHeatRate()).commit();
        getEdit().putString("batchDownSleepInfo", urlConfig.getBatchDownSleepInfo()).commit();
        getEdit().putString("batchDownPedomrInfo", urlConfig.getBatchDownPedomrInfo()).commit();
        getEdit().putString("checkApkUpdate", urlConfig.getCheckApkUpdate()).commit();
        getEdit().putString("feedback", urlConfig.getFeedback()).commit();
        getEdit().putString("getAvatarUploadToken", urlConfig.getGetAvatarUploadToken()).commit();
        getEdit().putString("getSummarizeSleepByDay", urlConfig.getGetSummarizeSleepByDay()).commit();
        getEdit().putString("batchDownSummarizeSleepInfo", urlConfig.getBatchDownSummarizeSleepInfo()).commit();
        getEdit().putString("getSummarizePedomrInfoByDay", urlConfig.getGetSummarizePedomrInfoByDay()).commit();
        getEdit().putString("getSummarizePedomrInfoByScope", urlConfig.getGetSummarizePedomrInfoByScope()).commit();
        getEdit().putString("getSummarizePedomrInfoByMonth", urlConfig.getGetSummarizePedomrInfoByMonth()).commit();
        getEdit().putString("getSummarizeGpsInfo", urlConfig.getGetSummarizeGpsInfo()).commit();
        getEdit().putString("getSummarizeTrackPath", urlConfig.getGetSummarizeTrackPath()).commit();
        getEdit().putString("uploadTargetRate", urlConfig.getUploadTargetRate()).commit();
        getEdit().putString("secretProtocol", urlConfig.getSecretProtocol()).commit();
        getEdit().putString("registerProtocol", urlConfig.getRegisterProtocol()).commit();
        getEdit().putString("userHelpIndex", urlConfig.getUserHelpIndex()).commit();
        getEdit().putString("appQrCode", urlConfig.getAppQrCode()).commit();
        getEdit().putString("uploadWatchTrack", urlConfig.getUploadWatchTrack()).commit();
        getEdit().putString("getWatchTrackByDay", urlConfig.getGetWatchTrackByDay()).commit();
        getEdit().putString("getUnionTrackByDay", urlConfig.getGetUnionTrackByDay()).commit();
        getEdit().putString("batchUpSleepStatus", urlConfig.getBatchUpSleepStatus()).commit();
        getEdit().putString("getSleepStatusByDay", urlConfig.getGetSleepStatusByDay()).commit();
        getEdit().putString("localRegisterExt", urlConfig.getLocalRegisterExt()).commit();
        // The two email-check keys are written last here, although getUrlConfig reads them before
        // the watch-track entries; the order has no effect because each key is committed on its
        // own.
        getEdit().putString("checkEmailRegister", urlConfig.getCheckEmailRegister()).commit();
        getEdit().putString("checkEmailCaptcha", urlConfig.getCheckEmailCaptcha()).commit();
    }

}
