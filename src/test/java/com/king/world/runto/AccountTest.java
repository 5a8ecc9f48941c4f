package com.king.world.runto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.king.world.runto.activity.EmailLogingActivity;
import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.controller.UserController;
import com.king.world.runto.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


/** J6: e-mail login against the backend. */
@RunWith(AppRunner.class)
public class AccountTest {

    private static void register(String email, String password) throws Exception {
        Host.awaitUrlConfig();
        assertEquals("ok", Host.answer(answer -> new UserController().register(email, password, answer)));
    }

    private static EmailLogingActivity logIn(String email, String password) {
        EmailLogingActivity screen = Robolectric.buildActivity(EmailLogingActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed_email)).setText(email);
        ((EditText) screen.findViewById(R.id.ed_pwd)).setText(password);
        ((Button) screen.findViewById(R.id.btn_login)).performClick();
        return screen;
    }

    @Test
    public void emailLoginStoresTheAccountAndOpensTheMainScreen() throws Exception {
        register("ann@mail.test", "secret12");
        EmailLogingActivity screen = logIn("ann@mail.test", "secret12");
        Host.waitFor(() -> SharedPreferencesUtils.isLogin());
        assertEquals("ann", SharedPreferencesUtils.getNickname());
        assertTrue(Integer.parseInt(SharedPreferencesUtils.getUserId()) > 0);
        Host.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        register("bob@mail.test", "secret12");
        logIn("bob@mail.test", "wrong123");
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferencesUtils.isLogin());
    }
}
