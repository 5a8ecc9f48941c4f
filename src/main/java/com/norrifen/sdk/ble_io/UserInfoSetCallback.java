/*
 * Single-method listener that setUserInfo stores when it is passed non-null.
 */
package com.norrifen.sdk.ble_io;

public interface UserInfoSetCallback {
    void onUserInfoIsSet();
}
