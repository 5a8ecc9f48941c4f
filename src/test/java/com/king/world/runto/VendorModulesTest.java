/*
 * Exercises five vendored modules through their public calls inside the Robolectric app: the
 * heart-rate profile, the watch app installer, the BLE firmware check, the FOTA update flow and
 * the SDK file logger. Each test drives one module and then waits on a listener result, a list or
 * a log file. SharedBackend serves the version file that the firmware check reads, and
 * StandInWatch answers the installer over the connection. The nested Answers and Heard classes
 * turn listener callbacks into strings in a CopyOnWriteArrayList, which the test can poll while
 * callbacks add to it from another thread.
 */
package com.king.world.runto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;

import com.cytedor.fota.GmFotaService;
import com.cytedor.handler.ErHandler;
import com.cytedor.handler.GmBasicHandler;
import com.mediatek.leprofiles.hr.HeartRateClientProxy;
import com.mediatek.wearable.VxpControllerChangeListener;
import com.mediatek.wearable.VxpInstallController;
import com.mediatek.wearable.WearableManager;
import com.mediatek.wearableProfiles.WearableClientProfileManager;
import com.norrifen.sdk.update.UpdateInfo;
import com.norrifen.sdk.update.UpdateManager;
import com.renbevex.app.Event;
import com.renbevex.app.EventVar;
import com.renbevex.client.ClientService;
import com.tencent.open.log.LogConstants;
import com.tencent.open.log.SdkLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.SharedBackend;
import standin.watch.StandInWatch;

/** The vendored modules' jobs, through their public calls, with the project's
 * stand-ins as host, watch and backend. */
@RunWith(AppRunner.class)
public class VendorModulesTest {

    @Test
    public void heartRateProfileReportsRatesAbove127() throws Exception {
        AtomicInteger bpm = new AtomicInteger();
        HeartRateClientProxy.getInstance().registerHRListener(bpm::set);
        // 0x2A37 is the standard Bluetooth Heart Rate Measurement characteristic, registered for
        // notification.
        BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(
                UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // A flags byte of 0 marks the rate as one unsigned byte; (byte) 150 is -106 as a Java
        // byte, so a listener getting 150 shows the profile reads it unsigned.
        measurement.setValue(new byte[]{0x00, (byte) 150});
        // The gatt argument is null; only the characteristic carries the measurement.
        WearableClientProfileManager.getWearableClientProfileManager().onCharacteristicChanged(null, measurement);
        assertEquals(150, bpm.get());
    }

    @Test
    public void watchAppInstallAnswerReachesTheListener() throws Exception {
        // The watch is attached before setRemoteDevice and connect, so the connection finds it at
        // that address.
        new StandInWatch("00:11:22:33:47:01", "KW28", "2.05").attach();
        WearableManager.getInstance().setRemoteDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:47:01"));
        WearableManager.getInstance().connect();
        List<String> answers = new CopyOnWriteArrayList<>();
        VxpInstallController.getInstance().init();
        VxpInstallController.addListener(new Answers(answers));
        VxpInstallController.getInstance().sendVxpInstall("clock.vxp", new byte[64], VxpInstallController.SMARTWATCH_VXP_TYPE_INSTALL);
        // The watch's "mre_installer 1" frame is expected to reach the listener as result true
        // with code 1.
        WearableManager.getInstance().onWatchFrame("mre_installer 1".getBytes());
        Host.waitFor(() -> !answers.isEmpty());
        assertEquals("install clock.vxp true 1", answers.get(0));
    }

    @Test
    public void bleFirmwareCheckReadsTheVersionListFromTheBackend() throws Exception {
        // The version list is placed under product 8001, matching the "R8001" passed below.
        SharedBackend.putFile("packages_ota/8001/ble_version_multi.xml", ("<products><product name=\"8001\"><fileName>r08_1_2</fileName>"
                + "<versionName>1.2</versionName><downloadUrl>http://ota.test/r08_1_2.zip</downloadUrl></product></products>")
                .getBytes(StandardCharsets.UTF_8));
        AtomicReference<UpdateInfo> found = new AtomicReference<>();
        UpdateManager.checkBleUpdate(RuntimeEnvironment.getApplication(), "R8001", "1.0", found::set);
        Host.waitFor(() -> found.get() != null);
        // The file name is the last segment of the download URL, and version 1.2 against the
        // current 1.0 makes needUpdateBle true.
        assertEquals("r08_1_2.zip", found.get().getFileName());
        assertTrue(UpdateManager.needUpdateBle(found.get()));
    }

    @Test
    public void startedUpdateCheckHearsTheNetworkErrorAndNoPackageEndsTheFlow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> heard = new CopyOnWriteArrayList<>();
        // initGmFota comes before startCheckFw, which starts the check.
        GmFotaService.initGmFota(app, "dev-1", "brand", "KW28", "2.05");
        GmFotaService.startCheckFw(new Heard(heard));
        // The app may start other services first, so intents are taken until the ClientService one
        // turns up.
        Intent check = shadowOf(app).getNextStartedService();
        while (!ClientService.class.getName().equals(check.getComponent().getClassName())) {
            check = shadowOf(app).getNextStartedService();
        }
        // Robolectric only records started services, so the ClientService is built and started by
        // hand with the recorded intent.
        Robolectric.buildService(ClientService.class, check).create().startCommand(0, 1);
        Host.waitFor(() -> !heard.isEmpty());
        // The check gets no network reply, so exactly one "net error" is heard.
        assertEquals("[net error]", heard.toString());

        heard.clear();
        // A session failure whose error is ERR_TYPE_DM_NO_PKG must be reported as success and end
        // the running flow.
        new ErHandler(app).dispatch(new Event("DMA_MSG_SESS_FAILURE").addVar(new EventVar("DMA_VAR_ERROR", String.valueOf(ErHandler.ERR_TYPE_DM_NO_PKG))));
        Host.waitFor(() -> !heard.isEmpty());
        assertEquals("[success]", heard.toString());
        assertFalse(GmBasicHandler.flowIsRunning());
    }

    @Test
    public void fileLoggerKeepsTheLinesWrittenBeforeRelease() throws Exception {
        SdkLogger.info("qq", "sign-in started");
        SdkLogger.warn("qq", "token refreshed");
        // Both lines are written before release, and the check reads them from LOG_TAG.log under
        // the app's files directory in LOG_DIR.
        SdkLogger.release();
        File log = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), LogConstants.LOG_DIR), LogConstants.LOG_TAG + ".log");
        // The file is polled for the later line first; the earlier one is then expected to be
        // there too.
        Host.waitFor(() -> log.exists() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("token refreshed"));
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("sign-in started"));
    }

    /** Keeps the install answers as "install name ok code". */
    private static final class Answers implements VxpControllerChangeListener {
        private final List<String> answers;

        Answers(List<String> answers) {
            this.answers = answers;
        }

        @Override
        public void notifyVxpInstallResult(String name, boolean result, int code) {
            // Only install results are kept, in the form "install <name> <result> <code>"; the
            // other callbacks are ignored.
            answers.add("install " + name + " " + result + " " + code);
        }

        @Override
        public void notifyConnectionChanged(int state) {
        }

        @Override
        public void notifyProgressChanged(float progress) {
        }

        @Override
        public void notifyAllVxpUninstallResult(boolean result) {
        }

        @Override
        public void notifyVxpUninstallResult(String name, boolean result) {
        }

        @Override
        public void notifyVxpListStatus(String[] names, Integer[] status) {
        }

        @Override
        public void notifyDeleteResult(String name, boolean result) {
        }

        @Override
        public void notifyAllVxpList(String[] names) {
        }

        @Override
        public void notifyVxpPermissionStatus(String name, boolean granted, int permission, int status) {
        }

        @Override
        public void notifyVxpPermissionSettingResult(String name, boolean result) {
        }
    }

    /** Keeps what the update flow reports. */
    private static final class Heard implements GmFotaService.IGmFotaCallBack {
        private final List<String> heard;

        Heard(List<String> heard) {
            this.heard = heard;
        }

        @Override
        public void onProgress() {
            // Each callback that the test can observe adds one fixed word, so the list's toString
            // shows the order of events, e.g. "[net error]".
            heard.add("progress");
        }

        @Override
        public void onDebug(String info) {
        }

        @Override
        public void onDownloading(int progress) {
            heard.add("downloading");
        }

        @Override
        public void onSuccess(GmFotaService fotaSvr) {
            heard.add("success");
        }

        @Override
        public void onSysError() {
            heard.add("sys error");
        }

        @Override
        public void onNetError() {
            heard.add("net error");
        }
    }
}
