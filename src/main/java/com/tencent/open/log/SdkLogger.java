/*
 * A process-wide singleton that sends each log call to LogHub.sink. It also passes the call to a
 * LogWriter when LogSwitch allows that level. The first call that finds a non-empty package name
 * first logs that name with the SDK version at level 32. The static helpers map verbose, debug,
 * info, warn and error to levels 1, 2, 4, 8 and 16. release flushes and shuts down the writer,
 * then drops the instance.
 */
package com.tencent.open.log;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import java.io.File;

public class SdkLogger {
	public static SdkLogger instance = null;
	/**
	 * Built when the class loads, so getLogFile chooses the directory once.
	 */
	protected static final LogConfig defaultConfig = new LogConfig(getLogFile(), LogConstants.MAX_SIZE, LogConstants.LOG_TAG, LogConstants.MAX_BACKUPS, LogConstants.CHARSET, LogConstants.FLUSH_INTERVAL,
			10, LogConstants.MAX_LENGTH, LogConstants.MAX_AGE);
	protected LogWriter logger;
	/**
	 * Set when an instance is created, and cleared only after the version line is written.
	 */
	private static boolean versionLogPending = false;

	public static SdkLogger getInstance() {
		if (instance == null) {
			synchronized (SdkLogger.class) {
				if (instance == null) {
					instance = new SdkLogger();
					versionLogPending = true;
				}
			}
		}
		return instance;
	}

	private SdkLogger() {
		logger = new LogWriter(defaultConfig);
	}

	protected void log(int level, String tag, String msg, Throwable tr) {
		/*
		 * Append version info to log
		 */
		if (versionLogPending) {
			String pkgName = Global.getPackageName();
			// With an empty package name the flag stays set, and the next call tries again.
			if (TextUtils.isEmpty(pkgName) == false) {
				pkgName = pkgName + " SDK_VERSION:" + "3.2.1";
				if (logger == null) {
					return;
				}
				LogHub.sink.trace(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", pkgName, null);
				logger.trace(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", pkgName, null);
				versionLogPending = false;
			}
		}
		// The sink gets every call, whether or not LogSwitch passes the level.
		LogHub.sink.trace(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
		if (LogSwitch.switcher.isLoggable(LogConstants.LOG_LEVEL, level)) {
			// Reading logger into a local means a closeLogger that nulls the field after the check
			// cannot affect the call below.
			LogWriter writer = logger;
			if (writer == null) {
				return;
			}
			writer.trace(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
		}
	}

	public static final void verbose(final String tag, String msg) {
		getInstance().log(1, tag, msg, null);
	}

	public static final void debug(final String tag, String msg) {
		getInstance().log(2, tag, msg, null);
	}

	public static final void debug(final String tag, String msg, Throwable t) {
		getInstance().log(2, tag, msg, t);
	}

	public static final void info(final String tag, String msg) {
		getInstance().log(4, tag, msg, null);
	}

	public static final void warn(final String tag, String msg) {
		getInstance().log(8, tag, msg, null);
	}

	public static final void error(final String tag, String msg) {
		getInstance().log(16, tag, msg, null);
	}

	public static final void error(final String tag, String msg, Throwable t) {
		getInstance().log(16, tag, msg, t);
	}

	public static void release() {
		synchronized (SdkLogger.class) {
			SdkLogger.getInstance().closeLogger();
			if (null != instance) {
				// Clearing the instance lets the next getInstance build a fresh logger with the
				// version line pending again.
				instance = null;
			}
		}
	}

	protected static File getLogFile() {
		String dir = LogConstants.LOG_DIR;
		LogSwitch.Record record = LogSwitch.provider.get();
		// External storage is chosen only when a record exists and its level is above LEVEL_LIMIT;
		// otherwise the app's private files directory is used.
		boolean record0 = record != null && (record.getLevel() > LogConstants.LEVEL_LIMIT ? true : false);
		if (record0 == false) {
			/*
			 * Private folder
			 */
			return new File(Global.getFilesDir(), dir);
		} else {
			/*
			 * mnt/sdcard
			 */
			return new File(Environment.getExternalStorageDirectory(), dir);
		}
	}

	protected void closeLogger() {
		if (logger != null) {
			// The flush message is queued ahead of the shutdown runnable on the same looper, so it
			// runs first.
			logger.requestFlush();
			logger.shutdown();
			// Later log calls see null and skip the writer.
			logger = null;
		}
	}
}
