/*
 * Stand-in for the QQ SDK's internal BaseLogger (the SDK is not served): a logger with a level
 * mask and an on/off switch that formats each record and hands it to log().
 */
package com.tencent.open.log;

public abstract class BaseLogger {

    private final int level;
    private final boolean open;
    private final LogPolicy policy;

    public BaseLogger(int level, boolean open, LogPolicy policy) {
        this.level = level;
        this.open = open;
        this.policy = policy;
    }

    public void trace(int level, Thread t, long timestamp, String tag, String msg, Throwable tr) {
        if (open && LogSwitch.switcher.isLoggable(this.level, level)) {
            log(level, t, timestamp, tag, msg, tr);
        }
    }

    protected abstract void log(int level, Thread t, long timestamp, String tag, String msg, Throwable tr);

    public LogPolicy.Formatter getFormatter() {
        return policy.formatter;
    }
}
