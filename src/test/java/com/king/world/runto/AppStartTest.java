/*
 * Checks that the app's start stores a URL config pointing at the in-JVM backend. It also checks
 * that the launcher's guide stays open on first run but forwards to the main screen once the guide
 * is marked over.
 */
package com.king.world.runto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.king.world.runto.activity.Guide1Activity;
import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.application.ActivityManager;
import com.king.world.runto.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The app's start against the backend, and the launcher's first-run routing. */
@RunWith(AppRunner.class)
public class AppStartTest {

    @Test
    public void startStoresTheBackendsUrlConfig() throws Exception {
        final String backend = System.getProperty("runto.backend");
        // The config arrives asynchronously, so the test waits for the prefix before asserting the
        // full URLs.
        Host.waitFor(() -> SharedPreferencesUtils.getUrlConfig().getLocalLogin().startsWith(backend));
        assertEquals(backend + "/v1/user/local-login", SharedPreferencesUtils.getUrlConfig().getLocalLogin());
        assertEquals(backend + "/v1/user/check-email-captcha", SharedPreferencesUtils.getUrlConfig().getCheckEmailCaptcha());
    }

    @Test
    public void launcherOpensTheGuideFirstAndTheMainScreenOnceItIsOver() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<Guide1Activity> first = Robolectric.buildActivity(Guide1Activity.class, launch).setup();
        // On first run the guide neither finishes nor starts another screen.
        assertTrue(!first.get().isFinishing());
        assertEquals(null, shadowOf(first.get()).getNextStartedActivity());

        // Marking the guide over finishes the open guide screen at once.
        ActivityManager.getInstance().guideOver();
        assertTrue(first.get().isFinishing());

        // A second launch skips the guide: it starts MainActivity and finishes itself.
        Guide1Activity again = Robolectric.buildActivity(Guide1Activity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
