/*
 * Keeps the most recently reported song title and play state from music-player broadcasts in
 * static fields. On every broadcast it builds a space-separated status message and passes its
 * bytes to the shared RemoteMusicController for sending to the remote device.
 */
package com.mediatek.ctrl.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The music broadcast receiver, used to receive current song and playstatus to
 * display it at remote device.
 */
class MusicReceiver extends BroadcastReceiver {

    private static final String TAG = "AppManager/Music/Receiver";

    private static String trackName = "";

    private static boolean playing = false;

    public static boolean isPlaying() {
        return playing;
    }

    public static String getTrackName() {
        return trackName;
    }

    public MusicReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Each extra is applied only when present, so a broadcast carrying just one of them keeps
        // the other's previous value.
        if (intent.hasExtra("playing")) {
            playing = intent.getBooleanExtra("playing", false);
        }

        int playStatus = 0;
        if (!playing) {
            playStatus = 0;
        } else {
            playStatus = 1;
        }

        if (intent.hasExtra("track")) {
            trackName = intent.getStringExtra("track");
            // A null track extra becomes empty so the length and concatenation below never see
            // null.
            if (trackName == null) {
                trackName = "";
            }
        }

        /* "D 0 00 31 length trackName 30 1 playstatus FF" */
        String str = "D 0 00 31 " + trackName.getBytes().length + " " + trackName + " " + "30"
                + " " + "1" + " " + playStatus + " " + "FF";

        // The length field is the byte count in the platform default charset, so a multibyte title
        // gives a larger number than its character count.
        Log.i(TAG, "onReceive, mAudioTrackName = " + trackName + " playstatus = " + playStatus);
        if (str != null) {
            RemoteMusicController.getInstance(context).sendMusicInfo(str.getBytes());
        }
    }

}
