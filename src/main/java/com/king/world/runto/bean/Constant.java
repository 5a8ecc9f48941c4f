/*
 * Holds app-wide string constants for a comma-separated text command protocol exchanged with
 * watches, plus watch model codes, login channel codes and social SDK settings. Requests start
 * with GET, SET, SEND or PS. Replies repeat the request text behind a RET prefix, so a reply is
 * matched by comparing it with its paired callback constant. Constants ending in a comma are
 * prefixes that callers complete with arguments. The only mutable member is the shared wx_api
 * handle.
 */
package com.king.world.runto.bean;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class Constant {
    public static final String NOTIFICATION_ACTION = "notification_action";
    public static final String EXCDCONTROLLER_ACTION = "kct_pedometer";

    /**
     * Model names pair with the codes below by suffix; for example, WATCH_NAME_GT88 goes with
     * WATCH_GT88, which is "3". The GV68 and KW01 names hold strings that differ from their
     * constant names.
     */
    public static final String WATCH_NAME_GV68 = "SW018";
    public static final String WATCH_NAME_KW18 = "KW18";
    public static final String WATCH_NAME_GT88 = "GT88";
    public static final String WATCH_NAME_FS08 = "FS08";
    public static final String WATCH_NAME_R08 = "R08";
    public static final String WATCH_NAME_KW28 = "KW28";
    public static final String WATCH_NAME_KW01 = "SW019";

    /**
     * Model codes are numeric strings from 1 to 7, one for each model name above, so compare them
     * with equals.
     */
    public static final String WATCH_GV68 = "1";
    public static final String WATCH_KW18 = "2";
    public static final String WATCH_GT88 = "3";
    public static final String WATCH_FS08 = "4";
    public static final String WATCH_R08 = "5";
    public static final String WATCH_KW28 = "6";
    public static final String WATCH_KW01 = "7";

    /**
     * Login channel codes are numeric strings from 1 to 9.
     */
    public static final String CHANNEL_FACEBOOK = "1";
    public static final String CHANNEL_TWITTER = "2";
    public static final String CHANNEL_WECHAT = "3";
    public static final String CHANNEL_QQ = "4";
    public static final String CHANNEL_GOOGLE = "5";
    public static final String CHANNEL_WEIBO = "6";
    public static final String CHANNEL_LINE = "7";
    public static final String CHANNEL_LINKED_IN = "8";
    public static final String CHANNEL_LOCAL = "9";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    /**
     * This is the only non-final field, a shared WeChat SDK handle that is null until some code
     * assigns it.
     */
    public static IWXAPI wx_api;

    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";// 应用的APP_KEY
    public static final String REDIRECT_URL = "http://www.sina.com";// 应用的回调页
    /**
     * SCOPE is one comma-separated permission list joined at compile time, so each piece must keep
     * its trailing comma or two names run together.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";// 应用申请的高级权限

    /**
     * In a request, the first field is the verb and the second is a function number; the requests
     * GET,10 to GET,14 pair with the replies RET,GET,10 to RET,GET,14 below.
     */
    public static final String CMD_GET_DATA = "GET,1";
    public static final String CMD_GET_HEART_DATA_1_2_0 = "GET,14";
    public static final String CMD_GET_STEP_DATA_1_2_0 = "GET,10";
    public static final String CMD_GET_SLEEP_DATA_1_2_0 = "GET,13";
    public static final String CMD_GET_SLEEP2_DATA_1_2_0 = "GET,12";
    public static final String CMD_GET_STEP2_DATA_1_2_0 = "GET,11";
    public static final String CMD_GET_SEND_STEP_DATA_1_2_0 = "SEND,10";
    public static final String CMD_GET_STEP_DATA = "GET,2";
    public static final String CMD_GET_SLEEP_DATA = "GET,3";
    public static final String CMD_GET_USER_DATA = "PS,GET";
    /**
     * Prefixes ending in a comma need arguments appended; for example, CMD_SET_SCREEN_TIMES plus
     * "22:00,9:00" gives exactly the text of CMD_SET_SCREEN.
     */
    public static final String CMD_SET_USER_DATA_1_2_0 = "SET,10,";
    public static final String CMD_SET_ALT = "SET,22,";
    public static final String CMD_SET_GOAL = "PS,RET";
    public static final String CMD_SET_SCREEN = "SET,21,22:00,9:00";
    public static final String CMD_SET_SCREEN_TIMES = "SET,21,";
    // 拍照功能
    public static final String CMD_CAMERA_CALLBACK = "RET,SET,14,1";
    /**
     * Function 14 takes 0, 1 or 2 as its last field, and the single camera reply constant above
     * matches only the SET,14,1 form.
     */
    public static final String CMD_OPEN_CAMERA = "SET,14,1";
    public static final String CMD_PHOTOGRAPH_CAMERA = "SET,14,2";
    public static final String CMD_CLOSE_CAMERA = "SET,14,0";
    // 拍照功能end
    // 寻找手机
    public static final String CMD_FIND_PHONE_OPEN = "SET,40,1";
    public static final String CMD_FIND_PHONE_OPEN_CALLBACK = "RET,SET,40,1";
    public static final String CMD_FIND_PHONE_CLOSE = "SET,40,0";
    public static final String CMD_FIND_PHONE_CLOSE_CALLBACK = "RET,SET,40,0";
    // 寻找手机end
    public static final String CMD_SET_FS08_TARGET_CALLBACK = "RET,SET,23,ok";
    public static final String CMD_GET_HEART_CALLBACK_1_2_0 = "RET,GET,14";
    public static final String CMD_GET_STEP_CALLBACK_1_2_0 = "RET,GET,10";
    public static final String CMD_GET_SLEEP_CALLBACK_1_2_0 = "RET,GET,13";
    public static final String CMD_GET_SLEEP2_CALLBACK_1_2_0 = "RET,GET,12";
    public static final String CMD_GET_STEP2_CALLBACK_1_2_0 = "RET,GET,11";
    public static final String CMD_SET_USER_DATA_CALLBACK_1_2_0 = "RET,SET,10,1";
    public static final String CMD_SET_APP_STATUS_ON = "SET,15,1";// App在前台
    // 获取初始化信息
    public static final String CMD_GET_INIT_INFO = "GET,0";
    public static final String CMD_SET_FS08_TARGET = "SET,23,";
    public static final String CMD_FS08_SYN_TIMES = "SET,24,";

    /**
     * Replies to the plain GET,1 to GET,3 requests drop the GET field, unlike the RET,GET replies
     * above.
     */
    public static final String CMD_GET_CALLBACK = "RET,1";
    public static final String CMD_GET_STEP_CALLBACK = "RET,2";
    public static final String CMD_GET_SLEEP_CALLBACK = "RET,3";

    public static final String CMD_GV68_SYN_TIMES = "SET,45,";
    /**
     * Unlike the GV68 prefix, the KW01 time command is complete, with its argument 1 already
     * filled in.
     */
    public static final String CMD_KW01_SYN_TIMES = "SET,46,1";

    public static final String CMD_KW01_SYN_LANGUAGE = "SET,44,";

    public static final String CMD_GET_SPORT_DATA_2_0_1 = "GET,18";
    public static final String CMD_GET_SPORT_INDEX_DATA_2_0_1 = "GET,17";
    /**
     * Function 18 has both a GET request and a RET,GET reply, while function 17 and SEND,12 have
     * no reply constant here.
     */
    public static final String CMD_GET_SPORT_DATA_CALLBACK_2_0_1 = "RET,GET,18";
    public static final String CMD_GET_SEND_BPM_DATA_2_0_1 = "SEND,12";

    /**
     * Pairs with CMD_SET_APP_STATUS_ON: function 15 takes 1 or 0.
     */
    public static final String CMD_SET_APP_STATUS_OFF = "SET,15,0";

}
