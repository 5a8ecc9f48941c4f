/*
 * Each test starts from a newly registered e-mail account that has logged in through the backend.
 * The first test saves the About-you profile and checks the frame the watch receives, then checks
 * that a fresh login restores the saved values. The second test takes an avatar through the camera
 * and crop intents, writing small JPEGs where those screens would. The third test sends feedback
 * and logs out from the Profile tab's settings.
 */
package com.king.world.runto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import android.bluetooth.BluetoothAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavan.library.system.widget.uploadPic.FileUtil;
import com.king.world.runto.activity.AboutYouActivity;
import com.king.world.runto.activity.FeedbackActivity;
import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.activity.SettingActivity;
import com.king.world.runto.controller.UserController;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.watch.StandInWatch;

/** The profile saved to the backend and the watch, the camera's photo as the
 * avatar, and the settings of the Profile tab: feedback sent, logout. */
@RunWith(AppRunner.class)
public class ProfileTest {

    /**
     * The account address is unique for each test, set in signUp.
     */
    private String email;

    @Before
    public void signUp() throws Exception {
        Host.awaitUrlConfig();
        // nanoTime makes each address new, so registration does not meet an account the backend
        // already holds.
        email = "user" + System.nanoTime() + "@mail.test";
        // Registering and then logging in must both answer "ok" before any test runs.
        assertEquals("ok", Host.answer(answer -> new UserController().register(email, "secret12", answer)));
        assertEquals("ok", Host.answer(answer -> new UserController().login(email, "secret12", answer)));
    }

    @Test
    public void savedProfileReachesTheBackendAndTheWatch() throws Exception {
        // The watch is attached, set as the remote device and connected directly, without going
        // through the main screen.
        StandInWatch watch = new StandInWatch("00:11:22:33:44:99", "KW28", "2.05").attach();
        WearableManager.getInstance().setRemoteDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:99"));
        WearableManager.getInstance().connect();
        // The step goal 8000 set here is the value the frame asserted below begins with.
        SharedPreferencesUtils.setBtProtocolType("1");
        SharedPreferencesUtils.setStepGoal("8000");

        AboutYouActivity screen = Robolectric.buildActivity(AboutYouActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed_name)).setText("Hana");
        ((TextView) screen.findViewById(R.id.tv_age)).setText("30");
        ((TextView) screen.findViewById(R.id.tv_weight)).setText("70kg");
        ((TextView) screen.findViewById(R.id.tv_height)).setText("175cm");
        ((TextView) screen.findViewById(R.id.tv_gender)).setText(screen.getString(R.string.female));
        screen.findViewById(R.id.btn_save).performClick();
        // The test waits for any frame carrying the goal, then checks the whole frame: 175 and 70
        // come from the "175cm" and "70kg" fields without their units. The assert message lists
        // every frame received.
        Host.waitFor(() -> watch.received().stream().anyMatch(frame -> frame.contains("SET,10,8000|")));
        assertTrue(watch.received().toString(), watch.received().toString().contains("SET,10,8000|0|175|70"));

        // The nickname is stored locally once saving has finished.
        Host.waitFor(() -> "Hana".equals(SharedPreferencesUtils.getNickname()));

        // the backend keeps what was saved: a new login brings it back
        SharedPreferencesUtils.setNickname("");
        // The local copies are cleared, so only the login's answer can bring the saved values
        // back.
        SharedPreferencesUtils.setHeight("0");
        assertEquals("ok", Host.answer(answer -> new UserController().login(email, "secret12", answer)));
        assertEquals("Hana", SharedPreferencesUtils.getNickname());
        assertEquals("175", SharedPreferencesUtils.getHeight());
    }

    @Test
    public void cameraPhotoIsCroppedAndUploadedAsTheAvatar() throws Exception {
        // With a camera feature present, the photo menu offers the photograph option.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        AboutYouActivity screen = Robolectric.buildActivity(AboutYouActivity.class).setup().get();
        screen.findViewById(R.id.iv_camera).performClick();
        // The option is in the popup window that the camera icon opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llyt_photograph).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        // The raw photo file is written before the result is delivered, as the camera app would
        // have written it.
        photo(FileUtil.getHeadPhotoFileRaw());

        // The result carries no data, so the screen has to work from the file on disk.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivity();
        // The crop input is a content URI, and its first 43 characters are exactly the app's
        // file-provider authority with its scheme.
        assertEquals("content://com.king.world.runto.fileprovider", crop.getData().toString().substring(0, 43));
        // The crop output is written in the head-photo directory under the name the screen reads.
        photo(new File(FileUtil.getHeadPhotoDir(), "user_photo_temp.jpg"));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        // The avatar is stored only after the cropped picture has been uploaded.
        Host.waitFor(() -> !TextUtils.isEmpty(SharedPreferencesUtils.getAvatar()));
    }

    /** What the camera and the crop screen write: a small picture. */
    private static void photo(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40x40 bitmap compressed as JPEG at quality 90 is enough for the screen to decode.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void settingsFromTheProfileTabSendFeedbackAndLogOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the row returns the intent that the main screen started for a result.
        ShadowActivity.IntentForResult open = Host.openProfileRow(main, R.id.rlyt_setting);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open.intent).setup().get();

        settings.findViewById(R.id.rlyt_feedback).performClick();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.btn_type2).performClick();
        ((EditText) screen.findViewById(R.id.ed_content)).setText("The night screen is too bright");
        ((EditText) screen.findViewById(R.id.ed_contact)).setText("me@mail.test");
        // The success toast means the backend accepted the feedback of the chosen type.
        screen.findViewById(R.id.btn_submit).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.btn_logout).performClick();
        // Robolectric does not pass a result between activities built separately, so the settings
        // screen's result code and intent are handed to the main screen here.
        shadowOf(main).receiveResult(open.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // After logout, the name view falls back to the not-logged-in text.
        assertEquals(main.getString(R.string.not_login), ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertFalse(SharedPreferencesUtils.isLogin());
    }
}
