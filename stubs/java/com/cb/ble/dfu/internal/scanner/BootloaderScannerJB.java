/*
 * Stand-in for the firmware-flash library's BootloaderScannerJB (the watch in bootloader mode is a device that
 * can't be had here).
 */
package com.cb.ble.dfu.internal.scanner;

public class BootloaderScannerJB implements BootloaderScanner {
}
