/*
 * Forwards session, page, profile, event and error calls one-to-one to the Umeng MobclickAgent
 * analytics API. The class keeps no state of its own, and init has an empty body.
 */
package com.garsavan.library.interfaces;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class StatManager {
    public void init() {

    }

    /**
     * Pair with onPauseSessionStat in the same screen so that the session time is measured between
     * resume and pause.
     */
    public void onResumeSessionStat(Context context) {
        MobclickAgent.onResume(context);
    }

    public void onPauseSessionStat(Context context) {
        MobclickAgent.onPause(context);
    }

    public void onProfileSignIn(String id) {
        MobclickAgent.onProfileSignIn(id);
    }

    public void onProfileSignIn(String provider, String id) {
        MobclickAgent.onProfileSignIn(provider, id);
    }

    public void onProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    /**
     * Call onPausePageEnd later with the same page name so the page is counted as one view.
     */
    public void onResumePageStart(String statPage) {
        MobclickAgent.onPageStart(statPage);
    }

    public void onPausePageEnd(String statPage) {
        MobclickAgent.onPageEnd(statPage);
    }

    public void onEvent(Context context, String statEvent) {
        MobclickAgent.onEvent(context, statEvent);
    }

    /**
     * paramMap carries event attributes as key–value pairs, e.g. a "type" key, recorded with the
     * event id.
     */
    public void onEvent(Context context, String statEvent, HashMap paramMap) {
        MobclickAgent.onEvent(context, statEvent, paramMap);
    }

    /**
     * paramValue is a number recorded alongside the event and its attributes.
     */
    public void onEventValue(Context context, String statEvent, HashMap paramMap, int paramValue) {
        MobclickAgent.onEventValue(context, statEvent, paramMap, paramValue);
    }

    public void reportError(Context context, String errorInfo) {
        MobclickAgent.reportError(context, errorInfo);
    }
}
