/*
 * Forwards time changes to the TimeProfileServer handler as message 4, with the adjust reason in
 * arg1 and the time in obj. This happens only while the server's mNotifiable flag is set;
 * otherwise the change is just logged.
 */
package com.mediatek.leprofiles.tip;

import android.os.Message;
import android.util.Log;

class TipTimeChangeListener
  implements TimeChangeListener
{
  @Override
  public void onTimeChanged(long paramLong, int paramInt)
  {
    Log.d("CtsGattServer", "onTimeChanged: time = " + paramLong + ", adjustReason = " + paramInt);
    if (!server.mNotifiable)
    {
      Log.d("CtsGattServer", "onTimeChanged, mNotifiable = " + server.mNotifiable);
    }
    else
    {
      Message localMessage = new Message();
      localMessage.what = 4;
      localMessage.arg1 = paramInt;
      localMessage.obj = Long.valueOf(paramLong);
      server.mHandler.sendMessage(localMessage);
    }
  }
  
  final TimeProfileServer server; 
  
  TipTimeChangeListener(TimeProfileServer paramTimeProfileServer) 
  {
    this.server = paramTimeProfileServer;
  }
}
