package com.king.world.runto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.king.world.runto.activity.ChooseDeviceActivity;
import com.king.world.runto.activity.DeviceConenectOkActivity;
import com.king.world.runto.activity.Guide1Activity;
import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.activity.MyCaptrueActivity;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.watch.StandInWatch;

/** From the guide, the watch model and the scanned watch code connect the watch, and
 * skipping signs in as the device's guest and opens the main screen; a watch out of reach is told. */
@RunWith(AppRunner.class)
public class PairingTest {

    @Test
    public void scannedWatchIsConnectedAndSkipOpensTheMainScreen() throws Exception {
        // Skipping signs in against the backend, so the URL config must already be stored.
        Host.awaitUrlConfig();
        // The watch's address matches the scanned code, which writes it with dashes instead of
        // colons.
        new StandInWatch("00:11:22:33:49:01", "KW28", "2.05").attach();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The scanner needs the camera, so granting the permission keeps the path from stopping at
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        Guide1Activity guide = Robolectric.buildActivity(Guide1Activity.class).setup().get();
        // The scanned code holds the model and the address, and the stored address comes back in
        // colon form.
        MyCaptrueActivity scanner = scan(guide, R.id.rlyt_watch1, "KW28 00-11-22-33-49-01");
        assertEquals("00:11:22:33:49:01", SharedPreferencesUtils.getDeviceMacAddress());
        // The connect-ok screen is checked only once the wearable manager reports itself
        // available.
        Host.waitFor(() -> WearableManager.getInstance().isAvailable());
        Intent connected = shadowOf(scanner).getNextStartedActivity();
        assertEquals(DeviceConenectOkActivity.class.getName(), connected.getComponent().getClassName());

        // The connect-ok screen is built from the scanner's own intent, so it gets whatever extras
        // the scanner passed.
        DeviceConenectOkActivity ok = Robolectric.buildActivity(DeviceConenectOkActivity.class, connected).setup().get();
        ok.findViewById(R.id.btn_skip).performClick();
        Intent main = Host.waitForStart(ok);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(SharedPreferencesUtils.isLogin());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void watchNotInReachIsToldAndTheScannerStays() throws Exception {
        // No watch is attached here, so the address ending in 49-02 is out of reach.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Guide1Activity guide = Robolectric.buildActivity(Guide1Activity.class).setup().get();
        MyCaptrueActivity scanner = scan(guide, R.id.rlyt_watch1, "KW28 00-11-22-33-49-02");
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(scanner.getString(R.string.watch_not_connected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertFalse(scanner.isFinishing());
    }

    /** Guide "use" (camera allowed), the watch model, then the scanner reads the watch's code. */
    static MyCaptrueActivity scan(Guide1Activity guide, int model, String code) {
        // Tapping "use" starts the model-choice screen, which is built from the intent the guide
        // started.
        guide.findViewById(R.id.btn_use).performClick();
        ChooseDeviceActivity choice = Robolectric.buildActivity(ChooseDeviceActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        choice.findViewById(model).performClick();
        // The property is read while the scanner is set up, and the finally clears it even if
        // setup throws, so later tests do not see it.
        System.setProperty("scanner.text", code);
        try {
            return Robolectric.buildActivity(MyCaptrueActivity.class, shadowOf(choice).getNextStartedActivity()).setup().get();
        } finally {
            System.clearProperty("scanner.text");
        }
    }
}
