/*
 * Runs the proximity state machine on the handler thread by dispatching the numeric codes posted
 * by ProximityGattCallback and ProximityProfileService to the service reached through
 * service.service. Link loss is reported through a delayed code 10 that a reconnect cancels.
 * Calibration ends when code 11 fires, and smoothed-or-raw RSSI values arrive as code 4 for the
 * event processor.
 */
package com.mediatek.leprofiles.fmppxp;

import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ProximityHandler extends Handler
{    
    final ProximityHandlerThread service;
    
    ProximityHandler(ProximityHandlerThread service)
    {
        super();
        this.service = service;
    }
    
    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 0: // connection state changed
                // Only a drop from connected to disconnected can raise the link-lost alert, and
                // only when alertEnabler and linkLostEnabler are both set. The alert (status 1) is
                // broadcast one second later by code 10.
                if ((service.service.connectionState == BluetoothProfile.STATE_CONNECTED) && (message.arg1 == BluetoothProfile.STATE_DISCONNECTED))
                {
                    if ((service.service.parameters.alertEnabler) && (service.service.parameters.linkLostEnabler))
                    {
                        Message msg = service.service.handler.obtainMessage(10);
                        service.service.handler.sendMessageDelayed(msg, 1000L);
                    }                    
                }
                else
                {
                    // Any other transition to connected cancels a pending link-lost alert, so a
                    // reconnect within one second stays silent. It also clears a link-lost status
                    // that was already broadcast.
                    if (message.arg1 == BluetoothProfile.STATE_CONNECTED)
                    {
                        if (service.service.handler.hasMessages(10))
                        {
                            service.service.handler.removeMessages(10);
                        }
                        if (service.service.alertStatus == 1)
                        {
                            service.service.broadcastStatusChange(0);
                        }
                    }
                }
                // The checks above compare against the previous state, so the new state must be
                // recorded only after them.
                service.service.connectionState = message.arg1;
                break;
                
            case 1: // init link lost and tx power
                service.service.processInitLinkLostAndTxPower();
                break;
                
            // There is no break here: after writing the alert level, this case falls through and
            // also reads RSSI.
            case 2: // set link lost, then read rssi
                service.service.processSetLinkLost();
            
            case 3: // read rssi
                service.service.processReadRssi();
                break;
            
            case 4: // report rssi
                // RSSI reports are dropped while no event processor is set.
                if(service.service.eventProcessor == null)
                {
                    break;
                }
                service.service.eventProcessor.onReadRssi(message.arg1);
                break;
                
            case 10: // delayed link lost alert
                 service.service.broadcastStatusChange(1);
                 break;
                
            case 11: // calibration timeout
            	service.service.finishCalibration();
            	break;
            default:
                Log.e("[BLE][PXP]ProximityProfileService","mHanderThread, unknown message type");
                break;
        }
    }
}
