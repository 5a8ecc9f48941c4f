package com.mediatek.ctrl.music;

/**
 * What the phone is playing, as sent to the watch.
 */
public class MusicInfo {
    public String trackName;
    public boolean playing;
    public int volume;
}
