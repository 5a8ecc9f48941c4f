/*
 * Stand-in for the firmware-flash library's bootloader scanner type (the watch in bootloader mode
 * is a device that can't be had here).
 */
package com.cb.ble.dfu.internal.scanner;

public interface BootloaderScanner {
}
