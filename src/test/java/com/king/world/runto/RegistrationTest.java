/*
 * Captures standard output, where the backend prints each mailed code, finds the code for a given
 * address and types it into the code screen. A full code makes the code screen start the
 * complete-registration screen, which takes the password twice. Type 0 registers and ends at
 * About-you with the user logged in. Type 1 sets a new password for an existing account, which a
 * later login must accept.
 */
package com.king.world.runto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.garsavan.library.system.widget.SeparatedEditText;
import com.king.world.runto.activity.AboutYouActivity;
import com.king.world.runto.activity.CodeActivity;
import com.king.world.runto.activity.CompleteRegistrationActivity;
import com.king.world.runto.controller.UserController;
import com.king.world.runto.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Registering with an e-mail code, and setting a new password with one. */
@RunWith(AppRunner.class)
public class RegistrationTest {

    /**
     * Everything printed during a test collects here, including the backend's mailed codes.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Holds the real standard output so it can be put back after each test.
     */
    private PrintStream console;

    @Before
    public void readTheBackendsMail() throws Exception {
        Host.awaitUrlConfig();
        console = System.out;
        // Autoflush makes each print readable from the buffer at once.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void restoreTheConsole() {
        // Runs after every test, even a failing one, so later tests print to the console again.
        System.setOut(console);
    }

    /** Opens the code screen, types the code the backend sent, and completes with the password. */
    private CompleteRegistrationActivity enterCodeAndPassword(String email, int type, String password) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CodeActivity.class).putExtra("email", email).putExtra("type", type);
        final CodeActivity codeScreen = Robolectric.buildActivity(CodeActivity.class, open).setup().get();
        // The address is quoted because its dots would otherwise match any character.
        final Pattern sent = Pattern.compile("code for " + Pattern.quote(email) + ": (\\d+)");
        Host.waitFor(() -> sent.matcher(printed.toString()).find());
        // A fresh matcher is needed, and find() positions it so group(1) is the first code printed
        // for this address.
        Matcher code = sent.matcher(printed.toString());
        code.find();
        ((SeparatedEditText) codeScreen.findViewById(R.id.edit_underline)).setText(code.group(1));
        Host.waitFor(() -> shadowOf(codeScreen).peekNextStartedActivity() != null);
        Intent complete = shadowOf(codeScreen).getNextStartedActivity();
        assertEquals(CompleteRegistrationActivity.class.getName(), complete.getComponent().getClassName());

        CompleteRegistrationActivity completeScreen = Robolectric.buildActivity(CompleteRegistrationActivity.class, complete).setup().get();
        ((EditText) completeScreen.findViewById(R.id.ed_pwd1)).setText(password);
        ((EditText) completeScreen.findViewById(R.id.ed_pwd2)).setText(password);
        ((Button) completeScreen.findViewById(R.id.btn_complete)).performClick();
        return completeScreen;
    }

    @Test
    public void registrationWithTheMailedCodeLogsInAndAsksAboutYou() throws Exception {
        // The complete screen itself starts About-you once registration and login succeed.
        Intent next = Host.waitForStart(enterCodeAndPassword("fay@mail.test", 0, "abc12345"));
        assertEquals(AboutYouActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SharedPreferencesUtils.isLogin());
        // The nickname defaults to the part of the address before the @.
        assertEquals("fay", SharedPreferencesUtils.getNickname());
    }

    @Test
    public void newPasswordWithTheMailedCodeReplacesTheOldOne() throws Exception {
        // The account must already exist before its password can be reset.
        assertEquals("ok", Host.answer(answer -> new UserController().register("gus@mail.test", "old12345", answer)));
        final CompleteRegistrationActivity completeScreen = enterCodeAndPassword("gus@mail.test", 1, "new12345");
        // The complete screen finishes once the new password is accepted.
        Host.waitFor(completeScreen::isFinishing);

        // Logging in with the new password proves it replaced the old one.
        assertEquals("ok", Host.answer(answer -> new UserController().login("gus@mail.test", "new12345", answer)));
    }
}
