/*
 * Stand-in for the camera QR scanner library's CaptureActivity (the camera is a device, which
 * can't be had). The text it "scans" is the one that the person running the app gives it in the
 * system property "scanner.text" (the code printed on the watch); once the screen is up it hands
 * that text to handleDecode, which the screen that extends it overrides.
 */
package cn.hugo.android.scanner;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

public class CaptureActivity extends Activity {

    /** Set by the caller before the scanner opens; the scanner screen reads it. */
    public static boolean fanseflag = false;

    private boolean decoded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String text = System.getProperty("scanner.text");
        if (!decoded && !TextUtils.isEmpty(text)) {
            decoded = true;
            handleDecode(text);
        }
    }

    /** Called with the scanned text. */
    public void handleDecode(String text) {
    }
}
