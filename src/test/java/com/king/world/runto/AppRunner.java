package com.king.world.runto;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import standin.backend.SharedBackend;

/**
 * Runs the app under Robolectric with the replacement backend running in this JVM: the
 * "runto.backend" setting points the app's fixed backend hosts at it. Each test starts as a new
 * process would: the singletons that hold an earlier test's application, screens, listeners or
 * background work are dropped after each test, before the next test's Application is created,
 * the BLE watch's connected flag is cleared, and no earlier test's watch is in reach.
 */
public class AppRunner extends RobolectricTestRunner {

    private static final String[][] SINGLETONS = {
            {"com.garsavan.library.interfaces.HttpRequestManager", "httpRequestManager"},
            {"com.king.world.runto.application.ActivityManager", "instance"},
            {"com.mediatek.ctrl.fota.common.FotaOperator", "instance"},
            {"com.king.world.runto.application.MyApplication", "codeLastTime"},
            {"com.king.world.runto.activity.MainActivity", "r08IsConnected"},
            {"com.garsavan.library.interfaces.ThreadPoolFactory", "commonThreadPool"},
    };

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            System.setProperty("runto.backend", SharedBackend.start());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin.backend").build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return FreshProcess.class;
    }

    /**
     * Drops the singletons after each test: Robolectric creates the next test's Application
     * before {@link #beforeTest}, and its start must not find this test's.
     */
    public static class FreshProcess extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            super.afterTest(method);
            for (String[] singleton : SINGLETONS) {
                try {
                    Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                    field.setAccessible(true);
                    Object old = field.get(null);
                    if (old instanceof java.util.concurrent.ExecutorService) {
                        ((java.util.concurrent.ExecutorService) old).shutdownNow();
                    }
                    field.set(null, field.getType() == long.class ? (Object) 0L : field.getType() == boolean.class ? (Object) false : null);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            // the vendor SDK keeps its instance (the app's controllers joined it at its start),
            // but no watch of an earlier test is in reach or connected
            try {
                Class<?> wearables = Class.forName("com.mediatek.wearable.WearableManager");
                Object manager = wearables.getMethod("getInstance").invoke(null);
                for (String[] value : new String[][]{{"watch", null}, {"remoteDevice", null}, {"state", "5"}}) {
                    Field field = wearables.getDeclaredField(value[0]);
                    field.setAccessible(true);
                    field.set(manager, value[1] == null ? null : (Object) Integer.valueOf(value[1]));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
