/*
 * Receives GATT client callbacks for one proximity link and turns them into state on
 * ProximityProfileService and messages for its handler. Connection changes store or clear the
 * shared gatt and post code 0. Service discovery caches the alert-level and TX-power
 * characteristics and posts code 1 to start setup. The TX-power read result goes to onTxPowerRead,
 * which starts RSSI polling. Each RSSI result posts code 4 to report it and schedules code 3 to
 * read again, so polling keeps itself going until the shared gatt is cleared. Message codes are
 * raw numbers that must match ProximityHandler's switch.
 */
package com.mediatek.leprofiles.fmppxp;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Message;
import android.util.Log;

import com.mediatek.leprofiles.BleGattUuid;
import com.mediatek.wearableProfiles.WearableClientProfile;

class ProximityGattCallback extends WearableClientProfile 
{
    private static final String TAG = "[BLE][PXP]ProximityProfileService";
    private static final String LOG_PREFIX = "[RSP]";
    
    /**
     * Shared service whose gatt, characteristic, flag and handler fields these callbacks write and
     * read directly.
     */
    final ProximityProfileService service;
    
	//These values are only used for debug message.
	private int							rssiSum								= 0;
	private int							rssiCount							= 0;
	/**
	 * rssiMin starts at 0 and rssiMax at -200, so the first negative reading above -200 replaces
	 * both.
	 */
	private int							rssiMin								= 0;
	private int							rssiMax								= -200;
	
    ProximityGattCallback(ProximityProfileService service)
    {
        super();
        this.service = service;
    }
    
    @Override
	public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
		Log.d(TAG, LOG_PREFIX + "onCharacteristicChanged: ");
    }
    
    @Override
	public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
		Log.d(TAG, LOG_PREFIX + "onCharacteristicRead: ");

        // Only the TX power level characteristic is handled; any other read just logs.
        if (characteristic != null && BleGattUuid.Char.TX_POWER_LEVEL.equals(characteristic.getUuid()))
        {
            if (characteristic.getValue() == null)
            {
                Log.e(TAG,"characteristic.getValue() == null, Error");
            }
            else
            {
                // The value is decoded as a signed 8-bit integer at offset 0, so a byte of 252
                // gives -4. The GATT status is passed along for onTxPowerRead to check.
                service.onTxPowerRead(status, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 0));
            }
        }
    }
    
    @Override
	public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
		Log.d(TAG, LOG_PREFIX + "onCharacteristicWrite: ");
    }
    
    @Override
	public void onConnectionStateChange(final BluetoothGatt gatt, final int status,
			final int newState) {
		Log.d(TAG, LOG_PREFIX + "onConnectionStateChange, status = " + status
					+ ", newState = " + newState);

        // On connect, the gatt handle and peer address become the service's shared state. On
        // disconnect, the handle is cleared, which stops processReadRssi from reading, and
        // txPowerRead is reset so calibration is refused until TX power is read again. Every new
        // state, including intermediate ones, is then forwarded as arg1 of code 0.
        if (newState == BluetoothProfile.STATE_CONNECTED)
        {
            service.gatt = gatt;
            service.deviceAddress = service.gatt.getDevice().getAddress();
        }
        else if (newState == BluetoothProfile.STATE_DISCONNECTED)
        {
            service.gatt = null;
            service.txPowerRead = false;
        }

        // connection state message
        service.handler.obtainMessage(0, newState, 0).sendToTarget();
    }
    
    @Override
	public void onDescriptorRead(final BluetoothGatt gatt, 
			final BluetoothGattDescriptor descriptor, 
			final int status) {
		Log.d(TAG, LOG_PREFIX + "onDescriptorRead:");
    }
    
    @Override
	public void onDescriptorWrite(final BluetoothGatt gatt, 
			final BluetoothGattDescriptor descriptor,
			final int status) {
		Log.d(TAG, LOG_PREFIX + "onDescriptorWrite: ");
    }
    
    @Override
	public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
               Log.d(TAG, LOG_PREFIX + "onReadRemoteRssi: "); 

		// Reads repeat every 200 ms during calibration, and otherwise after the configured
		// rssiReadDelay.
		int readRssiDelay = 200;

		if (!service.calibrating) {
			readRssiDelay = service.parameters.rssiReadDelay;
		}
		
		if (status == BluetoothGatt.GATT_SUCCESS) {
		   
			Log.v(TAG, "mProximityClientCallback:onRssiRead: "+rssi);
		   
			// Running statistics used only for the debug log; they are reset after every 100
			// successful reads.
			rssiSum += rssi;
			rssiCount += 1;
			if (rssi < rssiMin){
				rssiMin = rssi;
			}
		
			if (rssi > rssiMax){
				rssiMax = rssi;
			}
		
			if (rssiCount == 100) {
				// Integer division truncates toward zero, e.g. a sum of -6550 over 100 reads logs
				// -65.
				int rssiAdverage = rssiSum/rssiCount;
				Log.v(TAG, "[RSSITEST] average:"+rssiAdverage+", min:"+rssiMin+", max:"+rssiMax);
				rssiMin = 0;
				rssiMax = -200;
				rssiCount = 0;
				rssiSum = 0;
			}

			// report rssi, then schedule the next read
			service.handler.sendMessage(Message.obtain(service.handler, 4, rssi, 0));
								
			// Each successful result schedules exactly one follow-up read, which keeps the polling
			// loop alive.
			service.handler.sendMessageDelayed(Message.obtain(service.handler, 3), readRssiDelay);
			
		} else {
		   
			Log.d(TAG, "mProximityClientCallback:onRssiRead fail, read again");
			// A failed read is not reported to the service; it only schedules a retry after the
			// same delay.
			Message message = Message.obtain(service.handler, 3);
			service.handler.sendMessageDelayed(message, readRssiDelay);
		}
	}
    
    @Override
	public void onReliableWriteCompleted(final BluetoothGatt gatt, final int status) {
		Log.d(TAG, LOG_PREFIX + "onReliableWriteCompleted: ");
    }
    
    @Override
	public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
		Log.d(TAG, LOG_PREFIX + "onServicesDiscovered");

        if (status == BluetoothGatt.GATT_SUCCESS)
        {
            // Services are looked up through the stored service.gatt rather than the callback
            // argument, so a discovery that completes after a disconnect is ignored.
            if (service.gatt != null)
            {
                BluetoothGattService linkLostService = service.gatt.getService(BleGattUuid.Service.LINK_LOST);
                BluetoothGattService txPowerService = service.gatt.getService(BleGattUuid.Service.TX_POWER);
                // A missing service leaves the cached characteristic null, and writeAlertLevel and
                // readTxPower then skip their request.
                if(linkLostService == null)
                {
                    service.alertLevelChar = null;
                    Log.e(TAG,"not support linkLostService");
                }
                else 
                {
                    service.alertLevelChar = linkLostService.getCharacteristic(BleGattUuid.Char.ALERT_LEVEL);
                }
                if(txPowerService == null)
                {
                    service.txPowerChar = null;
                    Log.e(TAG,"not support txPowerService");
                }
                else 
                {
                    service.txPowerChar = txPowerService.getCharacteristic(BleGattUuid.Char.TX_POWER_LEVEL);
                }
                //judge whether support Link Lost
                if(linkLostService == null)
                {
                    Log.e(TAG,"onServicesDiscovered, not support Link lost");
                }
                else
                {
                    // Setup (code 1) is posted only when the link loss service exists. Without it,
                    // the initial alert-level write and the TX power read are both skipped.
                    Log.v(TAG,"start SET_LINK_LOST");
                    // init link lost and tx power
                    Message msg = Message.obtain(service.handler, 1);
                    service.handler.sendMessage(msg);
                }
            }
        }
    }
}
