/*
 * Installs a process-wide handler for uncaught exceptions. It logs the exception, appends a
 * timestamped stack trace to crash.log in the app's files directory, and then chains to the
 * handler that was set before it. Call setCustomCrashHanler once with any context before crashes
 * need recording.
 */
package com.king.world.runto.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception to files/crash.log, then hands it on to the handler that was
 * installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * One eagerly created instance, so every caller installs and chains the same handler.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void setCustomCrashHanler(Context context) {
        // Only the application context is kept, so the process-wide singleton does not hold on to
        // an activity.
        this.context = context.getApplicationContext();
        // Without this check, a second call would save this handler as its own predecessor, and
        // uncaughtException would then call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "uncaught in " + thread.getName(), ex);
        if (context != null) {
            // The true argument opens the file in append mode, so each crash adds to the log;
            // try-with-resources closes the writer even if printing fails.
            try (PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
                out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + thread.getName());
                ex.printStackTrace(out);
            } catch (IOException e) {
                Log.e("CrashHandler", "cannot write the crash log", e);
            }
        }
        // Passes the exception on to the previous handler; if there was none, the method simply
        // returns after logging.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
