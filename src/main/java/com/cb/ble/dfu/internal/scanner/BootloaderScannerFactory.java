package com.cb.ble.dfu.internal.scanner;

import android.os.Build;

public class BootloaderScannerFactory {

	/**
	 * Creates the scanner based on current SDK version. The new Scanning API was
	 * introduced in Lollipop.
	 * 
	 * @return an object used to scan for device in bootloader mode
	 */
	public static BootloaderScanner getScanner() {
		// Checked at runtime, so each device gets the scanner matching its own API level; below 21
		// the JB variant is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return new BootloaderScannerJB();
		} else {
			return new BootloaderScannerLollipop();
		}
	}
}
