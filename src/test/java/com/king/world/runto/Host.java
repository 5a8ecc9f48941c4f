package com.king.world.runto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.garsavan.library.system.widget.TabView;

import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.controller.LocationController;
import com.king.world.runto.controller.UserController;
import com.king.world.runto.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import standin.watch.StandInWatch;

/** Waits in the app's host for work that crosses threads (network answers, posted callbacks). */
public final class Host {

    private Host() {
    }

    /** Runs the main looper, its clock going on 50 ms a turn, until the condition holds; fails
     * after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the screen starts another, and returns the intent it started. */
    public static Intent waitForStart(final Activity screen) throws Exception {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Waits until the app's start has stored the backend's URL config. */
    public static void awaitUrlConfig() throws Exception {
        final String backend = System.getProperty("runto.backend");
        waitFor(() -> SharedPreferencesUtils.getUrlConfig().getLocalLogin().startsWith(backend));
    }

    /** Logs in as the guest account of a device (the backend's third-party login, channel 9). */
    public static void logInGuest(String deviceId) throws Exception {
        awaitUrlConfig();
        new UserController().otherLogin(deviceId, "9", new UserController.UserCallbackListener() {
            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onSuccess(Object object) {
            }
        });
        waitFor(SharedPreferencesUtils::isLogin);
    }

    /** Puts the watch in reach as the paired one, with Bluetooth on, and starts the main screen. */
    public static MainActivity startWith(StandInWatch watch) {
        return start(watch).get();
    }

    /** As startWith, answering the main screen's controller, to stop it later. */
    public static ActivityController<MainActivity> start(StandInWatch watch) {
        watch.attach();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SharedPreferencesUtils.setDeviceMacAddress(watch.getDevice().getAddress());
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Taps a tab of the main screen: 0 Track, 1 Steps, 2 Health, 3 Profile. */
    public static void openTab(MainActivity main, int tab) throws Exception {
        final ViewGroup bar = (ViewGroup) ((TabView) main.findViewById(R.id.tabView)).getChildAt(1);
        waitFor(() -> bar.getChildCount() == 4);
        bar.getChildAt(tab).performClick();
    }

    /** Taps a row of the main screen's Profile tab; answers the screen that the row started. */
    public static ShadowActivity.IntentForResult openProfileRow(MainActivity main, int row) throws Exception {
        openTab(main, 3);
        waitFor(() -> main.findViewById(row) != null);
        main.findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Takes the phone off its network, or puts it back on Wi-Fi. */
    public static void setOnline(boolean online) {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Uploads the phone's fixes as its location service does: count fixes 0.0003 degrees apart
     * northwards from lat, lng, a second apart, the last a second ago. */
    public static void uploadFixes(double lat, double lng, int count) throws Exception {
        final AtomicInteger uploaded = new AtomicInteger();
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < count; i++) {
            new LocationController().uploadLocation(lat + i * 0.0003, lng, 1.5f, now - count + i, 520,
                    new LocationController.LocationCallbackListener() {
                        @Override
                        public void onFail(String error) {
                        }

                        @Override
                        public void onSuccess(Object result) {
                            uploaded.incrementAndGet();
                        }
                    });
            waitFor(() -> true);
        }
        waitFor(() -> uploaded.get() == count);
    }

    /** Makes a UserController call and waits for its answer: "ok", or "fail" and the message. */
    public static String answer(Consumer<UserController.UserCallbackListener> call) throws Exception {
        final AtomicReference<String> result = new AtomicReference<>();
        call.accept(new UserController.UserCallbackListener() {
            @Override
            public void onFail(String msg) {
                result.set("fail " + msg);
            }

            @Override
            public void onSuccess(Object object) {
                result.set("ok");
            }
        });
        waitFor(() -> result.get() != null);
        return result.get();
    }
}
