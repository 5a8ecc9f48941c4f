/*
 * Singleton facade over a set of Bluetooth LE profile proxies. init stores the context and, on API
 * 18 or later, initProfiles reads a bitmask to fetch the matching GATT server and client proxy
 * instances and starts a ProfileInitThread given this manager. The public methods forward calls to
 * one proxy and return without effect when that proxy was never fetched, and most PXP calls also
 * recheck the SDK level. Until init has run on API 18 or later, every proxy field is null and the
 * forwarding methods do nothing.
 */
package com.mediatek.leprofiles;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.mediatek.leprofiles.anp.AnpGattServerProxy;
import com.mediatek.leprofiles.bas.BasGattClientProxy;
import com.mediatek.leprofiles.bas.BatteryChangeListener;
import com.mediatek.leprofiles.fmppxp.CalibrateListener;
import com.mediatek.leprofiles.fmppxp.FmpGattClientProxy;
import com.mediatek.leprofiles.fmppxp.FmpGattServerProxy;
import com.mediatek.leprofiles.fmppxp.PxpEventProcessor;
import com.mediatek.leprofiles.fmppxp.PxpGattClientProxy;
import com.mediatek.leprofiles.hr.HRListener;
import com.mediatek.leprofiles.hr.HeartRateClientProxy;
import com.mediatek.leprofiles.pdms.PDMSClientProxy;
import com.mediatek.leprofiles.pdms.PDMSListener;
import com.mediatek.leprofiles.timeformat.TimeFormatProxy;
import com.mediatek.leprofiles.tip.CtsGattServerProxy;

public class LocalBluetoothLEManager {
    private static final String TAG = "[refactorPxp][LocalBluetoothLEManager]";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static LocalBluetoothLEManager instance = null;
    private Context mContext;
    private PxpGattClientProxy pxpGattClient = null;
    private FmpGattClientProxy fmpGattClient = null;
    /**
     * These package-visible server references are assigned only in initProfiles, one per server
     * bit.
     */
    LeServer fmpServer = null;
    LeServer ctsServer = null;
    LeServer anpServer = null;
    LeServer timeFormatServer = null;
    private BasGattClientProxy basGattClient = null;
    /**
     * Receives Bluetooth on/off events from onBluetoothStatusChange; no method here assigns it, so
     * events are dropped while it is null.
     */
    BluetoothStatusListener statusListener = null;
    /**
     * Each run of initProfiles replaces this with a newly started thread.
     */
    private Thread initThread = null;

    // ---------- Fit Start ------------------
    private HeartRateClientProxy heartRateClient = null;
    private PDMSClientProxy pdmsClient = null;

    // ---------- Fit end -------------------
    private LocalBluetoothLEManager() {
    }

    /**
     * Synchronized so that two threads making the first call cannot create two instances.
     */
    public static synchronized LocalBluetoothLEManager getInstance() {
        if (instance == null) {
            instance = new LocalBluetoothLEManager();
        }
        return instance;
    }

    /**
     * Does nothing unless bit 0x04 was set at init, since that bit alone creates the PXP client.
     */
    public void calibrateAlertThreshold(CalibrateListener listener, long time) {
        if (pxpGattClient == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            pxpGattClient.calibrateAlertThreshold(listener, time);
        }
    }

    public void findTargetDevice(int level) {
        if (fmpGattClient == null) {
            return;
        }
        fmpGattClient.findTarget(level);
        // Levels 0x01 and 0x02 record find-me status 2, and any other level records 1; for
        // example, level 0x02 gives 2 and level 0 gives 1. The status is recorded after findTarget
        // has been sent.
        if (level == 0x01 || level == 0x02) {
            PxpFmStatusRegister.getInstance().setFindMeStatus(2);
        } else {
            PxpFmStatusRegister.getInstance().setFindMeStatus(1);
        }
    }

    public void init(Context context, int supportedProfiles) {
        // The context is kept even below API 18, but then no proxies are created.
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Log.d(TAG, "supported profiles = " + supportedProfiles);
            initProfiles(mContext, supportedProfiles);
        }
    }

    /** Creates the proxies for each profile whose bit is set in supportedProfiles. */
    private void initProfiles(Context context, int supportedProfiles) {
        // Bit map: 0x01 FMP client, 0x02 FMP server, 0x04 PXP client plus FMP client, 0x08 battery
        // client, 0x10 CTS server, 0x20 ANP server, 0x40 PDMS client, 0x80 heart rate client,
        // 0x100 time format server. For example, 0x0C yields the PXP, FMP and battery clients and
        // no servers.
        Log.d(TAG, "[initFwk] mIsFwkInited is false, do init action: " + supportedProfiles);
        // Start Profile Server

        if ((supportedProfiles & 0x02) > 0) {
            fmpServer = FmpGattServerProxy.getInstance(context);
        }
        if ((supportedProfiles & 0x10) > 0) {
            ctsServer = CtsGattServerProxy.getInstance(context);
        }
        if ((supportedProfiles & 0x20) > 0) {
            anpServer = AnpGattServerProxy.getInstance(context);
        }
        if ((supportedProfiles & 0x100) > 0) {
            timeFormatServer = TimeFormatProxy.getInstance(context);
        }

        // The thread starts after the server proxies are fetched but before any client proxy field
        // is set, so code on that thread may see null client fields.
        initThread = new ProfileInitThread(this, context);
        initThread.start();

        if ((supportedProfiles & 0x04) > 0) {
            pxpGattClient = PxpGattClientProxy.getInstance(context);
        }
    	   // The FMP client is needed both for the FMP bit and for PXP monitoring, so either bit
    	   // creates it.
    	   if (((supportedProfiles & 0x01) > 0) 
    	 	 || ((supportedProfiles & 0x04) > 0)) { //if support pxp monitor 

            fmpGattClient = FmpGattClientProxy.getInstance();
        }
        
        if ((supportedProfiles & 0x08) > 0) {
            basGattClient = BasGattClientProxy.getInstance();
        }
        // ---------------------------------------------------------Fit start---------------------------------------------
        if ((supportedProfiles & 0x80) > 0) {
            heartRateClient = HeartRateClientProxy.getInstance();
            Log.d(TAG, "[initFwk][Fit] HeartRateClientProxy: " + heartRateClient);
        }

        if ((supportedProfiles & 0x40) > 0) {
            pdmsClient = PDMSClientProxy.getInstance();
            Log.d(TAG, "[initFwk][Fit] PDMSClientProxy: " + pdmsClient);
        }
        // ---------------------------------------------------------Fit end---------------------------------------------
    }

    /**
     * Ignored when there is no PXP client or the SDK is below API 18.
     */
    public void notifyPxpAlertChanged(int level) {
        if (pxpGattClient == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            pxpGattClient.rangeAlertNotifyUxAndInformRemote(level);
        }
    }

    public void onBluetoothStatusChange(boolean isEnable) {
        // Below API 18 the listener is never told of on/off changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        if (!isEnable) {
            if (statusListener != null) {
                statusListener.onBluetoothOff();
            }
        } else {
            if (statusListener != null) {
                statusListener.onBluetoothOn();
            }
        }
    }

    /**
     * Silently ignored when bit 0x08 was not set, so the listener never receives battery updates.
     */
    public void registerBatteryLevelListener(BatteryChangeListener listener) {
        if (basGattClient != null) {
            basGattClient.registerBatteryChangeListener(listener);
        }
    }

    // ---------------------------------Fit start--------------------------------------------------------------------------

    public void registerHRListener(HRListener listener) {
        // Logs before the null check so a registration made without a heart rate client still
        // shows in the log.
        Log.d(TAG, "[Fit]registerHRListener: " + listener + " " + heartRateClient);
        if (heartRateClient != null) {
            heartRateClient.registerHRListener(listener);
        }
    }
    
    
    public void registerPDMSListener(PDMSListener listener) {
        Log.d(TAG, "[Fit]registerPDMSListenern: " + listener + " " + pdmsClient);
        if (pdmsClient != null) {
            pdmsClient.registerPDMSListener(listener);
        }
    }
    
    // ---------------------------------Fit end--------------------------------------------------------------------------
    
    
    public void setCustomerPxpEventProcessor(PxpEventProcessor processor) {
        if (pxpGattClient == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            pxpGattClient.setCustomerPxpEventProcessor(processor);
        }
    }

    /**
     * Parameters are passed through unchanged; any range checks are left to the PXP client.
     */
    public void setRssiPolisherParameters(int timeInterval, int movingCountNumber, float offset) {
        if (pxpGattClient == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            pxpGattClient.setRssiPolisherParameters(timeInterval, movingCountNumber, offset);
        }
    }

    /**
     * Unlike the other PXP methods, this one has no SDK level check, and the device argument is
     * not passed to the client.
     */
    public final void stopRemotePxpAlert(BluetoothDevice device) {
        if (pxpGattClient != null) {
            pxpGattClient.stopRemoteAlert();
        }
    }

    /**
     * Safe to call when no listener is registered only as far as the battery client allows; it is
     * skipped entirely without a battery client.
     */
    public void unregisterBatteryLevelListener() {
        if (basGattClient != null) {
            basGattClient.unregisterBatteryChangeListener();
        }
    }

    // ---------------------------------Fit start--------------------------------------------------------------------------
    public void unregisterHRListener() {
        if (heartRateClient != null) {
            heartRateClient.unregisterHRListener();
        }
    }
    
    /**
     * Mirrors registerPDMSListener and is a no-op when bit 0x40 was not set.
     */
    public void unregisterPDMSListener() {
        if (pdmsClient != null) {
            pdmsClient.unregisterPDMSListener();
        }
    }
    // ---------------------------------Fit end--------------------------------------------------------------------------

    public void updatePxpParams(boolean alertEnable, boolean rssiEnable, int rssiIntervalMs, int rssiThresholdRssi,
            boolean reportAlert, int rssiOffset, int timeThreshold) {
        // Only alertEnable is logged; all seven values go to setPxpParameters in the same order
        // they arrive.
        Log.d(TAG, "updatePxpParams + alertEnable = " + alertEnable);
        if (pxpGattClient != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                pxpGattClient.setPxpParameters(alertEnable, rssiEnable, rssiIntervalMs, rssiThresholdRssi, reportAlert,
                        rssiOffset, timeThreshold);
            }
        }
    }

}
