package com.king.world.runto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.king.world.runto.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.watch.StandInWatch;

/** On connecting, the app asks the watch which firmware updates it takes. */
@RunWith(AppRunner.class)
public class FirmwareTypeTest {

    @Test
    public void firmwareTypesComeFromTheWatchsBitmask() throws Exception {
        final MainActivity main = Host.startWith(new StandInWatch("00:11:22:33:47:01", "KW28", "2.05").fotaType(0x0A));
        // Waiting on the FBin flag also waits for the watch's answer, so the other three flags are
        // read only after the answer has been handled.
        Host.waitFor(() -> ReflectionHelpers.<Boolean>getField(main, "mIsSupportFBinFota"));
        assertTrue(ReflectionHelpers.<Boolean>getField(main, "mIsSupportSeparateBinFota"));
        assertFalse(ReflectionHelpers.<Boolean>getField(main, "mIsSupportRenbeVexFota"));
        assertFalse(ReflectionHelpers.<Boolean>getField(main, "mIsSupportUsbCableFota"));
    }

    @Test
    public void aWatchWithoutFirmwareTypesIsReported() throws Exception {
        final MainActivity main = Host.startWith(new StandInWatch("00:11:22:33:47:02", "KW28", "2.05").fotaType(0));
        // A zero mask sets no flag, so this test waits for the failure toast instead and then
        // checks that FBin stayed false.
        Host.waitFor(() -> ShadowToast.showedToast(main.getString(R.string.get_fota_type_failed)));
        assertFalse(ReflectionHelpers.<Boolean>getField(main, "mIsSupportFBinFota"));
    }
}
