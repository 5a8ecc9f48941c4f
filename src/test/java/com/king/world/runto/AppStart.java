package com.king.world.runto;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.world.runto.activity.Guide1Activity;
import com.king.world.runto.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import standin.watch.StandInWatch;

/**
 * The app's start in its host (README, "Start the app"): Robolectric creates the Application that
 * the manifest names, with the replacement backend running in this JVM, then the launcher
 * activity, and this prints what the screen shows. With "watch.*" properties a stand-in watch is in
 * reach and its address stored, so the main screen connects it.
 */
@RunWith(AppRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        final String backend = System.getProperty("runto.backend");
        Host.waitFor(() -> SharedPreferencesUtils.getUrlConfig().getLocalLogin().startsWith(backend));
        System.out.println("backend " + backend + ": URL config stored");
        StandInWatch watch = StandInWatch.fromSystemProperties();
        if (watch != null) {
            watch.attach();
            SharedPreferencesUtils.setDeviceMacAddress(watch.getDevice().getAddress());
            Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(Guide1Activity.class, launch).setup().get();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        if (screen.isFinishing() && next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        Host.waitFor(() -> true);
        System.out.println("screen " + screen.getClass().getSimpleName() + " shows:");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
