package com.king.world.runto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.activity.NewLogingActivity;
import com.king.world.runto.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J9: a LINE sign-in from the login screen becomes the backend's third-party login. */
@RunWith(AppRunner.class)
public class SocialSignInTest {

    @After
    public void forgetTheChoice() {
        System.clearProperty("signin.line");
    }

    /** Taps LINE and hands the LINE app's answer back to the screen. */
    private static NewLogingActivity signInWithLine(String choice) throws Exception {
        Host.awaitUrlConfig();
        System.setProperty("signin.line", choice);
        NewLogingActivity screen = Robolectric.buildActivity(NewLogingActivity.class).setup().get();
        screen.findViewById(R.id.iv_line).performClick();
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, login.intent);
        return screen;
    }

    @Test
    public void lineAccountSignsInThroughTheBackend() throws Exception {
        NewLogingActivity screen = signInWithLine("carol-line");
        Host.waitFor(() -> SharedPreferencesUtils.isLogin());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String firstId = SharedPreferencesUtils.getUserId();

        SharedPreferencesUtils.setIsLogin(false);
        signInWithLine("carol-line");
        Host.waitFor(() -> SharedPreferencesUtils.isLogin());
        assertEquals(firstId, SharedPreferencesUtils.getUserId());
    }

    @Test
    public void cancelledLineSignInStaysLoggedOut() throws Exception {
        signInWithLine("cancel");
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("LINE Login Canceled by user!!", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferencesUtils.isLogin());
    }
}
