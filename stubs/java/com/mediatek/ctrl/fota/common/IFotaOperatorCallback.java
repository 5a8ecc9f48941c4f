/*
 * Stand-in for the watch vendor SDK's IFotaOperatorCallback.
 */
package com.mediatek.ctrl.fota.common;

public interface IFotaOperatorCallback {
    void onConnectionStateChange(int state);

    void onFotaTypeReceived(int type);

    void onFotaVersionReceived(FotaVersion version);

    void onCustomerInfoReceived(String info);

    void onStatusReceived(int status);

    void onProgress(int progress);
}
