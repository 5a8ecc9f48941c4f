/*
 * Decodes notification packets from the band and turns them into calls on callbacks held by the
 * BlePresenter. onGetData hands each packet to one dispatcher, which switches on the
 * characteristic UUID string and then on the opcode in data[0] (or on data[1] when data[0] is the
 * acknowledgement flag). Each handler fetches its callback from the presenter at call time and
 * silently drops the packet when that callback is null. Multi-byte numbers are read big-endian,
 * with & 0xff to undo Java's signed bytes, and timestamps come from computeTime's packed format.
 * The finish packets of step, sleep and heart-history syncs also call unLock on the presenter.
 */
package com.norrifen.sdk.ble_io;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.norrifen.sdk.blesdk.BleDataDemander;

import java.util.Arrays;
import java.util.Calendar;

public class BleDataReceiver implements BleDataDemander{

	/**
	 * Set once by the constructor. Every handler looks up its callback through it, so a null
	 * presenter would make the first handled packet throw.
	 */
	BlePresenter mBlePresenter;
	
	public BleDataReceiver(BlePresenter pre){
		mBlePresenter = pre;
	}
	
	/**
	 * The device argument is ignored, so packets from different bands are not told apart. data
	 * must hold at least one byte, since the dispatcher reads data[0] without a length check.
	 */
	@Override
	public void onGetData(BluetoothDevice device, String uuid, byte[] data) {
		analyzeCharacteristicData(uuid,data);
	}
	
	private void analyzeCharacteristicData(String uuid, byte[] data){
		// Logs every packet at info level before dispatch, including packets that no case matches.
		Log.i("aaa", Arrays.toString(data));
		
		// The String switch compares with equals(), so uuid must equal a BleConfig constant
		// exactly, including case. Unknown UUIDs and unknown opcodes fall through with no effect.
		switch(uuid)
		{
		case BleConfig.SETTING_TX_CHAR_UUID:
			
			
			switch(data[0])
			{
			case BleConfig.BT_ACK_FLAG:
				switch(data[1]){
				case BleConfig.BT_CMD_SET_TIME:
					checkTime(data);
					break;
				case BleConfig.BT_CMD_START_DFU:
					handleStartDfuResponse();
					break;
				case BleConfig.BT_CMD_UPWRIST:
					handleUpWristResponse(data);
					break;
				case BleConfig.BT_CMD_SET_USER_INFO:
					handleSetUserInfoResponse();
					break;
				}
				break;
			case BleConfig.BT_RESPONSE_MAC_ADDRESS:
				checkMacAddressResponse(data);

				break;

			}
			break;
		case BleConfig.DEFAULT_CHANEL_BATTARY_NOTIFY_CHAR_UUID:
			handleBattary(data);
			break;
		case BleConfig.DATA_STEP_TX_UUID:
			switch(data[0])
			{
			case BleConfig.BT_ACK_TOTAL_STEP_DATA:
				handleTotalStepData(data);
				break;
			case BleConfig.BT_ACK_STEP_RECODER_DETAIL:
				handleStepItemData(data);
				break;
			case BleConfig.BT_CMD_STEP_DATA_FINISH:
				// unLock runs before the finish callback, so the presenter is already unlocked
				// when onSyncStepDataFinished is called. The sleep and heart-history finishes keep
				// the same order.
				mBlePresenter.unLock();
				handleStepDataFinish();
				break;
				
			}
			break;
		case BleConfig.DATA_SLEEP_TX_UUID:
			switch(data[0])
			{
			case BleConfig.BT_ACK_SLEEP_SUMMAY_DATA:
				handleTotalSleepData(data);
				break;
			case BleConfig.BT_ACK_SLEEP_RECODER_DETAIL:
				handleSleepDataItemData(data);
				break;
			case BleConfig.BT_CMD_SLEEP_DATA_FINISH:
				mBlePresenter.unLock();
				handleSleepDataFinish();
				break;
				
			}
			break;

		case BleConfig.HEART_TX_UUID:
			switch(data[0])
			{
			case BleConfig.BT_ACK_HEART_DATA:
				handleTestData(data);
				break;
			case BleConfig.BT_ACK_HEART_DATA_STATE:
				handleTestState(data);
				break;
			case BleConfig.BT_CMD_REQ_PPGECG_DATA:
				handleTestData(data);
				break;
			case BleConfig.BT_ACK_FLAG:
				// The end acknowledgements for heart sync, breathing and PPG/ECG all go to
				// handleTestState. Because data[0] is the ack flag there, each is reported as a
				// finished test.
				switch(data[1])
				{
				case BleConfig.BT_SYNC_DATA_HEART_END:
					handleTestState(data);
					 break;
				case BleConfig.BT_HEART_BREATHE_END:
					handleTestState(data);
					 break;
				case BleConfig.BT_ACK_PPGECG_END:
					handleTestState(data);
					 break;
				case BleConfig.BT_CMD_TIMEHEART_SET:
					handleSetRealtimeHeartRateSuccess();
					 break;
				}
				break;
			}
			break;
		case BleConfig.RT_DATA_TX_CHAR_UUID:
			switch(data[0])
			{
			case BleConfig.BT_RT_STEP_INFO:
				handleRealtimeStepData(data);
				break;
			case BleConfig.BT_REALTIME_RATE_TEST:
				handleRealtimeRateTestData(data);
				break;
			}
			break;
		case BleConfig.HEARTTIME_TX_UUID:
			
			switch(data[0])
			{
				case BleConfig.BT_NUMBER_TIMEHEART_DATA:
					
					handleTotalRealtimeHeartRateData(data);
					break;
				case BleConfig.BT_SYNC_TIMEHEART_DATA:
					handleRealtimeHeartRateItemData(data);
					break;
				case BleConfig.BT_END_TIMEHEART_DATA:
					
					mBlePresenter.unLock();
				   
					handleRequestRealtimeheartRateFinish(data);
					break;
				
				
			}
			break;
		case BleConfig.SETTING_NOTICE_TX_CHAR_UUID:
			switch(data[0])
			{
			case BleConfig.LONG_REST_WARN:
				handleLongTimeSitWarning(data);
				break;
			case BleConfig.CLOCK_WARN:
				handleAlarmClockWarning(data);
				break;
			case BleConfig.MEDICINE_WARN:
				handleMedicineWarning(data);
				break;
			case BleConfig.MEDICINE_WARN_CANCEL:
				handleStopMedicineWarn();
				break;
			case BleConfig.CLOCK_WARN_CANCEL:
				handleStopAlarmClockWarn();
				break;
			case BleConfig.LONG_REST_CANCEL:
				handleStopLongTimeSitWarn();
				break;
			case BleConfig.BT_NOTIFI_STOP_FIND_DEVICE:
				handleStopFindDevice();
				break;
			case BleConfig.BT_ACK_FLAG:
				switch(data[1])
				{
				case BleConfig.CLOCK_WARN_SETTING:
					handleSetAlarmClock();
					break;
				
				case BleConfig.MEDICINE_WARN_SETTING:
					handleSetMedicine();
					break;
				case BleConfig.LONG_REST_START:
					handleSetLongTimeSit();
					break;
				// An acknowledged find-device command triggers the same stop callback as the
				// device's own stop notice, 0x3E.
				case BleConfig.BT_FIND_DEVICE:
					handleStopFindDevice();
					break;
				
				}
				break;
				
			}
			break;
			
		}
		
		
		
	}
	
	private void handleBattary(byte[] data)
	{
		if(mBlePresenter.getWarnCallback()!=null){
			// Bits 0–6 give the level and bit 7 the charging flag. For example, byte 0xE4 (−28 as
			// a Java byte) gives quantity 0x64 = 100 and electricizing true.
			int quantity = data[0] &0x7F;
			boolean electricizing = ((int)(data[0]&0xff)>>>7 ==1);
			mBlePresenter.getWarnCallback().onGetBattaryQuantity(electricizing, quantity);
		}
	}
	
	private void handleTestData(byte[] data){
		if(mBlePresenter.getTestCallback()!=null){
			// Forwards bytes 1 to 18 as an 18-byte payload; copyOfRange pads with zeros when the
			// packet is shorter than 19 bytes.
			mBlePresenter.getTestCallback().onGetTestData(Arrays.copyOfRange(data, 1, 19));
		}
	}
	
	private void handleTestState(byte[] data){
		
		if(mBlePresenter.getTestCallback()!=null){
			// An acknowledgement frame always means the test ended. A state frame starts the test
			// when data[1] is non-zero and ends it when data[1] is zero.
			if(data[0] == BleConfig.BT_ACK_FLAG){
				mBlePresenter.getTestCallback().onTestfinish();
			}
			else if(data[0] ==BleConfig.BT_ACK_HEART_DATA_STATE){
				if(data[1]!=0){
					mBlePresenter.getTestCallback().onTestStart();
				}
				else{
					mBlePresenter.getTestCallback().onTestfinish();
				}
			
			}
			
		}
	}
	
	private void handleSetRealtimeHeartRateSuccess(){
		if(mBlePresenter.getRealtimeHeartRateSetupCallback()!=null){
			
			mBlePresenter.getRealtimeHeartRateSetupCallback().onSetRealtimeHeartRateSuccess();
		}
	}
	
	private void handleStopFindDevice(){
		if(mBlePresenter.getFindDeviceCallback()!=null){
		
			mBlePresenter.getFindDeviceCallback().onStopFindDevice();
		}
	}
	
	private void handleSetMedicine(){
		if(mBlePresenter.getWarnCallback()!=null){
		
			mBlePresenter.getWarnCallback().onSetMedicineSuccess();
		}
	}
	
	
	private void handleSetLongTimeSit(){
		if(mBlePresenter.getWarnCallback()!=null){
		
			mBlePresenter.getWarnCallback().onSetLongTimeSitSuccess();
		}
	}
	private void handleStopLongTimeSitWarn(){
		if(mBlePresenter.getWarnCallback()!=null){
		
			mBlePresenter.getWarnCallback().onNeedStopLongTimeSitWarn();
		}
	}
	
	private void handleLongTimeSitWarning(byte[] data){
		if(mBlePresenter.getWarnCallback()!=null){
			// The minute count is a big-endian 16-bit value; for example, bytes 0x01, 0x2C give
			// 300.
			int minute = ((data[1]&0xff)<<8) | (data[2]&0xff);
			mBlePresenter.getWarnCallback().onLongTimeSitWarn(minute);
		}
	}
	
	private void handleStopMedicineWarn(){
		if(mBlePresenter.getWarnCallback()!=null){
		
			mBlePresenter.getWarnCallback().onNeedStopMedicineWarn();
		}
	}

	private void handleMedicineWarning(byte[] data){
		if(mBlePresenter.getWarnCallback()!=null){
			int hour = (data[1]&0xff);
			int minute = (data[2]&0xff);
			// The four bytes after hour and minute are passed in order as sun, mon, tue and wed,
			// so the packet needs at least seven bytes.
			int sun = (data[3]&0xff);
			int mon = (data[4]&0xff);
			int tue = (data[5]&0xff);
			int wed = (data[6]&0xff);
			mBlePresenter.getWarnCallback().onMedicineWarn(hour, minute, sun, mon, tue, wed);
		}
	}
	
	private void handleStopAlarmClockWarn(){
		if(mBlePresenter.getWarnCallback()!=null){
		
			mBlePresenter.getWarnCallback().onNeedStopAlarmClock();
		}
	}
	
	
	private void handleAlarmClockWarning(byte[] data){
		if(mBlePresenter.getWarnCallback()!=null){
			// The year is an offset from 2015, and the 1-based month is converted to Calendar's
			// 0-based index. For example, bytes 10, 3, 15, 7, 30 give year 2025, month index 2,
			// day 15, hour 7, minute 30 in the default time zone.
			int year = (data[1]&0xff)+2015;
			int month = (data[2]&0xff)-1;
			int day = (data[3]&0xff);
			int hour = (data[4]&0xff);
			int minute = (data[5]&0xff);
			Calendar calendar = Calendar.getInstance();
			// set() leaves the seconds and milliseconds from getInstance() untouched. clear()
			// zeroes them first, so the millis fall exactly on the minute.
			calendar.clear();
			calendar.set(year,month,day,hour,minute);
			mBlePresenter.getWarnCallback().onAlarmclockWarn(calendar.getTimeInMillis());
		}
	}
	
	private void handleSetAlarmClock(){
		if(mBlePresenter.getWarnCallback()!=null){
		
			mBlePresenter.getWarnCallback().onAlarmClockSetSuccess();
		}
	}
	
	private void handleRealtimeStepData(byte[] data){
		if(mBlePresenter.getStepDataCallback()!=null){
			// Three big-endian 16-bit values in bytes 1–6, each from 0 to 65535.
			int step  = ((data[1]&0xff)<<8) | (data[2]&0xff);
			int distance  = ((data[3]&0xff)<<8) | (data[4]&0xff);
			int calorie = ((data[5]&0xff)<<8) | (data[6]&0xff);
			mBlePresenter.getStepDataCallback().onGetRealtimeStepData(step,distance,calorie);
		}
	}
	
	private void handleRealtimeRateTestData(byte[] data){
		if(mBlePresenter.getRealtimeRateTestListener()!=null)
			
		{
			// The heart rate is one unsigned byte, from 0 to 255.
			int rate  =(data[1]&0xff);
			mBlePresenter.getRealtimeRateTestListener().onGetRealtimeRateTestData(rate);
		}
	}
	
	private void handleTotalRealtimeHeartRateData(byte[] data){
		if(mBlePresenter.getHistoricalHeartRateCallback()!=null)
			
		{
			// The record count of the coming history, big-endian in bytes 1–2.
			int num  = ((data[1]&0xff)<<8)|(data[2]&0xff);
			
			mBlePresenter.getHistoricalHeartRateCallback().onGetTotalRealtimeHeartRateData(num);
		}
	}
	

	private void handleRealtimeHeartRateItemData(byte[] data){
		if(mBlePresenter.getHistoricalHeartRateCallback()!=null)
			
		{
			// Bytes 1–4 hold a packed timestamp and byte 5 holds the rate.
			long time = computeTime(data[1],data[2],data[3],data[4]);
			int rate = (data[5]&0xff);
			mBlePresenter.getHistoricalHeartRateCallback().onGetRealtimeHeartRateItemData(time,rate);
		}
	}
	
	private void handleRequestRealtimeheartRateFinish(byte[] data){
		
		if(mBlePresenter.getHistoricalHeartRateCallback()!=null){
		
			// The big-endian 16-bit status in bytes 1–2 is passed through undecoded.
			int status = ((data[1]&0xff)<<8)|(data[2]&0xff);
			mBlePresenter.getHistoricalHeartRateCallback().onSyncRealtimeHeartRateFinished(status);
		}
	}
	
	private void handleTotalSleepData(byte[] data){
		if(mBlePresenter.getSleepDataCallback()!=null){
			// Summary and detail packets share one layout: byte 1 is a type, and bytes 2–5 and 6–9
			// are the start and end as packed timestamps. The packet needs at least ten bytes.
			int type = (data[1]&0xff);
			long  startTime = computeTime(data[2],data[3],data[4],data[5]);
			long  endTime = computeTime(data[6],data[7],data[8],data[9]);
			mBlePresenter.getSleepDataCallback().onGetTotalSleepData(type,startTime,endTime);
		}
	}
	private void handleSleepDataItemData(byte[] data){
		
		if(mBlePresenter.getSleepDataCallback()!=null){
			int type = (data[1]&0xff);
			long  startTime = computeTime(data[2],data[3],data[4],data[5]);
			long  endTime = computeTime(data[6],data[7],data[8],data[9]);
			mBlePresenter.getSleepDataCallback().onGetSleepItemData(type,startTime,endTime);
		}
		
	}

	// Decodes a packed timestamp: 5 bits year offset from 2015, 4 bits month, 5 bits day, 5 bits hour, 6 bits minute
	private long  computeTime( byte a,byte b,byte c,byte d){
		long result=0;		
		Calendar calendar = Calendar.getInstance();
		// Trace with bytes 0x2B, 0x3D, 0x56, 0x80. Year is 5 + 2015 = 2020 and month is (3<<1)|0 =
		// 6, giving index 5. Day is 61>>2 = 15, hour is (1<<3)|2 = 10, and minute is (22<<1)|1 =
		// 45. The low seven bits of d are unused.
		int year=((a&0xff)>>>3)+2015;
		// A month field of 0 becomes −1, which the lenient Calendar rolls back into December of
		// the previous year rather than rejecting.
		int month=((a&7)<<1 | (b&0xff)>>>7)-1;
		int day=((b&0x7f)>>2);
		int hour=(b&3)<<3 | (c&0xff)>>>5;
		int minute=(c&0x1f)<<1 |(d&0x80)>>>7;
		// Resets the fields filled by getInstance(), so the result depends only on the decoded
		// fields and the default time zone.
		calendar.clear();
		calendar.set(year,month,day,hour,minute);
		result = calendar.getTimeInMillis();
		return result;
	}
	
	
	private void handleSleepDataFinish(){
		if(mBlePresenter.getSleepDataCallback()!=null){
			mBlePresenter.getSleepDataCallback().onSyncSleepDataFinish();
		}
	}
	private void handleStepItemData(byte[] data){
		if(mBlePresenter.getStepDataCallback()!=null){
			// Bytes 11 and 12 are skipped, and the packet must hold at least 17 bytes to reach the
			// status at index 16.
			long time = computeTime(data[1],data[2],data[3],data[4]);
			int step = ((data[5]&0xff)<<8)| (data[6]&0xff);
			int distance = ((data[7]&0xff)<<8)| (data[8]&0xff);
			int calorie = ((data[9]&0xff)<<8)| (data[10]&0xff);
			int runStepTimePro = (data[13]&0xff);
			int runStepPro = (data[14]&0xff);
			int runDiatancePro = (data[15]&0xff);
			int status = (data[16]&0xff);
			mBlePresenter.getStepDataCallback().onGetStepItemData(time,step,distance,calorie,runStepTimePro,runStepPro,runDiatancePro,status);
		}
	}
	
	private void handleStepDataFinish(){
		if(mBlePresenter.getStepDataCallback()!=null){
			mBlePresenter.getStepDataCallback().onSyncStepDataFinished();
		}
	}
	
	private void handleTotalStepData(byte[] data){
		// Unlike the other handlers, this one decodes before checking the callback, so it needs 14
		// bytes even when the result is discarded. Step, distance and calorie are 24-bit
		// big-endian values; for example, 0x01 0x86 0xA0 gives 100000 steps.
		int count = ((data[1]&0xff)<<8)| (data[2]&0xff);
		int step = ((data[3]&0xff)<<16)|((data[4]&0xff)<<8) | (data[5]&0xff);
		int distance = ((data[6]&0xff)<<16)|((data[7]&0xff)<<8) | (data[8]&0xff);
		int calorie = ((data[9]&0xff)<<16)|((data[10]&0xff)<<8) | (data[11]&0xff);
		int time = ((data[12]&0xff)<<8) | (data[13]&0xff);
		if(mBlePresenter.getStepDataCallback()!=null){
			mBlePresenter.getStepDataCallback().onGetTotalStepData(count, step, distance, calorie, time);
		}
	}
	private void handleStartDfuResponse(){
		
		if(mBlePresenter.getDfuModeCallback()!=null){
			mBlePresenter.getDfuModeCallback().onStartDfuMode();
			
		}
	}
	
	private void handleUpWristResponse(byte[] data){
		if(mBlePresenter.getBrightenScreenOnHandUpCallback()!=null){
		    // data[2] is the result status: zero calls the success callback, and any other value
		    // calls the error callback.
		    if(data[2]!=0){
		    	mBlePresenter.getBrightenScreenOnHandUpCallback().onSetBrightenScreenOnHandUpEorrer();
		    }
		    else{
		    	mBlePresenter.getBrightenScreenOnHandUpCallback().onSetBrightenScreenOnHandUpSuccess();
		    }

		}
	}
	

	private void handleSetUserInfoResponse(){
		if(mBlePresenter.getUserInfoSetCallback()!=null){
			mBlePresenter.getUserInfoSetCallback().onUserInfoIsSet();
		}
	}
	
	private void checkMacAddressResponse(byte[] data){
		if(mBlePresenter.getRequestMacAddressCallback()!=null){
			// Passes every byte after the opcode, so the length of the address array follows the
			// packet length.
			mBlePresenter.getRequestMacAddressCallback().onReceiveMacAddress(Arrays.copyOfRange(data, 1, data.length));
		}
	}
	
	private void checkTime(byte[] data){
		if(mBlePresenter.getSyncTimeCallback()!=null)
		{
		    // Same status rule as the wrist-raise ack: data[2] of zero means the time was set.
		    if(data[2]!=0){
		    	mBlePresenter.getSyncTimeCallback().onSyncTimeError();
		    }
		    else{
		    	mBlePresenter.getSyncTimeCallback().onSyncTimeSuccess();
		    }

		}
	}

}
