/*
 * Holds one queued write: the characteristic UUID, the bytes, and whether draining must pause
 * after it. The two-argument constructor leaves needLock false.
 */
package com.norrifen.sdk.ble_io;

public class Task {

    String uuid;
    byte[] data;
    boolean needLock;


    public Task(String uuid, byte[] data) {
        this.uuid = uuid;
        this.data = data;
    }

    public Task(String uuid, byte[] data, boolean needLock) {
        this.uuid = uuid;
        this.data = data;
        this.needLock = needLock;
    }
}
