/*
 * Handles GATT requests for the time-format service, keeping its state on the shared
 * TimeFormatGattServer. Characteristic reads are answered from the server's cached format. Reads
 * and writes of the client configuration descriptor report and set notificationsEnabled, which the
 * setting observer checks before notifying. Connection changes track the single connectedDevice
 * that notifications go to. Requests whose UUIDs do not match this service get no response from
 * these handlers.
 */
package com.mediatek.leprofiles.timeformat;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.mediatek.leprofiles.BleGattUuid;

import java.util.Arrays;
import java.util.UUID;

class TimeFormatGattServerCallback
	extends BluetoothGattServerCallback
  {
	  
    final TimeFormatGattServer server;
	
    TimeFormatGattServerCallback(TimeFormatGattServer paramTimeProfileServer)
      {
		super();
        server = paramTimeProfileServer;
      }
  
	  /**
	   * Refreshes the characteristic from the cache as a uint8, so its value is one byte. An
	   * offset of 0 returns that byte and an offset of 1 returns an empty array. An offset of 2 or
	   * a negative offset gets GATT_INVALID_OFFSET.
	   */
	  @Override
	  public void onCharacteristicReadRequest(BluetoothDevice paramBluetoothDevice, int paramInt1, int paramInt2, BluetoothGattCharacteristic paramBluetoothGattCharacteristic)
	  {
		UUID serviceUuid;
		if (null != paramBluetoothGattCharacteristic) 
		{
		  serviceUuid = paramBluetoothGattCharacteristic.getService().getUuid();
		  if (!BleGattUuid.Service.TIME_FORMAT_SERVICE.equals(serviceUuid) || !BleGattUuid.Char.TIME_FORMAT.equals(paramBluetoothGattCharacteristic.getUuid()))
			return;
		}
		  
		paramBluetoothGattCharacteristic.setValue(server.getTimeFormat(), 17, 0);
		Log.d("TimeFormatGattServer", "onCharacteristicReadRequest, Current Time format: " + server.getTimeFormat());
		byte[] arrayOfByte = paramBluetoothGattCharacteristic.getValue();
		if(null != server.gattServer)
		{
			if (paramInt2 < 0 || paramInt2 > arrayOfByte.length)
			{
				server.gattServer.sendResponse(paramBluetoothDevice, paramInt1, BluetoothGatt.GATT_INVALID_OFFSET, paramInt2, null);
				return;
			}
			server.gattServer.sendResponse(paramBluetoothDevice, paramInt1, 0, paramInt2, Arrays.copyOfRange(arrayOfByte, paramInt2, arrayOfByte.length));
		}
	  }
	
		/**
		 * Characteristic writes are not handled here: no value is stored and no response is sent.
		 */
		@Override
		public void onCharacteristicWriteRequest(BluetoothDevice paramBluetoothDevice, int paramInt1, BluetoothGattCharacteristic paramBluetoothGattCharacteristic, boolean paramBoolean1, boolean paramBoolean2, int paramInt2, byte[] paramArrayOfByte)
		{
			
		}
	
		/**
		 * Only one device is tracked, and a later connection replaces it. A disconnect also clears
		 * notificationsEnabled, so the next client starts with notifications off. Other states,
		 * such as connecting, are ignored.
		 */
		@Override
		public void onConnectionStateChange(BluetoothDevice paramBluetoothDevice, int paramInt1, int paramInt2) 
		{
			Log.v("TimeFormatGattServer", "onConnectionStateChange- device:" + paramBluetoothDevice + " status:" + paramInt1 + " newState:" + paramInt2);
			switch (paramInt2) {
			case BluetoothProfile.STATE_DISCONNECTED:
			  server.connectedDevice = null;
			  server.notificationsEnabled = false;
			  break;
			case BluetoothProfile.STATE_CONNECTED:
			  server.connectedDevice = paramBluetoothDevice;
			  break;
			}
		}
		    
		/**
		 * The reply is built from notificationsEnabled rather than the descriptor's stored value,
		 * so it reflects the last enable or disable decision, including the reset on disconnect.
		 */
		@Override
		public void onDescriptorReadRequest(BluetoothDevice paramBluetoothDevice, int paramInt1, int paramInt2, BluetoothGattDescriptor paramBluetoothGattDescriptor)
		{
			BluetoothGattCharacteristic bluetoothGattCharacteristic = paramBluetoothGattDescriptor.getCharacteristic();
			UUID descriptorUuid = paramBluetoothGattDescriptor.getUuid();
			UUID characteristicUuid = bluetoothGattCharacteristic.getUuid();
			UUID serviceUuid = bluetoothGattCharacteristic.getService().getUuid();
			if(null == server.gattServer)
			{
				Log.e("TimeFormatGattServer", "onDescriptorReadRequest(), UUID error: service: " + serviceUuid + ", charactor: " + characteristicUuid + ", desc: " + descriptorUuid);
				return;
			}
			if ((!BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG.equals(descriptorUuid))
			  || (!BleGattUuid.Char.TIME_FORMAT.equals(characteristicUuid)) || (!BleGattUuid.Service.TIME_FORMAT_SERVICE.equals(serviceUuid)))
			{
				Log.e("TimeFormatGattServer", "onDescriptorReadRequest(), UUID not matched: " + "service: " + serviceUuid + ", characteristic: " + characteristicUuid + ", descriptor: " + descriptorUuid);
				return;
			}
			
			byte[] arrayOfByte;
			if (!server.notificationsEnabled) {
				arrayOfByte = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
			} else {
				arrayOfByte = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
			}
			
			Log.d("TimeFormatGattServer", "onDescriptorReadRequest, result = " + server.notificationsEnabled);
			
			server.gattServer.sendResponse(paramBluetoothDevice, paramInt1, 0, paramInt2, arrayOfByte);
		}
		    
		@Override
		public void onDescriptorWriteRequest(BluetoothDevice paramBluetoothDevice, int paramInt1, BluetoothGattDescriptor paramBluetoothGattDescriptor, boolean paramBoolean1, boolean paramBoolean2, int paramInt2, byte[] paramArrayOfByte)
		{
			byte[] arrayOfByte1 = paramBluetoothGattDescriptor.getValue();
			BluetoothGattCharacteristic bluetoothGattCharacteristic = paramBluetoothGattDescriptor.getCharacteristic();
			UUID descriptorUuid = paramBluetoothGattDescriptor.getUuid();
			UUID characteristicUuid = bluetoothGattCharacteristic.getUuid();
			UUID serviceUuid = bluetoothGattCharacteristic.getService().getUuid();
			if ((BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG.equals(descriptorUuid)) 
				&& (BleGattUuid.Char.TIME_FORMAT.equals(characteristicUuid)) 
				&& (BleGattUuid.Service.TIME_FORMAT_SERVICE.equals(serviceUuid)))
			{
				// A negative offset answers GATT_INVALID_OFFSET and a null or empty value answers
				// GATT_INVALID_ATTRIBUTE_LENGTH. Either reply is sent only when the client asked
				// for a response.
				if (paramInt2 < 0 || paramArrayOfByte == null || paramArrayOfByte.length == 0)
				{
					Log.e("TimeFormatGattServer", "onDescriptorWriteRequest(), invalid offset or value, offset: " + paramInt2);
					if ((paramBoolean2) && (null != server.gattServer)) {
						int status = (paramInt2 < 0) ? BluetoothGatt.GATT_INVALID_OFFSET : BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH;
						server.gattServer.sendResponse(paramBluetoothDevice, paramInt1, status, paramInt2, null);
					}
					return;
				}
				
				byte[] arrayOfByte2;
				// Splices the incoming bytes into the stored value at the offset. With stored
				// [0,0], offset 1 and value [1,0], this branch makes [0,1,0]. With offset 0 and
				// value [1,0], the else branch makes [1,0] and drops any stored bytes past the
				// written range.
				if (arrayOfByte1.length < paramInt2 + paramArrayOfByte.length)
				{
					arrayOfByte2 = new byte[paramInt2 + paramArrayOfByte.length];
					System.arraycopy(arrayOfByte1, 0, arrayOfByte2, 0, arrayOfByte1.length);
					System.arraycopy(paramArrayOfByte, 0, arrayOfByte2, paramInt2, paramArrayOfByte.length);
				}
				else
				{
					arrayOfByte2 = new byte[paramInt2 + paramArrayOfByte.length];
					System.arraycopy(arrayOfByte1, 0, arrayOfByte2, 0, paramInt2);
					System.arraycopy(paramArrayOfByte, 0, arrayOfByte2, paramInt2, paramArrayOfByte.length);
				}
				// Prepared writes only log. The spliced value is stored just for a normal write,
				// while the enable flag below is updated in both cases.
				if (!paramBoolean1)
				{
					Log.v("TimeFormatGattServer", "onDescriptorWriteRequest - a normal write\n");
					paramBluetoothGattDescriptor.setValue(arrayOfByte2);
				}
				else
				{
					Log.v("TimeFormatGattServer", "onCharacteristicWriteRequest - preparedWrite write\n");
				}
				
				boolean bl;
				// Only bit 0 of the first written byte decides, whatever the offset. For example,
				// 0x01 or 0x03 enables, and 0x00 or 0x02 disables.
				if (BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0] == (paramArrayOfByte[0] & BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0]))
				{
					bl = true;
				}
				else if (BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE[0] == (paramArrayOfByte[0] & BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE[0]))
				{
					bl = false;
				}
				else
				{
					bl = false;
				}
				server.notificationsEnabled = bl;
				Log.d("TimeFormatGattServer", "onDescriptorWriteRequest, enabled: " + server.notificationsEnabled);
				// The success reply echoes the bytes the client wrote.
				if ((paramBoolean2) && (null != server.gattServer)) {
					server.gattServer.sendResponse(paramBluetoothDevice, paramInt1, 0, paramInt2, paramArrayOfByte);
				}
			}
		}
  
		@Override
		public void onServiceAdded(int paramInt, BluetoothGattService paramBluetoothGattService)
		{
			
		}
	  
	}
