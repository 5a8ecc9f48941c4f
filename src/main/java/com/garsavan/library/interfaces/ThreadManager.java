/*
 * Runs Runnables on a shared thread pool or on a Handler, and shows short toasts either directly
 * or by posting them to the main looper.
 */
package com.garsavan.library.interfaces;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ThreadManager {

    /**
     * Created during class initialization, so it is bound to the looper of whichever thread first
     * uses ThreadManager. runTaskInUIThread reaches the UI thread only if that first use happened
     * there.
     */
    private static Handler handler = new Handler();

    /**
     * 在线程里面运行一个 Runnable
     */
    public static void runTaskInThread(Runnable task) {
        ThreadPoolFactory.getCommonThreadPool().execute(task);
    }


    /**
     * 在UI线程里面运行一个 Runnable
     */
    public static void runTaskInUIThread(Runnable task) {
        handler.post(task);
    }

    /**
     * toast
     */
    public static void showToastInUIThread(Context context, String content) {
        // Shows the toast on the calling thread, so this must be called from a thread with a
        // Looper, normally the UI thread.
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    public static void showToastInThread(final Context context, final String content) {

        // The Handler is built on the main looper each time, so this works from any thread,
        // whichever thread loaded the class.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
            }
        });

    }
}
