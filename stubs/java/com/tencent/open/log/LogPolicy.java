/*
 * Stand-in for the QQ SDK's internal LogPolicy: how a record becomes one line of text.
 */
package com.tencent.open.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogPolicy {

    public interface Formatter {
        String log(int level, Thread t, long timestamp, String tag, String msg, Throwable tr);
    }

    public static final LogPolicy DEFAULT = new LogPolicy(new Formatter() {
        @Override
        public String log(int level, Thread t, long timestamp, String tag, String msg, Throwable tr) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timestamp));
            return time + " " + level + " [" + (t == null ? "" : t.getName()) + "] " + tag + ": " + msg
                    + (tr == null ? "" : "\n" + Log.getStackTraceString(tr)) + "\n";
        }
    });

    final Formatter formatter;

    LogPolicy(Formatter formatter) {
        this.formatter = formatter;
    }
}
