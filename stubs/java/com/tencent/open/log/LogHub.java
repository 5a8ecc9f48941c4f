/*
 * Stand-in for the QQ SDK's internal LogHub: its sink writes every record to the platform log.
 */
package com.tencent.open.log;

import android.util.Log;

public class LogHub {

    public static final BaseLogger sink = new BaseLogger(0xff, true, LogPolicy.DEFAULT) {
        @Override
        protected void log(int level, Thread t, long timestamp, String tag, String msg, Throwable tr) {
            Log.println(level >= 16 ? Log.ERROR : level >= 8 ? Log.WARN : level >= 4 ? Log.INFO : Log.DEBUG,
                    tag, msg + (tr == null ? "" : "\n" + Log.getStackTraceString(tr)));
        }
    };
}
