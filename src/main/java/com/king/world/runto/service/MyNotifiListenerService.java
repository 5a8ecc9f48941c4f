/*
 * Notification listener that logs every posted notification and forwards its ticker text to the
 * BLE presenter when the posting package equals one of four fixed package names, each with its own
 * message type from 5 to 8. Notifications from other packages and removed notifications are only
 * logged, or not handled at all.
 */
package com.king.world.runto.service;

import android.app.Notification;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.king.world.runto.application.MyApplication;

public class MyNotifiListenerService extends NotificationListenerService {


    /**
     * Compared with equals against sbn.getPackageName(); the names differ, so at most one branch
     * matches.
     */
    public static final String QQ = "com.tencent.mobileqq";
    public static final String WX = "com.tencent.mm";
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String TWITTER = "com.twitter.android";

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i("xiaolong", "open-----" + sbn.getPackageName());
        Log.i("xiaolong", "open------" + sbn.getNotification().tickerText);
        // These keys are the string values of Notification.EXTRA_TITLE and EXTRA_TEXT; only the
        // logs read them, and the forwarded text is the ticker.
        Log.i("xiaolong", "open-----" + sbn.getNotification().extras.get("android.title"));
        Log.i("xiaolong", "open-----" + sbn.getNotification().extras.get("android.text"));

        Log.i("xiaolong","onNotificationPosted");
        Notification n = sbn.getNotification();
        String pkg = sbn.getPackageName();
        // A null ticker becomes "no content", so a matching package always sends some text.
        String ticker = (n.tickerText == null) ? "no content" : n.tickerText.toString();
        getSharedPreferences("notifi", MODE_PRIVATE);
        Log.i("xiaolong","package="+pkg+"   content="+ticker);
        if (pkg.equals(QQ)){
            MyApplication.instance.getmBlePresenter().sendMessage(5,ticker);
        }else if (pkg.equals(WX)){
            MyApplication.instance.getmBlePresenter().sendMessage(6,ticker);
        }else if (pkg.equals(FACEBOOK)){
            MyApplication.instance.getmBlePresenter().sendMessage(7,ticker);
        }else if (pkg.equals(TWITTER)){
            MyApplication.instance.getmBlePresenter().sendMessage(8,ticker);
        }
    }


}
