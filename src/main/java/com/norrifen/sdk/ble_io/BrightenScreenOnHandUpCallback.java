/*
 * Listener for success or failure of the raise-to-brighten setting, stored by
 * brightenScreenOnHandUp.
 */
package com.norrifen.sdk.ble_io;

public interface BrightenScreenOnHandUpCallback {
    void onSetBrightenScreenOnHandUpSuccess();
    void onSetBrightenScreenOnHandUpEorrer();
}
