/*
 * Stand-in for the QQ SDK's internal LogSwitch: which levels pass, and the optional record that
 * moves the log to external storage (none here).
 */
package com.tencent.open.log;

public class LogSwitch {

    public interface Switcher {
        boolean isLoggable(int allowed, int level);
    }

    public interface Record {
        int getLevel();
    }

    public interface Provider {
        Record get();
    }

    public static final Switcher switcher = new Switcher() {
        @Override
        public boolean isLoggable(int allowed, int level) {
            return (allowed & level) == level;
        }
    };

    public static final Provider provider = new Provider() {
        @Override
        public Record get() {
            return null;
        }
    };
}
