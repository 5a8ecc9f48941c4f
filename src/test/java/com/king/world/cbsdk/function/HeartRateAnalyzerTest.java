/*
 * Feeds a synthetic ECG through HeartRateAnalyzer and checks the rate it reports to its callback
 * and the file it saves.
 */
package com.king.world.cbsdk.function;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.king.world.runto.AppRunner;

import java.io.File;
import java.nio.file.Files;

/** The ECG analyzer: the heart rate from the watch's ECG stream, and the saved recording. */
@RunWith(AppRunner.class)
public class HeartRateAnalyzerTest {

    @Test
    public void reportsTheHeartRateAndSavesTheRecording() throws Exception {
        // A one-element array lets the anonymous callback store the rate, since captured locals
        // must be effectively final.
        final int[] rate = {0};
        HeartRateAnalyzer analyzer = new HeartRateAnalyzer(true, new AnalyzeCallback() {
            @Override
            public void refreshHeartRateUi(int heartRate, PointF[] dataBuff) {
                rate[0] = heartRate;
            }

            @Override
            public void refreshBloodPressureUi(PointF[] dataBuff) {
            }

            @Override
            public void refreshBreatheUi(int r, int[] dataBuf) {
            }
        });
        analyzer.start();
        // 250 samples a second, a beat every 200 samples: 75 beats a minute
        byte[] ecg = new byte[2500];
        for (int i = 0; i < ecg.length; i++) {
            // The first 5 of every 200 samples are peaks, and 200 is stored as the signed byte
            // -56; 2500 samples are 10 seconds at 250 a second.
            ecg[i] = (byte) (i % 200 < 5 ? 200 : 20);
        }
        analyzer.addData(ecg);
        analyzer.finish();

        assertEquals(75, rate[0]);
        // The saved file must hold the fed bytes unchanged.
        assertArrayEquals(ecg, Files.readAllBytes(new File(analyzer.getSavePath()).toPath()));
    }
}
