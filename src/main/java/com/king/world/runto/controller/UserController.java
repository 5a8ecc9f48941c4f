/*
 * Wraps the app's account-related server calls: login by email or by external account, lookups of
 * an external-provider id, email captcha requests and checks, registration, password reset,
 * profile edits, the avatar upload token, target-rate upload and feedback. Each public method
 * reads its endpoint from SharedPreferencesUtils.getUrlConfig(), builds either a parameter map or
 * a query string, and hands it to the shared HttpRequestManager along with an anonymous callback.
 * That callback reads the JSON reply, treats the string "200" in status as success, and reports
 * the outcome through the caller's UserCallbackListener. The two login methods also copy the
 * returned profile into SharedPreferencesUtils. When the local pedometer or sleep table is empty,
 * they also start a download of that history. The controller holds no fields, so separate requests
 * share nothing through it.
 */
package com.king.world.runto.controller;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.garsavan.library.interfaces.Constant;
import com.garsavan.library.interfaces.HttpRequestManager;
import com.garsavan.library.interfaces.JsonUtil;
import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.application.MyApplication;
import com.king.world.runto.bean.UserInfo;
import com.king.world.runto.database.PedometerDao;
import com.king.world.runto.database.SleepDao;
import com.king.world.runto.utils.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户管理相关接口
 */

public class UserController {
    /**
     * checkCode appends its int type argument unchanged as the type query value, so passing these
     * constants gives &type=1 or &type=0.
     */
    public static final int RESET_PWD_CODE_TYPE              = 1;    //重置密码验证码
    public static final int REGISTER_CODE_TYPE               = 0;    //注册验证码

    /**
     * The constructor does nothing, because every method works only on its arguments and static
     * helpers. A new instance per call therefore behaves the same as a shared one.
     */
    public UserController() {
    }

    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        // Every Java platform must support UTF-8, so the catch is not expected to run; if it did,
        // the value would go into the URL unencoded.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Callback contract shared by every request in this class. onFail receives one of several
     * short texts, depending on the method: "network_error" for transport failures (for all
     * methods except the three-argument register), the server's message, the whole reply JSON, or
     * an exception's toString(). onSuccess receives null for plain acknowledgements, or a String
     * from the methods that return an id, a status or a token.
     */
    public interface UserCallbackListener {
        void onFail(String msg);

        void onSuccess(Object object);
    }

    /**
     * 用户登录
     *
     * @param email
     * @param password
     * @param listener
     */
    public void login(String email, String password, final UserCallbackListener listener) {
        // The endpoint is looked up on every call rather than cached, so whatever getUrlConfig()
        // returns at call time is used.
        String url = SharedPreferencesUtils.getUrlConfig().getLocalLogin();
        LogUtil.i("wl", "------login----" + url);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        params.put("password", password);

        // login itself returns nothing. The outcome reaches the caller only through the callback
        // passed here.
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onFail(String arg0) {
                LogUtil.e("wl", "------login---onFail----" + arg0);
                // Transport failures are reported as the fixed text network_error. The detail in
                // arg0 goes only to the log.
                listener.onFail("network_error");
            }

            @Override
            public void onSuccessJSONObject(JSONObject result) {
                LogUtil.i("wl", "------login-------" + result.toString());
                try {
                    // The reply is used in two forms. The org.json result is read for status and
                    // message, while a Gson JsonObject copy feeds JsonUtil.toModel to build
                    // UserInfo from the data member.
                    JsonObject jsonObject = JsonUtil.toJsonObject(result.toString());
                    // If status is missing, getString throws JSONException, and the catch below
                    // turns it into onFail with the exception text.
                    if ("200".equals(result.getString("status"))) {
                        // If data is absent, Gson's get returns null and getAsJsonObject throws,
                        // which lands in the generic Exception catch.
                        UserInfo userInfo = JsonUtil.toModel(jsonObject.get("data").getAsJsonObject(), UserInfo.class);

                        // The profile is written to preferences before setIsLogin and onSuccess. A
                        // listener that reads the stored nickname, id or avatar therefore already
                        // sees the new account's values.
                        SharedPreferencesUtils.setNickname(userInfo.getNickname());
                        SharedPreferencesUtils.setHeight(userInfo.getStature());
                        SharedPreferencesUtils.setUserId(userInfo.getUserId());
                        SharedPreferencesUtils.setRegion(userInfo.getNationality());
                        SharedPreferencesUtils.setAvatar(userInfo.getAvatar());
                        SharedPreferencesUtils.setGender(userInfo.getGender());
                        SharedPreferencesUtils.setWeight(userInfo.getWeight());
                        SharedPreferencesUtils.setAvatar(userInfo.getAvatar());

                        SharedPreferencesUtils.setIsLogin(true);
                        // onSuccess fires before the history download starts, so the caller is not
                        // held up by it and hears nothing about how that download ends.
                        listener.onSuccess(null);

                        PedometerDao mPedometerDao = new PedometerDao(MyApplication.getContext());
                        // The full pedometer history is requested from the server only when the
                        // local pedometer table reports no rows. An account that already has local
                        // rows skips the download.
                        if (!mPedometerDao.hasPedometers()) {
                            // Both callbacks are empty, so nothing here stores, retries or reports
                            // what this background fetch returns.
                            new DeviceDataController().getAllPedometers(new DeviceDataController.DeviceDataCallbackListener() {
                                @Override
                                public void onFail(String msg) {
                                }

                                @Override
                                public void onSuccess(Object object) {
                                }
                            });
                        }

                        SleepDao mSleepDao = new SleepDao(MyApplication.getContext());
                        // The same check for sleep records runs independently of the pedometer
                        // branch, so either, both or neither download may start.
                        if (!mSleepDao.hasSleeps()) {
                            new DeviceDataController().getAllSleeps(new DeviceDataController.DeviceDataCallbackListener() {
                                @Override
                                public void onFail(String msg) {
                                }

                                @Override
                                public void onSuccess(Object object) {

                                }
                            });
                        }
                    } else {
                        // A non-200 reply forwards the server's message field. If that field is
                        // missing, getString throws and the catch reports the exception instead.
                        listener.onFail(result.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFail(e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFail(e.toString());
                }
            }
        });
    }

    /**
     * 第三方登录
     *
     * @param listener
     */
    public void otherLogin(String openId, String channel, final UserCallbackListener listener) {
        // Same flow as login, but the account is identified by an external id plus a channel, and
        // the request also carries appVersion and platform.
        String url = SharedPreferencesUtils.getUrlConfig().getThirdLogin();
        LogUtil.i("wl", "------otherLogin----" + url + "---" + openId);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", openId);
        params.put("channel", channel);
        // This sends the version name, while both register methods send the version code. The
        // server therefore receives appVersion in a different form from this call.
        params.put("appVersion", String.valueOf(Constant.getVersionName(MyApplication.getContext())));
        // String.valueOf keeps the platform code as text, so all four values in the map are
        // Strings.
        params.put("platform", String.valueOf(Constant.PLATFORM_CODE));

        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onFail(String arg0) {
                LogUtil.e("wl", "------otherLogin---onFail----" + arg0);
                listener.onFail("network_error");
            }

            @Override
            public void onSuccessJSONObject(JSONObject result) {
                LogUtil.i("wl", "------otherLogin-------" + result.toString());
                try {
                    JsonObject jsonObject = JsonUtil.toJsonObject(result.toString());
                    if ("200".equals(result.getString("status"))) {
                        UserInfo userInfo = JsonUtil.toModel(jsonObject.get("data").getAsJsonObject(), UserInfo.class);

                        // As in login, preferences are filled before setIsLogin(true) and
                        // onSuccess.
                        SharedPreferencesUtils.setNickname(userInfo.getNickname());
                        SharedPreferencesUtils.setHeight(userInfo.getStature());
                        SharedPreferencesUtils.setUserId(userInfo.getUserId());
                        SharedPreferencesUtils.setRegion(userInfo.getNationality());
                        SharedPreferencesUtils.setGender(userInfo.getGender());
                        SharedPreferencesUtils.setWeight(userInfo.getWeight());
                        SharedPreferencesUtils.setAvatar(userInfo.getAvatar());

                        SharedPreferencesUtils.setIsLogin(true);
                        listener.onSuccess(null);

                        PedometerDao mPedometerDao = new PedometerDao(MyApplication.getContext());
                        // The same empty-table check as login decides whether the pedometer
                        // history is downloaded, and the outcome is ignored.
                        if (!mPedometerDao.hasPedometers()) {
                            new DeviceDataController().getAllPedometers(new DeviceDataController.DeviceDataCallbackListener() {
                                @Override
                                public void onFail(String msg) {
                                }

                                @Override
                                public void onSuccess(Object object) {
                                }
                            });
                        }

                        SleepDao mSleepDao = new SleepDao(MyApplication.getContext());
                        // Sleep history follows the same rule, independently of the pedometer
                        // branch.
                        if (!mSleepDao.hasSleeps()) {
                            new DeviceDataController().getAllSleeps(new DeviceDataController.DeviceDataCallbackListener() {
                                @Override
                                public void onFail(String msg) {
                                }

                                @Override
                                public void onSuccess(Object object) {

                                }
                            });
                        }
                    } else {
                        // The server's message field, if present, is the failure text.
                        listener.onFail(result.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFail(e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFail(e.toString());
                }
            }
        });
    }

    /**
     * 获取微信的openId
     *
     * @param appId
     * @param appSecret
     * @param code
     * @param listener
     */
    public void getWxOpenId(String appId, String appSecret, String code, final UserCallbackListener listener) {
        // The authorization code is exchanged by a GET to this fixed OAuth access_token endpoint.
        // The arguments are joined into the query exactly as given.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId + "&secret=" + appSecret + "&code=" + code + "&grant_type=authorization_code";
        // 不在日志中输出 appSecret
        LogUtil.i("wl", "------getWxOpenId----" + appId);
        // This overload takes no parameter map; everything travels in the URL.
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onFail(String arg0) {
                // Any transport failure reaches the caller only as network_error, and nothing is
                // logged for it.
                listener.onFail("network_error");
            }

            @Override
            public void onSuccessJSONObject(JSONObject result) {
                // 响应中含 access_token，只输出 openid
                LogUtil.i("wl", "------getWxOpenId----" + result.optString("openid"));
                try {
                    // Only openid is taken from the reply, and nothing else in it is kept. If
                    // openid is missing, getString throws and onFail receives the exception text.
                    String openId = result.getString("openid");
                    // onSuccess receives the openid String itself.
                    listener.onSuccess(openId);
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getWxOpenId-------" + e.toString());
                }
            }
        });
    }

    /**
     * 获取领英id  授权码
     *
     * @param id       authorization code
     * @param url      请求用的URL
     * @param listener
     */
    public void getLinkedInId(String id, String url, final UserCallbackListener listener) {
        LogUtil.i("wl", "------getLinkedInId----" + id);
        // The caller supplies the URL. The authorization code is handed to HttpRequestManager as a
        // separate argument instead of being put into the URL, so HttpRequestManager decides how
        // it is attached.
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, id, 0, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onFail(String arg0) {
                listener.onFail("network_error");
            }

            @Override
            public void onSuccessJSONObject(JSONObject result) {
                LogUtil.i("wl", "------getLinkedInId----" + result.toString());
                try {
                    // The reply's id field goes back as a String through onSuccess. A reply
                    // without it ends in onFail with the exception text.
                    String openId = result.getString("id");
                    listener.onSuccess(openId);
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getLinkedInId-------" + e.toString());
                }
            }
        });
    }

    /**
     * 获取邮箱注册的验证码
     *
     * @param email    邮箱
     * @param listener
     */
    public void getEmailCode(String email, final UserCallbackListener listener) {
        // The email is encoded so that characters such as + or @ reach the server intact.
        String url = SharedPreferencesUtils.getUrlConfig().getGetRegCaptcha() + "?email=" + encodeParam(email);
        LogUtil.i("wl", "------getEmailCode----" + url);
        // The null argument means no body map is sent; the email travels only in the query.
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onFail(String arg0) {
                listener.onFail("network_error");
            }

            @Override
            public void onSuccessJSONObject(JSONObject result) {
                LogUtil.i("wl", "------getEmailCode----" + result.toString());
                try {
                    if ("200".equals(result.getString("status"))) {
                        // Success carries no data, so onSuccess receives null.
                        listener.onSuccess(null);
                    } else {
                        // A refusal here passes the whole reply as JSON text, not just message, so
                        // a caller that wants the message has to read it out of that text.
                        listener.onFail(result.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getEmailCode-------" + e.toString());
                }
            }
        });
    }

    /**
     * 重置密码获取验证码
     *
     * @param email
     * @param listener
     */
    public void getResetEmailCode(String email, final UserCallbackListener listener) {
        // Differs from getEmailCode only in the endpoint taken from the config. The request and
        // the reply handling are otherwise identical.
        String url = SharedPreferencesUtils.getUrlConfig().getGetResetCaptcha() + "?email=" + encodeParam(email);
        LogUtil.i("wl", "------getResetEmailCode----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onFail(String arg0) {
                listener.onFail("network_error");
            }

            @Override
            public void onSuccessJSONObject(JSONObject result) {
                LogUtil.i("wl", "------getResetEmailCode----" + result.toString());
                try {
                    if ("200".equals(result.getString("status"))) {
                        listener.onSuccess(null);
                    } else {
                        // As in getEmailCode, a refusal hands over the full reply text.
                        listener.onFail(result.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getResetEmailCode-------" + e.toString());
                }
            }
        });
    }

    /**
     * 注册
     *
     * @param email
     * @param password
     * @param listener
     */
    public void register(String email, String password, final UserCallbackListener listener) {
        // Registers without a captcha against the LocalRegisterExt endpoint. It sends the version
        // code and platform alongside the credentials.
        String url = SharedPreferencesUtils.getUrlConfig().getLocalRegisterExt();
        LogUtil.i("wl", "------register----" + url);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        params.put("password", password);
        params.put("appVersion", String.valueOf(Constant.getVersionCode(MyApplication.getContext())));
        params.put("platform", String.valueOf(Constant.PLATFORM_CODE));
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onFail(String arg0) {
                LogUtil.e("wl", "------register---onFail----" + arg0);
                // Unlike the other methods, a transport failure here passes HttpRequestManager's
                // own text on, so the caller may see something other than network_error.
                listener.onFail(arg0);
            }

            @Override
            public void onSuccessJSONObject(JSONObject result) {
                LogUtil.i("wl", "------register-------" + result.toString());
                try {
                    if ("200".equals(result.getString("status"))) {
                        listener.onSuccess(null);
                    } else {
                        // A refusal yields the server's message field rather than the whole reply.
                        listener.onFail(result.getString("message"));
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------register-------" + e.toString());
                }
            }
        });
    }

    /**
     * 注册
     *
     * @param email
     * @param password
     * @param captcha  验证码
     * @param listener
     */
    public void register(String email, String password, String captcha, final UserCallbackListener listener) {
        // This overload adds the emailed captcha and posts to the LocalRegister endpoint. Its
        // transport failures collapse to network_error.
        String url = SharedPreferencesUtils.getUrlConfig().getLocalRegister();
        LogUtil.i("wl", "------register----" + url);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        params.put("password", password);
        // The captcha goes under the key captcha, the same key resetPassword uses.
        params.put("captcha", captcha);
        params.put("appVersion", String.valueOf(Constant.getVersionCode(MyApplication.getContext())));
        params.put("platform", String.valueOf(Constant.PLATFORM_CODE));
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onFail(String arg0) {
                LogUtil.e("wl", "------register---onFail----" + arg0);
                listener.onFail("network_error");
            }

            @Override
            public void onSuccessJSONObject(JSONObject result) {
                LogUtil.i("wl", "------register-------" + result.toString());
                try {
                    if ("200".equals(result.getString("status"))) {
                        listener.onSuccess(null);
                    } else {
                        listener.onFail(result.getString("message"));
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------register-------" + e.toString());
                }
            }
        });
    }

    /**
     * 重置密码
     *
     * @param email
     * @param password
     * @param cpde     验证码
     * @param listener
     */
    public void resetPassword(String email, String password, String cpde, final UserCallbackListener listener) {
        // Sends the email, new password and captcha. Unlike register, it adds no appVersion or
        // platform fields.
        String url = SharedPreferencesUtils.getUrlConfig().getResetPassword();
        LogUtil.i("wl", "------resetPassword----" + url);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        params.put("password", password);
        params.put("captcha", cpde);

        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onFail(String arg0) {
                LogUtil.e("wl", "------resetPassword---onFail----" + arg0);
                listener.onFail("network_error");
            }

            @Override
            public void onSuccessJSONObject(JSONObject result) {
                LogUtil.i("wl", "------resetPassword-------" + result.toString());
                try {
                    // A 200 status alone counts as success, and nothing is read from data.
                    if ("200".equals(result.getString("status"))) {
                        listener.onSuccess(null);
                    } else {
                        listener.onFail(result.getString("message"));
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------resetPassword-------" + e.toString());
                }
            }
        });
    }

    /**
     * 检查验证码
     *
     * @param captcha  验证码
     * @param listener
     */
    public void checkCode(final String email, String captcha, int type, final UserCallbackListener listener) {
        // The email is encoded. type is an int, so it appears as decimal text; for example, 1
        // gives &type=1.
        String url = SharedPreferencesUtils.getUrlConfig().getCheckEmailCaptcha() + "?email=" + encodeParam(email) + "&captcha=" + captcha + "&type=" + type;
        LogUtil.i("wl", "------checkCode----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onFail(String arg0) {
                listener.onFail("network_error");
            }

            @Override
            public void onSuccessJSONObject(JSONObject result) {
                LogUtil.i("wl", "------checkCode----" + result.toString());
                try {
                    if ("200".equals(result.getString("status"))) {
                        // Two statuses are read. The outer one gates success, while the nested
                        // data.status string is passed to onSuccess uninterpreted, leaving the
                        // caller to decide what its values mean.
                        String status = result.getJSONObject("data").getString("status");
                        listener.onSuccess(status);
                    } else {
                        // A non-200 reply hands over the whole reply text.
                        listener.onFail(result.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------checkCode-------" + e.toString());
                }
            }
        });
    }

    /**
     * 检查邮箱是否存在
     *
     * @param email
     * @param listener
     */
    public void checkEmail(final String email, final UserCallbackListener listener) {
        // Same request shape as getEmailCode, but it returns data.status through onSuccess, as
        // checkCode does.
        String url = SharedPreferencesUtils.getUrlConfig().getCheckEmailRegister() + "?email=" + encodeParam(email);
        LogUtil.i("wl", "------checkEmail----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onFail(String arg0) {
                listener.onFail("network_error");
            }

            @Override
            public void onSuccessJSONObject(JSONObject result) {
                LogUtil.i("wl", "------checkEmail----" + result.toString());
                try {
                    if ("200".equals(result.getString("status"))) {
                        // If the data object is missing, getJSONObject throws and the call ends in
                        // onFail with the exception text.
                        String status = result.getJSONObject("data").getString("status");
                        listener.onSuccess(status);
                    } else {
                        listener.onFail(result.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------checkEmail-------" + e.toString());
                }
            }
        });
    }

    /**
     * 获取头像图片上传凭证
     *
     * @param listener
     */
    public void getUploadPicToken(final UserCallbackListener listener) {
        // No query or body is sent. The reply's data.uploadToken string is the only value handed
        // back.
        String url = SharedPreferencesUtils.getUrlConfig().getGetAvatarUploadToken();
        LogUtil.i("wl", "------getUploadPicToken----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onFail(String arg0) {
                listener.onFail("network_error");
            }

            @Override
            public void onSuccessJSONObject(JSONObject result) {
                LogUtil.i("wl", "------getUploadPicToken----" + result.toString());
                try {
                    if ("200".equals(result.getString("status"))) {
                        // A 200 reply without data or uploadToken throws, and the catch turns that
                        // into onFail.
                        String uploadToken = result.getJSONObject("data").getString("uploadToken");
                        listener.onSuccess(uploadToken);
                    } else {
                        listener.onFail(result.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getUploadPicToken-------" + e.toString());
                }
            }
        });
    }

    /**
     * 修改用户信息
     *
     * @param nickname 用户昵称
     * @param stature  用户身高
     * @param weight   用户体重
     * @param avatar   用户头像地址
     * @param listener
     */
    public void changeUserInfo(String nationality, String nickname, String stature, String weight, String avatar, String gender, String birthday, final UserCallbackListener listener) {
        // Works as a partial update. Each field is put in the map only when TextUtils.isEmpty is
        // false, which skips both null and "". For example, nickname "Al" with every other
        // argument null sends just {nickname=Al}. With all arguments empty, the request still goes
        // out, carrying an empty map. An empty string therefore cannot clear a field through this
        // method.
        String url = SharedPreferencesUtils.getUrlConfig().getModifyUserInfo();
        LogUtil.i("wl", "------changeUserInfo----" + url);
        Map<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(nationality)) {
            params.put("nationality", nationality);
        }
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(stature)) {
            params.put("stature", stature);
        }
        if (!TextUtils.isEmpty(weight)) {
            params.put("weight", weight);
        }
        if (!TextUtils.isEmpty(avatar)) {
            params.put("avatar", avatar);
        }

        if (!TextUtils.isEmpty(gender)) {
            params.put("gender", gender);
        }
        if (!TextUtils.isEmpty(birthday)) {
            params.put("birthday", birthday);
        }

        // The map is posted the same way as in login, and a transport failure collapses to
        // network_error.
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onFail(String arg0) {
                LogUtil.e("wl", "------changeUserInfo---onFail----" + arg0);
                listener.onFail("network_error");
            }

            @Override
            public void onSuccessJSONObject(JSONObject result) {
                LogUtil.i("wl", "------changeUserInfo-------" + result.toString());
                try {
                    if ("200".equals(result.getString("status"))) {
                        listener.onSuccess(null);
                    } else {
                        // A refusal yields the server's message field.
                        listener.onFail(result.getString("message"));
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------changeUserInfo-------" + e.toString());
                }
            }
        });
    }

    /**
     * 上传达成率
     *
     * @param params
     * @param listener
     */
    public void uploadTargetRate(String params, final UserCallbackListener listener) {
        // The params string is appended as the day query value without encodeParam, so the caller
        // has to pass text that is already valid in a URL.
        String url = SharedPreferencesUtils.getUrlConfig().getUploadTargetRate() + "?day=" + params;
        LogUtil.i("wl", "------uploadTargetRate----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onFail(String arg0) {
                listener.onFail("network_error");
            }

            @Override
            public void onSuccessJSONObject(JSONObject result) {
                LogUtil.i("wl", "------uploadTargetRate----" + result.toString());
                try {
                    if ("200".equals(result.getString("status"))) {
                        // Success carries no data, so onSuccess receives null.
                        listener.onSuccess(null);
                    } else {
                        // A refusal hands over the whole reply text.
                        listener.onFail(result.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------uploadTargetRate-------" + e.toString());
                }
            }
        });
    }

    /**
     * 用户反馈
     *
     * @param type          反馈类型
     * @param advanceInfo   反馈内容
     * @param listener
     */
    public void feedback(int type, String advanceInfo, String concatInfo, final UserCallbackListener listener) {
        // type is sent as decimal text, and advanceInfo is always put in the map, even when null
        // or empty.
        String url = SharedPreferencesUtils.getUrlConfig().getFeedback();
        LogUtil.i("wl", "------feedback----" + url);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", String.valueOf(type));
        params.put("advanceInfo", advanceInfo);
        // concatInfo is added only when it is non-empty, so an empty value leaves the key out of
        // the request entirely.
        if (!TextUtils.isEmpty(concatInfo)) {
            params.put("concatInfo", concatInfo);
        }
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onFail(String arg0) {
                LogUtil.e("wl", "------feedback---onFail----" + arg0);
                listener.onFail("network_error");
            }

            @Override
            public void onSuccessJSONObject(JSONObject result) {
                LogUtil.i("wl", "------feedback-------" + result.toString());
                try {
                    if ("200".equals(result.getString("status"))) {
                        listener.onSuccess(null);
                    } else {
                        // A refusal yields the server's message field. If that field is missing,
                        // the catch reports the exception text instead.
                        listener.onFail(result.getString("message"));
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------feedback-------" + e.toString());
                }
            }
        });
    }
}
