package com.king.world.runto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import java.util.concurrent.Callable;

/** Waits in the app's host for work that crosses threads (network answers, posted callbacks). */
public final class Host {

    private Host() {
    }

    /** Runs the main looper, its clock going on 50 ms a turn, until the condition holds; fails
     * after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the screen starts another, and returns the intent it started. */
    public static Intent waitForStart(final Activity screen) throws Exception {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }
}
