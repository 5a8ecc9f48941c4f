/*
 * Drives the app's account flows against the backend. Accounts are registered through
 * UserController, and logins go through the e-mail screen's fields and button. Host.waitFor polls
 * for the asynchronous results in preferences, started activities, toasts and the local database.
 * Each test registers its own address first, so the accounts do not collide.
 */
package com.king.world.runto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;

import com.king.world.runto.activity.EmailLogingActivity;
import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.controller.DeviceDataController;
import com.king.world.runto.controller.UserController;
import com.king.world.runto.database.DBHpler;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;


/** E-mail login against the backend, then the account's heart rates and sleep come down into
 * the phone's tables with their times. */
@RunWith(AppRunner.class)
public class AccountTest {

    private static void register(String email, String password) throws Exception {
        // Registration waits for the URL config first, and the test fails unless Host.answer
        // yields "ok".
        Host.awaitUrlConfig();
        assertEquals("ok", Host.answer(answer -> new UserController().register(email, password, answer)));
    }

    private static EmailLogingActivity logIn(String email, String password) {
        // Returns right after the click; callers poll for the login's effects.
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
        // The expected nickname is the part of the e-mail before the @.
        assertEquals("ann", SharedPreferencesUtils.getNickname());
        assertTrue(Integer.parseInt(SharedPreferencesUtils.getUserId()) > 0);
        // Peeks first so that the wait does not consume the started intent, which the next line
        // takes.
        Host.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginDownloadsTheAccountsHeartRatesAndSleepWithTheirTimes() throws Exception {
        register("cal@mail.test", "secret12");
        assertEquals("ok", Host.answer(answer -> new UserController().login("cal@mail.test", "secret12", answer)));
        // Unix seconds, an hour in the past; the uploads send seconds while Date needs
        // milliseconds, hence time * 1000 below.
        long time = System.currentTimeMillis() / 1000 - 3600;
        final AtomicInteger uploaded = new AtomicInteger();
        // Counts successful uploads; a failed upload leaves the count below 2, and the wait below
        // keeps polling.
        DeviceDataController.DeviceDataCallbackListener counter = new DeviceDataController.DeviceDataCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                uploaded.incrementAndGet();
            }

            @Override
            public void onFail(String message) {
            }
        };
        new DeviceDataController().batchUploadHeatRate("[{\"startTime\":" + time + ",\"bpm\":72}]", 1, counter);
        new DeviceDataController().batchUploadSleep("[{\"startTime\":" + time + ",\"step\":0,\"quality\":2}]", counter);
        Host.waitFor(() -> uploaded.get() == 2);

        // Logging in again is what the test expects to fill the phone's tables from the backend.
        logIn("cal@mail.test", "secret12");
        // Formatted in the default time zone, this is the same second the uploads sent.
        String expected = DateTool.DateToStr(new Date(time * 1000), "yyyy-MM-dd HH:mm:ss");
        SQLiteDatabase db = new DBHpler(RuntimeEnvironment.getApplication()).getReadableDatabase();
        for (String table : new String[]{"heart_rate", "sleep"}) {
            Host.waitFor(() -> {
                // Only the first row is compared, and try-with-resources closes the cursor on
                // every poll.
                try (Cursor rows = db.rawQuery("SELECT updatetime FROM " + table, null)) {
                    return rows.moveToFirst() && expected.equals(rows.getString(0));
                }
            });
        }
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        register("bob@mail.test", "secret12");
        logIn("bob@mail.test", "wrong123");
        // Waits for any toast, then requires its text to be the refusal message.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferencesUtils.isLogin());
    }
}
