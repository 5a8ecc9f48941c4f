/*
 * Publishes the system 12/24-hour clock setting to BLE clients as a one-byte GATT characteristic,
 * with 0 for 12-hour and 1 for 24-hour. One process-wide instance watches the setting through a
 * content observer and caches it in timeFormat. The callback answers reads from that cache, and
 * the observer sends notifications when the setting changes. The callback and observer read and
 * write this class's package-private fields directly. Notifications need setBluetoothGattServer
 * and getHardCodeProfileServices to have run first.
 */
package com.mediatek.leprofiles.timeformat;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;
import android.util.Log;

import com.mediatek.leprofiles.BleGattUuid;
import com.mediatek.leprofiles.LeServer;

import java.util.ArrayList;
import java.util.List;

class TimeFormatGattServer
  implements LeServer
{
  private static final int FORMAT_12 = 0;
  private static final int FORMAT_24 = 1;
  private static final String FORMAT_12_STRING = "12";
  private static final String FORMAT_24_STRING = "24";
  private static final int FORMAT_DEFAULT = 0;
  /**
   * Null until setBluetoothGattServer runs; the callback sends no responses while it is null.
   */
  BluetoothGattServer gattServer;
  private static TimeFormatGattServer instance = null;
  private static final String TAG = "TimeFormatGattServer";
  BluetoothDevice connectedDevice = null;
  private final BluetoothGattServerCallback gattServerCallback = new TimeFormatGattServerCallback(this);
  boolean notificationsEnabled = false;
  private ContentObserver settingObserver = null;
  BluetoothGattCharacteristic timeFormatCharacteristic = null;
  private Context mContext = null;
  /**
   * Cached format, 0 or 1, which the observer compares against each fresh read to decide whether
   * to notify.
   */
  int timeFormat = 0;
  
  private TimeFormatGattServer(Context paramContext)
  {
    this.mContext = paramContext;
    this.settingObserver = new TimeFormatSettingObserver(this, new TimeFormatHandler(this));
    init();
  }
  
  /**
   * "12" gives 0 and "24" gives 1; null, any other text, or a missing context or resolver all fall
   * back to 0.
   */
  final int	readTimeFormat()
  {
    int i = 0;
    Object localObject;
    if (this.mContext != null)
    {
      localObject = this.mContext.getContentResolver();
      if (localObject != null)
      {
        localObject = Settings.System.getString((ContentResolver)localObject, "time_12_24");
        if (!"12".equals(localObject))
        {
          if ("24".equals(localObject)) {
            return 1;
          }
        }
        else {
          return 0;
        }
      }
    }
    return i;
  }
  
  final int	getTimeFormat()
  {
    return this.timeFormat;
  }
  
  private void init()
  {
    if (this.mContext != null) {
      this.mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("time_12_24"), true, this.settingObserver);
    }
    this.timeFormat = readTimeFormat();
    Log.d("TimeFormatGattServer", "init time format is " + this.timeFormat);
  }
  
  /**
   * Later calls ignore paramContext and return the existing instance until release clears it.
   */
  public static final TimeFormatGattServer getInstance(Context paramContext)
  {
    if (instance == null) {
      instance = new TimeFormatGattServer(paramContext);
    }
    return instance;
  }
  
  /**
   * Clearing instance lets the next getInstance build a fresh server with a newly registered
   * observer.
   */
  public void release()
  {
    this.mContext.getContentResolver().unregisterContentObserver(this.settingObserver);
    if (instance == this) {
      instance = null;
    }
  }
  
  @Override
  public BluetoothGattServerCallback getGattServerCallback()
  {
    return  this.gattServerCallback;
  }
  
  @Override
  public List getHardCodeProfileServices()
  {
    ArrayList localArrayList = new ArrayList();
    BluetoothGattService localBluetoothGattService = new BluetoothGattService(BleGattUuid.Service.TIME_FORMAT_SERVICE, 0);
    // Properties 18 are read plus notify, and permission 1 is read. Each call rebuilds this and
    // replaces the characteristic the observer notifies on.
    this.timeFormatCharacteristic = new BluetoothGattCharacteristic(BleGattUuid.Char.TIME_FORMAT, 18, 1);
    // Starts as uint8 0; read requests overwrite it with the cached format before answering.
    this.timeFormatCharacteristic.setValue(0, 17, 0);
    // Readable and writable (17), starting with notifications off.
    BluetoothGattDescriptor localBluetoothGattDescriptor = new BluetoothGattDescriptor(BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG, 17);
    localBluetoothGattDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    this.timeFormatCharacteristic.addDescriptor(localBluetoothGattDescriptor);
    localBluetoothGattService.addCharacteristic(this.timeFormatCharacteristic);
    localArrayList.add(localBluetoothGattService);
    return localArrayList;
  }
  
  @Override
  public void setBluetoothGattServer(BluetoothGattServer paramBluetoothGattServer)
  {
    this.gattServer = paramBluetoothGattServer;
  }
}
