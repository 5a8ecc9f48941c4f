/*
 * Stand-in for the watch vendor's application base class (the vendor SDK can't be had): it starts
 * the text command channel to the watch (ExcdController) and keeps the switches that choose which
 * phone notifications reach the watch, in the preferences file "bt_notification".
 */
package com.mtk.main;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

public class BTNotificationApplication extends Application {

    private static SharedPreferences switches;

    @Override
    public void onCreate() {
        super.onCreate();
        switches = getSharedPreferences("bt_notification", Context.MODE_PRIVATE);
        ExcdController excd = new ExcdController(this);
        excd.init();
        IntentFilter filter = new IntentFilter(ExcdController.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(excd.commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(excd.commandReceiver, filter);
        }
    }

    private static boolean get(String key) {
        return switches != null && switches.getBoolean(key, true);
    }

    private static void set(String key, boolean on) {
        if (switches != null) {
            switches.edit().putBoolean(key, on).apply();
        }
    }

    public static boolean isNotifyCall() { return get("call"); }
    public static void setIsNotifyCall(boolean on) { set("call", on); }
    public static boolean isNotifySMS() { return get("sms"); }
    public static void setIsNotifySMS(boolean on) { set("sms", on); }
    public static boolean isNotifyWechat() { return get("wechat"); }
    public static void setIsNotifyWechat(boolean on) { set("wechat", on); }
    public static boolean isNotifyQQ() { return get("qq"); }
    public static void setIsNotifyQQ(boolean on) { set("qq", on); }
    public static boolean isNotifyFacebook() { return get("facebook"); }
    public static void setIsNotifyFacebook(boolean on) { set("facebook", on); }
    public static boolean isNotifyTwitter() { return get("twitter"); }
    public static void setIsNotifyTwitter(boolean on) { set("twitter", on); }
    public static boolean isNotifyLinkedin() { return get("linkedin"); }
    public static void setIsNotifyLinkedin(boolean on) { set("linkedin", on); }
    public static boolean isNotifyWhatsApp() { return get("whatsapp"); }
    public static void setIsNotifyWhatsApp(boolean on) { set("whatsapp", on); }
    public static boolean isNotifyLine() { return get("line"); }
    public static void setIsNotifyLine(boolean on) { set("line", on); }
    public static boolean isNotifyInstagram() { return get("instagram"); }
    public static void setIsNotifyInstagram(boolean on) { set("instagram", on); }
    public static boolean isNotifySnapchat() { return get("snapchat"); }
    public static void setIsNotifySnapchat(boolean on) { set("snapchat", on); }
    public static boolean isNotifySkype() { return get("skype"); }
    public static void setIsNotifySkype(boolean on) { set("skype", on); }
    public static boolean isNotifyGmail() { return get("gmail"); }
    public static void setIsNotifyGmail(boolean on) { set("gmail", on); }
    public static boolean isNotifyOther() { return get("other"); }
    public static void setIsNotifyOther(boolean on) { set("other", on); }
}
