/*
 * The only callback the BlePresenter constructor takes, covering sedentary, medicine and alarm set
 * results and reminders, stop requests, and battery level with charging state.
 */
package com.norrifen.sdk.ble_io;

public interface WarnCallback {
    void onSetLongTimeSitSuccess();
    void onSetMedicineSuccess();
    void onLongTimeSitWarn(int time);
    void onMedicineWarn(int face,int hours, int minutes, int mins, int mins2, int mins3);
    void onAlarmClockSetSuccess();
    void onAlarmclockWarn(long time);
    void onNeedStopAlarmClock();
    void onNeedStopMedicineWarn();
    void onNeedStopLongTimeSitWarn();

    void onGetBattaryQuantity(boolean isCharging, int quantity);
}
