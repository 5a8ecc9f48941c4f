/*
 * Drives the social sign-in buttons on the login and register screens through Robolectric and
 * checks that each completed sign-in leaves the app logged in with a user id. Each test passes the
 * account a sign-in should report through a "signin.<service>" system property, set before the
 * screen is built. The @After method clears all four properties so one test's choice is not seen
 * by the next. LINE has its own helper because its answer comes back as an activity result the
 * test must hand over; the other services are awaited only through the login flag in shared
 * preferences.
 */
package com.king.world.runto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.activity.NewLogingActivity;
import com.king.world.runto.activity.NewRegister108Activity;
import com.king.world.runto.activity.NewRegisterActivity;
import com.king.world.runto.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** A sign-in at LINE, LinkedIn (from the login and the register screens), QQ or Weibo becomes
 * the backend's third-party login of that account. */
@RunWith(AppRunner.class)
public class SocialSignInTest {

    @After
    public void forgetTheChoice() {
        // Covers the same four service keys that the tests set, whichever of them a test used.
        for (String service : new String[]{"line", "linkedin", "qq", "weibo"}) {
            System.clearProperty("signin." + service);
        }
    }

    /** Taps LINE and hands the LINE app's answer back to the screen. */
    private static NewLogingActivity signInWithLine(String choice) throws Exception {
        Host.awaitUrlConfig();
        // Set before the activity is built, so the choice is already in place when the click below
        // starts the sign-in.
        System.setProperty("signin.line", choice);
        NewLogingActivity screen = Robolectric.buildActivity(NewLogingActivity.class).setup().get();
        screen.findViewById(R.id.iv_line).performClick();
        // The click starts an activity for result, and the test feeds that same request intent
        // back with RESULT_OK as the LINE app's answer; with choice "cancel" this path ends in the
        // cancel toast checked below.
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, login.intent);
        return screen;
    }

    /** Signs in at the service from the screen's button; answers the account's user id. */
    private static String signIn(Class<? extends Activity> type, int button, String service, String account) throws Exception {
        // Clearing the flag first means the wait below can only end on this sign-in, not on a
        // login left over from an earlier call.
        SharedPreferencesUtils.setIsLogin(false);
        System.setProperty("signin." + service, account);
        Activity screen = Robolectric.buildActivity(type).setup().get();
        screen.findViewById(button).performClick();
        Host.waitFor(() -> SharedPreferencesUtils.isLogin());
        return SharedPreferencesUtils.getUserId();
    }

    @Test
    public void eachServicesAccountSignsInThroughTheBackend() throws Exception {
        NewLogingActivity screen = signInWithLine("carol-line");
        Host.waitFor(() -> SharedPreferencesUtils.isLogin());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String line = SharedPreferencesUtils.getUserId();
        // Logging out and signing in again with the same LINE account must yield the same user id,
        // so a repeated third-party login maps to one account.
        SharedPreferencesUtils.setIsLogin(false);
        signInWithLine("carol-line");
        Host.waitFor(() -> SharedPreferencesUtils.isLogin());
        assertEquals(line, SharedPreferencesUtils.getUserId());

        String linkedIn = signIn(NewLogingActivity.class, R.id.iv_linkedin, "linkedin", "carol-li");
        // The same LinkedIn account, signed in from the register screen, must resolve to the id it
        // got from the login screen.
        assertEquals(linkedIn, signIn(NewRegister108Activity.class, R.id.iv_linkedin, "linkedin", "carol-li"));
        String qq = signIn(NewRegisterActivity.class, R.id.iv_qq, "qq", "carol-qq");
        String weibo = signIn(NewRegisterActivity.class, R.id.iv_wb, "weibo", "carol-wb");
        // Five distinct entries mean the four ids differ from each other and none is "-1"; if qq
        // and weibo got the same id, the set would hold only four.
        assertEquals(5, new HashSet<>(Arrays.asList(line, linkedIn, qq, weibo, "-1")).size());
    }

    @Test
    public void cancelledLineSignInStaysLoggedOut() throws Exception {
        signInWithLine("cancel");
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("LINE Login Canceled by user!!", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferencesUtils.isLogin());
    }
}
