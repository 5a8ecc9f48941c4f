/*
 * Connects a StandInWatch to MainActivity before each test and waits until the Bluetooth protocol
 * type stored in preferences reads "2". Each test pushes "SET,<function>,<state>" frames from the
 * watch, checks what the phone did, and looks for the matching "RET,..." acknowledgements among
 * the frames the watch received.
 */
package com.king.world.runto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.garsavan.library.system.widget.camera.CameraActivity;
import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.watch.StandInWatch;

/** What the watch starts on the phone: find the phone, the remote camera. */
@RunWith(AppRunner.class)
public class WatchActionsTest {

    private StandInWatch watch;
    private MainActivity main;

    @Before
    public void connect() throws Exception {
        watch = new StandInWatch("00:11:22:33:44:66", "KW28", "2.05");
        main = Host.startWith(watch);
        Host.waitFor(() -> "2".equals(SharedPreferencesUtils.getBtProtocolType()));
    }

    @Test
    public void findPhoneRingsAndVibratesUntilTheWatchStopsIt() throws Exception {
        // A media duration of 1000 ms gives the ringing player a source it can prepare under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);

        watch.push("SET,40,1");
        Host.waitFor(() -> shadowOf(vibrator).isVibrating());
        // The acknowledgement echoes the command, so "RET,SET,40,1" answers the start.
        Host.waitFor(() -> watch.received().toString().contains("RET,SET,40,1"));

        watch.push("SET,40,0");
        Host.waitFor(() -> watch.received().toString().contains("RET,SET,40,0"));
        // Once the stop is acknowledged, the vibrator must already be off.
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void cameraOpensAndClosesOnTheWatchesCommands() throws Exception {
        watch.push("SET,14,1");
        Host.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());

        watch.push("SET,14,0");
        // Both camera commands are acknowledged as "RET,SET,14,1", so a second such frame marks
        // that the close was handled.
        Host.waitFor(() -> acknowledgements("RET,SET,14,1") == 2);
    }

    private long acknowledgements(String ack) {
        // Matching the ending after a space ignores whatever precedes the acknowledgement in each
        // frame.
        return watch.received().stream().filter(frame -> frame.endsWith(" " + ack)).count();
    }
}
