package com.king.world.runto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.king.world.runto.activity.AboutYouActivity;
import com.king.world.runto.activity.FeedbackActivity;
import com.king.world.runto.controller.UserController;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import standin.watch.StandInWatch;

/** J10 and J12: the profile saved to the backend and the watch, and feedback sent. */
@RunWith(AppRunner.class)
public class ProfileTest {

    private static void call(final String what, final AtomicReference<String> result, Runnable request) throws Exception {
        result.set(null);
        request.run();
        Host.waitFor(() -> result.get() != null);
        assertEquals(what, "ok", result.get());
    }

    private static UserController.UserCallbackListener into(final AtomicReference<String> result) {
        return new UserController.UserCallbackListener() {
            @Override
            public void onFail(String msg) {
                result.set("fail " + msg);
            }

            @Override
            public void onSuccess(Object object) {
                result.set("ok");
            }
        };
    }

    private String email;

    @Before
    public void signUp() throws Exception {
        final String backend = System.getProperty("runto.backend");
        Host.waitFor(() -> SharedPreferencesUtils.getUrlConfig().getModifyUserInfo().startsWith(backend));
        final AtomicReference<String> result = new AtomicReference<>();
        email = "user" + System.nanoTime() + "@mail.test";
        call("register", result, () -> new UserController().register(email, "secret12", into(result)));
        call("login", result, () -> new UserController().login(email, "secret12", into(result)));
    }

    @Test
    public void savedProfileReachesTheBackendAndTheWatch() throws Exception {
        StandInWatch watch = new StandInWatch("00:11:22:33:44:99", "KW28", "2.05").attach();
        WearableManager.getInstance().setRemoteDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:99"));
        WearableManager.getInstance().connect();
        SharedPreferencesUtils.setBtProtocolType("1");
        SharedPreferencesUtils.setStepGoal("8000");

        AboutYouActivity screen = Robolectric.buildActivity(AboutYouActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed_name)).setText("Hana");
        ((TextView) screen.findViewById(R.id.tv_age)).setText("30");
        ((TextView) screen.findViewById(R.id.tv_weight)).setText("70kg");
        ((TextView) screen.findViewById(R.id.tv_height)).setText("175cm");
        ((TextView) screen.findViewById(R.id.tv_gender)).setText(screen.getString(R.string.female));
        screen.findViewById(R.id.btn_save).performClick();
        Host.waitFor(() -> watch.received().stream().anyMatch(frame -> frame.contains("SET,10,8000|")));
        assertTrue(watch.received().toString(), watch.received().toString().contains("SET,10,8000|0|175|70"));

        Host.waitFor(() -> "Hana".equals(SharedPreferencesUtils.getNickname()));

        // the backend keeps what was saved: a new login brings it back
        SharedPreferencesUtils.setNickname("");
        SharedPreferencesUtils.setHeight("0");
        final AtomicReference<String> result = new AtomicReference<>();
        call("login again", result, () -> new UserController().login(email, "secret12", into(result)));
        assertEquals("Hana", SharedPreferencesUtils.getNickname());
        assertEquals("175", SharedPreferencesUtils.getHeight());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        screen.findViewById(R.id.btn_type2).performClick();
        ((EditText) screen.findViewById(R.id.ed_content)).setText("The night screen is too bright");
        ((EditText) screen.findViewById(R.id.ed_contact)).setText("me@mail.test");
        screen.findViewById(R.id.btn_submit).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }
}
