package com.king.world.runto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.king.world.runto.activity.AlarmClockActivity;
import com.king.world.runto.activity.ChangeDeviceNameActivity;
import com.king.world.runto.activity.FindDeviceActivity;
import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.activity.SettingActivity;
import com.king.world.runto.activity.TargetListActivity;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.watch.StandInWatch;

/** What the phone's screens set on the connected watch, and the step goal kept once
 * the watch acknowledges it. */
@RunWith(AppRunner.class)
public class WatchSettingsTest {

    private StandInWatch watch;

    @Before
    public void connect() throws Exception {
        watch = new StandInWatch("00:11:22:33:44:88", "KW28", "2.05").attach();
        WearableManager.getInstance().setRemoteDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:88"));
        WearableManager.getInstance().connect();
        // Every test starts only once the manager reports the watch available.
        Host.waitFor(() -> WearableManager.getInstance().isAvailable());
    }

    /**
     * Matches a frame that ends in a space plus the command and ignores what comes before it. For
     * example, the frame 0 0 21 SET,0,06:45|1000100|1 matches SET,0,06:45|1000100|1.
     */
    private boolean sent(String command) {
        return watch.received().stream().anyMatch(frame -> frame.endsWith(" " + command));
    }

    @Test
    public void findWatchRingsItUntilStopped() throws Exception {
        FindDeviceActivity screen = Robolectric.buildActivity(FindDeviceActivity.class).setup().get();
        // Opening the screen alone is expected to raise the watch's alert level to 2, and the stop
        // click must bring it back to 0.
        Host.waitFor(() -> watch.alertLevel() == 2);
        screen.findViewById(R.id.tv_stop).performClick();
        Host.waitFor(() -> watch.alertLevel() == 0);
    }

    @Test
    public void renameReachesTheWatchAndIsKept() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChangeDeviceNameActivity.class).putExtra("name", "KW28");
        ChangeDeviceNameActivity screen = Robolectric.buildActivity(ChangeDeviceNameActivity.class, open).setup().get();
        ((EditText) screen.findViewById(R.id.ed_name)).setText("Runner");
        ((Button) screen.findViewById(R.id.btn_right)).performClick();
        // Waits for the screen to finish, then checks both the watch and the stored name.
        Host.waitFor(screen::isFinishing);
        assertEquals("Runner", watch.name());
        assertEquals("Runner", SharedPreferencesUtils.getDeviceName());
    }

    @Test
    public void alarmIsSentWithItsDaysAndSwitch() throws Exception {
        AlarmClockActivity screen = Robolectric.buildActivity(AlarmClockActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.tv_time)).setText("06:45");
        // The expected frame has 1 in the first and fifth of its seven day places, for the button1
        // and button5 clicks. Its final 1 is the switch set by the iv_clock click.
        screen.findViewById(R.id.iv_clock).performClick();
        screen.findViewById(R.id.button1).performClick();
        screen.findViewById(R.id.button5).performClick();
        screen.findViewById(R.id.btn_right).performClick();
        Host.waitFor(() -> sent("SET,0,06:45|1000100|1"));
        // Also checks the fields before the command, which sent() ignores. On failure, the message
        // shows every received frame.
        assertTrue(watch.received().toString(), watch.received().toString().contains("0 0 21 SET,0,06:45|1000100|1"));
    }

    @Test
    public void stepGoalIsKeptOnceTheWatchAcknowledgesIt() throws Exception {
        // Protocol type 2 is stored before the screen is built.
        SharedPreferencesUtils.setBtProtocolType("2");
        TargetListActivity screen = Robolectric.buildActivity(TargetListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // Item 12 is the entry the wait below expects to give a goal of 10000.
        list.performItemClick(null, 12, 12);
        screen.findViewById(R.id.btn_right).performClick();
        Host.waitFor(() -> "10000".equals(SharedPreferencesUtils.getStepGoal()));
        assertTrue(sent("SET,23,10000"));
    }

    @Test
    public void screenSavingSwitchSetsTheWatchsNightScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens settings with the intent produced by a click on the profile row rlyt_setting.
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, Host.openProfileRow(main, R.id.rlyt_setting).intent).setup().get();
        ((Switch) screen.findViewById(R.id.sw_screen)).setChecked(true);
        // Switch on is expected to send a night window of 22:00 to 9:00. Switch off sends 22:00 to
        // 23:00 and stores isScreen as false.
        Host.waitFor(() -> sent("SET,21,22:00,9:00"));
        ((Switch) screen.findViewById(R.id.sw_screen)).setChecked(false);
        Host.waitFor(() -> sent("SET,21,22:00,23:00"));
        assertEquals(false, SharedPreferencesUtils.isScreen());
    }
}
