/*
 * Registers and logs in a fresh email account through UserController, then changes the nickname
 * through ChangeNameActivity and the height through the wheel dialog on UserInfoActivity. Both
 * values are then blanked in shared preferences, and a new login must bring back "Noor" and "182",
 * so they must have reached the backend and not only the phone. Finally the logout button must
 * finish the screen with result code 1 and clear the login flag.
 */
package com.king.world.runto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.king.world.runto.activity.ChangeNameActivity;
import com.king.world.runto.activity.UserInfoActivity;
import com.king.world.runto.controller.UserController;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.wx.wheelview.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The nickname and the height changed on the user info screen reach the backend; logout. */
@RunWith(AppRunner.class)
public class UserInfoTest {

    @Test
    public void changedNameAndHeightComeBackOnTheNextLogin() throws Exception {
        Host.awaitUrlConfig();
        // System.nanoTime makes the address unique per run, so registering never meets an account
        // made by an earlier run.
        final String email = "info" + System.nanoTime() + "@mail.test";
        assertEquals("ok", Host.answer(answer -> new UserController().register(email, "secret12", answer)));
        assertEquals("ok", Host.answer(answer -> new UserController().login(email, "secret12", answer)));
        SharedPreferencesUtils.setHeight("170");

        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class).setup();
        info.get().findViewById(R.id.rlyt_nickname).performClick();
        Intent rename = shadowOf(info.get()).getNextStartedActivity();
        ChangeNameActivity nameScreen = Robolectric.buildActivity(ChangeNameActivity.class, rename).setup().get();
        ((EditText) nameScreen.findViewById(R.id.ed_name)).setText("Noor");
        nameScreen.findViewById(R.id.btn_right).performClick();
        Host.waitFor(nameScreen::isFinishing);
        // The rename result is handed back by hand with code 0 and no data, so the nickname shown
        // next must come from what the rename screen stored, not from the result.
        shadowOf(info.get()).receiveResult(rename, 0, null);
        assertEquals("Noor", text(info.get(), R.id.tv_nickname));

        info.get().findViewById(R.id.rlyt_height).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView<?> wheel = (WheelView<?>) dialog.findViewById(R.id.wheelview);
        // Item 82 of the wheel corresponds to the "182cm" awaited below.
        wheel.performItemClick(null, 82, 82);
        // The dialog's OK button has no id to look up, so it is found by its text in the dialog's
        // view tree.
        button(dialog.getWindow().getDecorView(), info.get().getString(R.string.ok)).performClick();
        Host.waitFor(() -> "182cm".equals(text(info.get(), R.id.tv_height)));

        // Blanking both values locally means that only the next login's answer can restore them.
        SharedPreferencesUtils.setNickname("");
        SharedPreferencesUtils.setHeight("0");
        assertEquals("ok", Host.answer(answer -> new UserController().login(email, "secret12", answer)));
        assertEquals("Noor", SharedPreferencesUtils.getNickname());
        assertEquals("182", SharedPreferencesUtils.getHeight());

        info.get().findViewById(R.id.btn_logout).performClick();
        assertTrue(info.get().isFinishing());
        assertEquals(1, shadowOf(info.get()).getResultCode());
        assertFalse(SharedPreferencesUtils.isLogin());
    }

    private static String text(UserInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Button button(View view, String text) {
        // Depth-first search: a Button whose text matches is returned at once, then children are
        // searched in order, and null means none matched.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
