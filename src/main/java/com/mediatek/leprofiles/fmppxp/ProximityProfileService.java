/*
 * Coordinates one proximity client through a single shared instance that owns the GATT callback, a
 * handler thread, the alert parameters and an RSSI smoother. After connection and service
 * discovery, it writes the link-loss alert level, reads the peer's TX power, then polls RSSI. Each
 * smoothed reading becomes a distance estimate, TX power minus RSSI, which is compared with the
 * range threshold to broadcast and act on alert-status changes. Calibration diverts raw readings
 * into a list and, when its timeout message fires, reports an average distance and a spread value
 * to a listener. setPxpParameters changes parameters under its lock, which processSetLinkLost and
 * the range check also take.
 */
package com.mediatek.leprofiles.fmppxp;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mediatek.leprofiles.BleGattUuid;
import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.mediatek.wearableProfiles.GattRequestManager;
import com.mediatek.wearableProfiles.WearableClientProfileManager;

import java.util.ArrayList;
import java.util.TreeSet;

class ProximityProfileService 
{
    private static final String TAG = "[BLE][PXP]ProximityProfileService";
    private static final boolean ENABLE_LOG_FLAG = true;
    private static final boolean VERBOSE_LOG = true;

    /**
     * Message codes. ProximityHandler and ProximityGattCallback use the same raw numbers, so a
     * value changed here must be changed there too.
     */
    private static final int MSG_CONNECTION_STATE = 0;
    private static final int MSG_INIT_LINK_LOST_AND_TX_POWER = 1;
    private static final int MSG_SET_LINK_LOST = 2;
    private static final int MSG_READ_RSSI = 3;
    private static final int MSG_REPORT_RSSI = 4;
    private static final int MSG_ALERT_STATE = 5;
    private static final int MSG_RANGE_CHECK = 6;
    private static final int MSG_ALERT_RELEASE = 7;
    private static final int MSG_ALERT_DELAYED = 8;
    private static final int MSG_SET_LINK_LOST_RETRY = 9;
    private static final int MSG_RANGE_ALERT_DELAYED = 10;
    private static final int MSG_CALIBRATE_TIMEOUT = 11;

    private static final int LINK_LOST_DELAY_MS = 1000;
    private static final int CALIBRATE_DELAY_MS = 500;
    /**
     * Also used as the delay for a rescheduled RSSI read when calibration starts.
     */
    private static final int TX_POWER_RETRY_DELAY_MS = 200;
    private static final int ALERT_STATE_OUT_OF_RANGE = 2;
    /**
     * DEFAULT_SAMPLE_COUNT is both the polisher's short window and the window length that
     * calibration scans; setRssiPolisherParameters keeps the two equal.
     */
    private	static final int	DEFAULT_SAMPLE_COUNT									= 5;
    private	static final int	DEFAULT_WINDOW_SIZE										= 20;
    private static final double DEFAULT_JUMP_THRESHOLD                          = 0.25;
    //extras of the alert status broadcast
	public static final String EXTRA_ADDRESS                = "address";
	public static final String EXTRA_STATE                  = "state";

	private static final boolean ENABLE_RSSI_FLAG = true;
	
    /**
     * Created on first use by getInstance; the first caller's Context is kept for broadcasts.
     */
    private static ProximityProfileService instance = null;

    private ProximityGattCallback clientProfile = null;
    int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    String deviceAddress = null;
    /**
     * Last broadcast alert status: 0 for none, 1 for link lost from handler code 10, or a non-zero
     * flag from checkRangeAlert. rangeAlertNotifyUxAndInformRemote skips repeats of it.
     */
    int alertStatus = 0;


	private	Context				mContext							= null;

	private Thread handlerThread = null;
	/**
	 * Handler used for every message. It is not assigned in this class, and
	 * calibrateAlertThreshold checks it for null.
	 */
	Handler handler = null;
    /**
     * While true, readings go to calibrateRssiList instead of the range check, and reads repeat
     * every 200 ms.
     */
    boolean calibrating = false;
    private CalibrateListener calibrateListener = null;
    /**
     * Raw RSSI samples, stored as Integers, gathered between calibrateAlertThreshold and
     * finishCalibration.
     */
    private	ArrayList			calibrateRssiList								= new ArrayList();

    BluetoothGatt gatt = null;
    BluetoothGattCharacteristic  alertLevelChar = null;
    BluetoothGattCharacteristic txPowerChar  = null;
    
    ProximityParameters parameters = new ProximityParameters(this);
    
    /**
     * Peer TX power from the last successful read. It stays 0 until then and is not reset on
     * disconnect.
     */
    private int txPower = 0;

	private int							rssiCount							= 0;
	private int							txPowerRetryCounter					= 0;
	boolean 							txPowerRead							= false;
	PxpEventProcessor                   eventProcessor						= null;
	private RssiPolisher                rssiPolisher						= null;
	/**
	 * Window length used by finishCalibration; it follows the short window size.
	 */
	private	int							calibrationSampleCount								= DEFAULT_SAMPLE_COUNT;
				
    
    private ProximityProfileService(Context context)
    {
        mContext = context;
        
        startHandlerThread();
        
        //profile
        clientProfile = new ProximityGattCallback(this);
        
        // Characteristic UUIDs this profile asks for, plus RSSI reads, set before registering with
        // the shared profile manager.
        TreeSet uuids = new TreeSet();
        uuids.add(BleGattUuid.Char.TX_POWER_LEVEL);
        uuids.add(BleGattUuid.Char.ALERT_LEVEL);
        clientProfile.addUuids(uuids);
        clientProfile.enableRssi(ENABLE_RSSI_FLAG);
        
        WearableClientProfileManager profileManager = WearableClientProfileManager.getWearableClientProfileManager();
        profileManager.registerWearableClientProfile(clientProfile, null);
        
        // The default event processor can be replaced through setCustomerPxpEventProcessor.
        eventProcessor = new DefaultPxpEventProcessor(this);
        rssiPolisher = new RssiPolisher(DEFAULT_SAMPLE_COUNT, DEFAULT_WINDOW_SIZE, DEFAULT_JUMP_THRESHOLD);
    }
    
    public final static ProximityProfileService getInstance(Context context)
    {
        // Later calls return the same instance and ignore their context.
        if (instance == null)
        {
            instance = new ProximityProfileService(context);
        }
        
        return instance;
    }
    
    public void calibrateAlertThreshold(CalibrateListener calibrateListener, long calibrateTime)
    {
		//The following scenario is not allowed:
		//1, TxPower has not fetched yet.
	    if (!txPowerRead)
	    {
		    // Without TX power no distance can be computed, so calibration fails at once with zero
		    // results.
		    calibrateListener.onCalibrateFinished(false, 0, 0);
		    return;
	    }

        this.calibrateListener = calibrateListener;
        // Also fails when no handler is available, since the timeout could not be scheduled.
        if (handler == null) {
            this.calibrateListener.onCalibrateFinished(false, 0, 0);
        } else {
		    calibrating = true;
		    calibrateRssiList.clear();
		
		    // A pending read is pulled forward to 200 ms so sampling starts at the calibration
		    // rate. If no read is pending, nothing new is scheduled here.
		    if (handler.hasMessages(MSG_READ_RSSI))
		    {
		        handler.removeMessages(MSG_READ_RSSI);
		        Message message = handler.obtainMessage(MSG_READ_RSSI);
		        handler.sendMessageDelayed(message, TX_POWER_RETRY_DELAY_MS);
		    }
		    
		    // Any earlier timeout is replaced, so restarting calibration runs it for the new
		    // calibrateTime in milliseconds.
		    handler.removeMessages(MSG_CALIBRATE_TIMEOUT);
		    Message message = handler.obtainMessage(MSG_CALIBRATE_TIMEOUT);
		    handler.sendMessageDelayed(message, calibrateTime);
        }
    }

	private void writeAlertLevel(int level)
    {
    	// Does nothing before discovery has cached the alert-level characteristic, or after a
    	// disconnect.
    	if (gatt == null || alertLevelChar == null) 
		{
			return;
		}
        BluetoothGattCharacteristic c = alertLevelChar;
        // The level is sent as a single byte; processSetLinkLost writes 0 or 2.
        c.setValue(new byte [] {(byte) (char) level});
        GattRequestManager.getInstance().writeCharacteristic(gatt, c);
	}
    
    /**
	 * Set a specific target device to alert.
	 *
	 * @param alertTarget
	 *            - the target to alert, 0 for none.
	 */
	private void handleAlertTarget(final int alertTarget) {
		// Target 0 also stops the local alert and records "no PXP alert" in the shared status
		// register.
		FindTargetManager.getInstance().findTarget(alertTarget);
		if (alertTarget == 0){
			FindTargetManager.getInstance().stopAlert();
			PxpFmStatusRegister.getInstance().setPxpAlertStatus(0); // none alert
		}
	}
					
	final void onRssiReceived(int rssi)
	{
		if(!calibrating) {
			// Starts as the invalid marker, so without a polisher every reading is ignored.
			int polishedRssi = 0xff;
			if (rssiPolisher != null) {
				polishedRssi = rssiPolisher.polish(rssi);
			}
			if (polishedRssi != RssiPolisher.INVALID_RSSI) {
				if (ENABLE_LOG_FLAG) Log.d(TAG, "polishedRssi = " + polishedRssi);   	
				int distance = 0;			
				synchronized (parameters) {
					if (ENABLE_LOG_FLAG) Log.d(TAG, "processSetRssiAndCheckRangeAlert: alertEnabler:" + parameters.alertEnabler 
							+ ", rangeAlertEnabler:" + parameters.rangeAlertEnabler + ", rangeAlertInOut:" + parameters.rangeAlertInOut
							+ ", rangeAlertThreshold:" + parameters.rangeAlertThreshold);	
					// Distance is a path-loss estimate in dB, where larger means farther. For
					// example, TX power 4 with a polished RSSI of -66 gives 70.
					distance = txPower - polishedRssi;
					checkRangeAlert(distance);
				}
			} else {
				if (ENABLE_LOG_FLAG) Log.d(TAG, "rssi is invalid, ignore this rssi");   	
			}
		} else {
			// Calibration keeps raw readings and bypasses both the polisher and the range check.
			calibrateRssiList.add(rssi);
		}		
	}
	
	private void checkRangeAlert(int distance)
	{
		if (ENABLE_LOG_FLAG) Log.d(TAG, "checkRangeAlert: distance:" + distance + ", threshold:" + parameters.rangeAlertThreshold + ", current AlertStatus:" + alertStatus);

		//range alert is disabled
		int flag = 0;

		// Flag 0 means no range alert. It is also sent when alerts are disabled, which clears any
		// non-zero alert status.
		if (parameters.alertEnabler && parameters.rangeAlertEnabler)
		{
			switch(parameters.rangeAlertInOut)
			{
				// Mode 0 alerts with flag 2 when near. With threshold 70 and hysteresis 5, a
				// distance of 65 or less gives 2, and 66 gives 0.
				case 0:
					if (distance > (parameters.rangeAlertThreshold - parameters.rangeAlertHysteresis))
					{
						flag = 0;
					}
					else
					{
						flag = 2;
					}
					break;
				// Mode 1 alerts with flag 3 when far. With threshold 70 and hysteresis 5, a
				// distance of 75 or more gives 3, and 74 gives 0.
				case 1:
					if (distance < (parameters.rangeAlertThreshold + parameters.rangeAlertHysteresis))
					{
						flag = 0;
					}
					else
					{
						flag = 3;
					}
					break;
				// Any other mode value leaves the flag at 0.
				default:
					break;
			}
		}
		rangeAlertNotifyUxAndInformRemote(flag);			
	}
	
    final void broadcastStatusChange(final int status){
    	if (VERBOSE_LOG) Log.d(TAG,"broadcastStatusChange: "+status);
    	alertStatus = status;// update before broadcast intent.
		final Intent intent = new Intent("com.mediatek.pxpfmp.action.UPDATE_PXP_STATE");
		intent.putExtra(EXTRA_ADDRESS, deviceAddress);
		intent.putExtra(EXTRA_STATE, status);
		mContext.sendBroadcast(intent);
    }
				
	private void startHandlerThread()
	{
        handlerThread = new ProximityHandlerThread(this);
        handlerThread.start();		
	}
    
    final void processInitLinkLostAndTxPower()
    {
    	//set link lost in initial
    	processSetLinkLost();

    	//init tx power charater if tx power service is supported        		
    	if (gatt != null && gatt.getService(BleGattUuid.Service.IMMEDIATE_ALERT) != null && gatt.getService(BleGattUuid.Service.TX_POWER) != null)
    	{
	        //judge whether support Tx Power
	        if (ENABLE_LOG_FLAG) Log.v(TAG, "processInitLinkLostAndTxPower: Tx Powersupported, read Tx Power");
        	// TX power is read only when both the immediate alert and TX power services exist. The
        	// result returns through onCharacteristicRead to onTxPowerRead.
        	readTxPower();
    	} 
    	else
    	{
    		if (ENABLE_LOG_FLAG) Log.d(TAG, "processInitLinkLostAndTxPower: Tx Power or IAS not supported");
    	}
    }
    
    final void processSetLinkLost()
    {
        // alert level: 0 off, 2 high
        int linkLost = 0;
        synchronized (parameters)
        {
            // Level 2 asks the peer to alert on link loss; 0 turns that alert off.
            if (parameters.alertEnabler && parameters.linkLostEnabler)
            {
                linkLost = 2;
            }
        }
        
        writeAlertLevel(linkLost);
        if (ENABLE_LOG_FLAG) Log.v(TAG,"processSetLinkLost: set link lost: "+linkLost);
    }

    private void readTxPower()
    {
    	if (gatt == null || txPowerChar == null) 
        {
    		Log.d(TAG,"cannot read Tx power, mGatt = "+gatt+", mTxPowerChar = "+txPowerChar);
			return;
		}
        GattRequestManager.getInstance().readCharacteristic(gatt, txPowerChar);
    }
    
     final void processReadRssi()
    {
        if (VERBOSE_LOG) Log.d(TAG,"processReadRssi");
        // With no connection nothing is read, so no callback arrives and the polling loop ends.
        if (gatt != null)
        {
            gatt.readRemoteRssi();
        }
    }
    
     final void finishCalibration()
    {
			//The following scenario is not allowed:
	//1, Tx power has not fetched yet.
	if (!txPowerRead && calibrateListener != null)
	{
		calibrateListener.onCalibrateFinished(false, 0, 0);
	}
        // The sum is kept as a long so a long run of samples cannot overflow it.
        long sum = 0;
        int count = 0;
        for (Object obj : calibrateRssiList)
        {
        	count++;
            long rssi = (Integer)obj;
            sum += rssi;
        }
        
        if (count == 0)
        {
            if (calibrateListener != null)
            {
                calibrateListener.onCalibrateFinished(false, 0, 0);
            }
            calibrating = false;
            return;
        }
        
        // A count of 0 is reported as a failure above, so this division has at least one sample.
        // Rounds half up; e.g. -60, -61, -62 give round(-183 / 3.0) = -61.
        int average = (int) Math.round((double) sum / count);
        
    	int ss = 0;
    	int[] avgs = null;
    	// Stores each sample's absolute deviation from the average, e.g. -58 against an average of
    	// -61 gives 3.
    	synchronized (calibrateRssiList)
    	{
    		ss = calibrateRssiList.size();
    		Log.d(TAG,"mCalibrateRssiList size is "+ss);
    		avgs = new int[ss];
    		for (int i = 0; i < ss; i++){
    			avgs[i] = Math.abs((Integer)calibrateRssiList.get(i)-average);
   		}
    	}
    	
    	// the next window starts right after the minimum of the current one
    	int max = 0;
    	// Scans windows of calibrationSampleCount deviations and keeps the largest window minimum.
    	// Ties pick the later index, and the scan resumes just after that minimum. For example,
    	// with a window of 5 and deviations 3,1,4,1,5,9,2,6, the first minimum is the 1 at offset
    	// 3, so max becomes 1 and the next start, 4, fails the bound. When ss is at most
    	// calibrationSampleCount, the loop never runs and max stays 0.
    	for (int i =0; i < ss-calibrationSampleCount; i=i+1){
    		int min = avgs[i];    		
			int minIndex = 0;
    		for (int j =1; j < calibrationSampleCount; j++){
    			if (min >= avgs[i+j]){
    				min = avgs[i+j];
    				minIndex = j;
    			}
    		}
			int t = min;
    		max = Math.max(t, max);
			i=i+minIndex;
    	}
    	
        // Reports success with the average distance, TX power minus the average RSSI (e.g. 4 -
        // (-61) = 65), and max as the spread.
        if (calibrateListener != null)
        {
            calibrateListener.onCalibrateFinished(true, txPower - average, max);
        }

        // Clearing the flag sends later readings back to the range check and the normal read
        // delay.
        calibrating = false;
    }
    
      final void onTxPowerRead(int status, int value)
    {
      // Only a successful read stores TX power, marks it read and starts RSSI polling; a failure
      // only logs.
      if (status == BluetoothGatt.GATT_SUCCESS) 
      {
	      if(eventProcessor != null){
	        if (ENABLE_RSSI_FLAG)eventProcessor.onTxPowerRead(value);
	       }
	       txPower = value;
	    
	       txPowerRead = true;
	
	       // Starts the RSSI loop with an immediate read, so the handler must exist by this point.
	       Message message = Message.obtain(handler, MSG_READ_RSSI);
	       handler.sendMessage(message);
      }
      else {
           Log.d(TAG,"mProximityClientCallback:onTxPowerRead fail, read again");
      }  
    }

	public void rangeAlertNotifyUxAndInformRemote(final int status) {

		// Repeated statuses are ignored, so each change is broadcast and acted on only once.
		if (alertStatus == status){
			return;
		}
		broadcastStatusChange(status);
			

// Check whether Alert Level characteristic is processed.

		BluetoothGattService ias = null;
		
		// The immediate-alert lookup only logs whether the peer's alert level is non-zero; it does
		// not affect what follows.
		if (gatt != null)
			ias = gatt.getService(BleGattUuid.Service.IMMEDIATE_ALERT);
    	if (ias == null) {
    		if (ENABLE_LOG_FLAG) Log.w(TAG, "rangeAlertNotifyUxAndInformRemote:IAS not available");
		} else {
	    	BluetoothGattCharacteristic alertLevelC = ias.getCharacteristic(BleGattUuid.Char.ALERT_LEVEL);
	        if (alertLevelC == null) {
	    		if (ENABLE_LOG_FLAG) Log.w(TAG, "rangeAlertNotifyUxAndInformRemote:alert level Char not available");
			} else {
				byte[] value = alertLevelC.getValue();
				if (value == null || value[0] == 0) {
		    		if (ENABLE_LOG_FLAG) Log.v(TAG, "rangeAlertNotifyUxAndInformRemote: FMP is not processing");
				} else {
		    		if (ENABLE_LOG_FLAG) Log.v(TAG, "rangeAlertNotifyUxAndInformRemote: FMP is processing");
				}
			}
		}
		
		// Status 0 stops any remote alert, and 1 (link lost) leaves the remote untouched. Any
		// other value, such as range flag 2 or 3, alerts target 2.
		switch(status)
		{
			case 0:
				handleAlertTarget(0);					
				
				break;
			case 1:
				// no remote alert for this status
				break;
			default:
				handleAlertTarget(2);
				break;
		}
	}
	
	public void setCustomerPxpEventProcessor(PxpEventProcessor processor)
	{
	    // A null argument is ignored, so the current processor stays in place.
	    if (processor != null)
	    {
	        Log.d(TAG,"setCustomerPxpEventProcessor");
	        eventProcessor = processor;
	    }
	}
	
	public void setPxpParameters(boolean alertEnabler, boolean rangeAlertEnabler, int rangeAlertInOut, int rangeAlertThreshold
	       , boolean linkLostEnabler,int rangeAlertHysteresis, int readRssiDelay)
	{
	    Log.d(TAG,"setPxpParameters, " + alertEnabler + ", " + rangeAlertEnabler + ", " + rangeAlertInOut + ", " + rangeAlertThreshold + ", " + linkLostEnabler);
	    
	    synchronized (parameters)
	    {
	        // Compares the combined link-lost switch (alertEnabler and linkLostEnabler) before and
	        // after the update. Only a change rewrites the peer's alert level, via code 2, which
	        // also triggers an RSSI read.
	        boolean alertLost = (((parameters.alertEnabler) && (parameters.linkLostEnabler)) ? true : false);
	        boolean isPreAlertLost = alertLost;
	        alertLost = (((alertEnabler) && (linkLostEnabler)) ? true : false);
	        boolean isNewAlertLost = alertLost;
	        //only handle set link lost while link lost or alert change
	        parameters.alertEnabler = alertEnabler;
	        parameters.rangeAlertEnabler = rangeAlertEnabler;
	        parameters.rangeAlertInOut = rangeAlertInOut;
	        parameters.rangeAlertThreshold = rangeAlertThreshold;
	        parameters.linkLostEnabler = linkLostEnabler;
	        parameters.rangeAlertHysteresis = rangeAlertHysteresis;
	        parameters.rssiReadDelay = readRssiDelay;
	        if (isPreAlertLost != isNewAlertLost)
	        {
	            // A pending code 2 is not duplicated, because it reads the new parameters when it
	            // runs.
	            if (handler != null  && !handler.hasMessages(MSG_SET_LINK_LOST))
	            {
	                Message message = handler.obtainMessage(MSG_SET_LINK_LOST);
	                message.sendToTarget();
	            }
	            // Toggling the switch also clears an active link-lost status.
	            if (alertStatus == 1)
	            {
	                broadcastStatusChange(0);
	            }
	        }
	    }
	}
	
	public void setRssiPolisherParameters(int shortWindowSize, int longWindowSize, float jumpThreshold)
	{
	    if(rssiPolisher != null)
	    {
	        // Calibration then scans windows of the same length as the short window.
	        calibrationSampleCount = shortWindowSize;
	        rssiPolisher.setParameters(shortWindowSize, longWindowSize, jumpThreshold);
	    }
	}
	
	public void stopRemoteAlert()
	{
	    // Has the same remote effect as a status change to 0, but does not broadcast or change
	    // alertStatus.
	    handleAlertTarget(0);
	}
}
