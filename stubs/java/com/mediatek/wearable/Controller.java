/*
 * Stand-in for the watch vendor SDK's Controller: one service on the watch link. init() attaches
 * it to WearableManager, which hands it the link's state and every frame from the watch whose
 * receiver tag (the frame's first or second word) it holds; send() puts a frame (header then data)
 * on the link.
 */
package com.mediatek.wearable;

import java.util.HashSet;

public class Controller {

    private final String name;
    private final int type;
    private HashSet<String> receiverTags = new HashSet<>();

    public Controller(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setReceiverTags(HashSet<String> tags) {
        receiverTags = tags;
    }

    public HashSet<String> getReceiverTags() {
        return receiverTags;
    }

    public void init() {
        WearableManager.getInstance().addController(this);
    }

    public void tearDown() {
        WearableManager.getInstance().removeController(this);
    }

    protected void onConnectionStateChange(int state) {
    }

    protected void onReceive(byte[] data) {
    }

    protected void onProgress(float progress) {
    }

    public void send(String header, byte[] data, boolean isReliable, boolean isEncrypted, int priority) {
        byte[] head = header.getBytes();
        byte[] frame = new byte[head.length + (data == null ? 0 : data.length)];
        System.arraycopy(head, 0, frame, 0, head.length);
        if (data != null) {
            System.arraycopy(data, 0, frame, head.length, data.length);
        }
        WearableManager.getInstance().send(frame);
        onProgress(1f);
    }
}
