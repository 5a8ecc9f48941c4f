package com.mediatek.leprofiles.anp;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Alerts of the incoming call category (3): while active it listens to the phone's call state;
 * a ringing call is a new alert carrying the caller, and an answered call clears it.
 */
class IncomingCallDetector extends AlertRecord {

    static final byte CATEGORY_INCOMING_CALL = 3;

    final Context mContext;
    final TelephonyManager telephonyManager;
    int callStatus;
    private String incomingNumber;
    private final IncomingCallListener listener = new IncomingCallListener(this);

    IncomingCallDetector(Context context) {
        super(CATEGORY_INCOMING_CALL);
        mContext = context;
        telephonyManager = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    void activate() {
        super.activate();
        if (telephonyManager != null) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    void deactivate() {
        super.deactivate();
        if (telephonyManager != null) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
    }

    void setIncomingNumber(String number) {
        incomingNumber = number;
    }

    String getIncomingNumber() {
        return incomingNumber;
    }

    @Override
    void alert(String contentText, int type) {
        super.alert(contentText == null ? incomingNumber : contentText, type);
    }
}
