/*
 * Listener stored by syncStepData, with methods for step totals, each step record, completion of
 * the sync, and live step, calorie and distance readings.
 */
package com.norrifen.sdk.ble_io;

public interface StepDataCallback {
    void onGetTotalStepData(int step, int totalDistance,int totalCalories,
                            int calculateRemainStepTime, int totalStepTime);
    void onGetStepItemData(long mTime, int calories, int steps, int distance,
                               int interval, int stepTime, int walkTime, int runTime);
    void onSyncStepDataFinished();
    void onGetRealtimeStepData(int step,int calories,int distance);
}
