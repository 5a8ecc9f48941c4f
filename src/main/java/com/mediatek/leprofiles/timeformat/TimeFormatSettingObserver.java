/*
 * Re-reads the 12/24-hour setting on each change. If the value differs from the server's cache, it
 * updates the cache and notifies the connected client. The handler passed to super decides which
 * thread onChange runs on.
 */
package com.mediatek.leprofiles.timeformat;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

class TimeFormatSettingObserver
  extends ContentObserver
{
  TimeFormatSettingObserver(TimeFormatGattServer paramTimeProfileServer, Handler paramHandler)
  {
    super(paramHandler);
	server = paramTimeProfileServer;
  }
  
  @Override
  public void onChange(boolean paramBoolean)
  {
    Log.d("TimeFormatGattServer", "onChange, " + paramBoolean);
    int i = server.readTimeFormat();
    if (i != server.timeFormat)
    {
      Log.d("TimeFormatGattServer", "onChange(), notify format: " + i);
      server.timeFormat = i;
      if ((true == server.notificationsEnabled) && (null != server.connectedDevice))
      {
        if (null != server.timeFormatCharacteristic)
        {
          // The false argument sends a notification rather than an indication.
          server.timeFormatCharacteristic.setValue(server.timeFormat, 17, 0);
          server.gattServer.notifyCharacteristicChanged(server.connectedDevice, server.timeFormatCharacteristic, false);
        }
      }
    }
  }  
  final TimeFormatGattServer server; 
}
