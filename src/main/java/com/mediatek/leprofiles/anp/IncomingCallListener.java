/*
 * Watches call state for the incoming-call detector. When the phone rings, it stores the caller's
 * contact name or number and raises a new alert. When the call goes off-hook, it clears the number
 * and status.
 */
package com.mediatek.leprofiles.anp;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

class IncomingCallListener extends PhoneStateListener {
    final IncomingCallDetector detector;

    IncomingCallListener(IncomingCallDetector parent) {
        this.detector = parent;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        Log.i("[BluetoothAns]IncommingCallAlertDetector", "PhoneStateListener,new state=" + state);
        if (this.detector.telephonyManager != null) {
            // The state comes from the telephony manager's current call state, not from the state
            // argument. The idle state is not handled, so the detector's fields stay as they are.
            int telState = this.detector.telephonyManager.getCallState();
            switch (telState) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    this.detector.callStatus = 0;
                    this.detector.setIncomingNumber(null);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    String contactName = incomingNumber;
                    // A null or empty number skips the contact lookup and is stored as it is.
                    if (incomingNumber != null && !incomingNumber.isEmpty()) {
                        contactName = ContactNameResolver.resolveDisplayName(this.detector.mContext, incomingNumber);
                    }
                    Log.i("[BluetoothAns]IncommingCallAlertDetector", "onCallStateChanged, number = "
                            + contactName);
                    // The status and name are set before alert runs.
                    this.detector.callStatus = 1;
                    this.detector.setIncomingNumber(contactName);
                    this.detector.alert(null, 1);
                    break;
            }
        }
    }
}
