/*
 * Connects a wearable link to music playback on the phone. Text commands arriving through
 * onReceive are parsed into media key events, volume steps or a status reply, and all outgoing
 * status text goes through sendMusicInfo. One instance is created lazily by getInstance and shared
 * with MusicReceiver. That receiver is registered for player broadcasts when the link reports
 * state 3 in working mode 0 and unregistered on state 5. Media keys reach every receiver by
 * ordered broadcast, or only one receiver when setMusicApp has named a package that has a
 * media-button receiver.
 */
package com.mediatek.ctrl.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class RemoteMusicController extends Controller {

    private static final String TAG = "AppManager/Music/Controller";

    private static final String NAME = "RemoteMusicController";
    private static final String SERVICE_PREFIX = "mtk_msctrl";
    private static final String APK_TAG = "msctrl_apk";
    private static final int NO_KEY = 0;

    /**
     * Set by setMusicApp; when null, or when the package has no media-button receiver, keys end up
     * as untargeted broadcasts.
     */
    private String musicPackage = null;

    private static final int COMMAND_1 = 1; // music app key
    private static final int COMMAND_2 = 2;
    private static final int COMMAND_3 = 3; // Play
    private static final int COMMAND_4 = 4; // Pause
    private static final int COMMAND_5 = 5; // volume up
    private static final int COMMAND_6 = 6; // volume down
    private static final int COMMAND_7 = 7; // previous
    private static final int COMMAND_8 = 8; // next
    private static final int COMMAND_9 = 9; // get current playing info
    private static final int COMMAND_13 = 13;

    /**
     * Only the context passed on the first getInstance call is kept; later arguments are ignored.
     */
    private static RemoteMusicController sInstance;

    /**
     * One receiver object is reused across connect and disconnect so the same instance can be
     * unregistered.
     */
    private final MusicReceiver trackReceiver = new MusicReceiver();

    private Context mContext;

    private AudioManager audioManager;

    /**
     * Registers APK_TAG as the only receiver tag. With a null context, audioManager stays null and
     * the volume and status commands skip the audio parts.
     */
    private RemoteMusicController(Context ctx) {
        super(NAME, 9);

        HashSet<String> supportedPackage = new HashSet<String>();
        supportedPackage.add(APK_TAG);
        setReceiverTags(supportedPackage);

        if (mContext != null) {
            audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }

        mContext = ctx;
        if (mContext != null) {
            audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    public static RemoteMusicController getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new RemoteMusicController(ctx);
        }
        return sInstance;
    }

    /**
     * A set package is tried first; sendKeyToMusicApp itself falls back to broadcastKey when that
     * package has no matching receiver.
     */
    private void dispatchKey(int keycode) {
        if (musicPackage == null || musicPackage == "") {
            broadcastKey(keycode);
        } else {
            sendKeyToMusicApp(keycode);
        }
    }

    /**
     * A press and then a release are sent as two separate ordered broadcasts with no target
     * component, so any receiver of the media button action may handle them.
     */
    private void broadcastKey(int keycode) {
        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        downIntent.putExtra(
                Intent.EXTRA_KEY_EVENT,
                new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        KeyEvent.ACTION_DOWN, keycode, NO_KEY));

        Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        upIntent.putExtra(
                Intent.EXTRA_KEY_EVENT,
                new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        KeyEvent.ACTION_UP, keycode, NO_KEY));

        mContext.sendOrderedBroadcast(downIntent, null, null, null, Activity.RESULT_OK, null, null);
        mContext.sendOrderedBroadcast(upIntent, null, null, null, Activity.RESULT_OK, null, null);
    }

    /**
     * Queries all media-button broadcast receivers and stops at the first whose package equals
     * musicPackage.
     */
    private void sendKeyToMusicApp(int keycode) {
        PackageManager pm = mContext.getPackageManager();
        Intent queryIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);

        int flag = PackageManager.GET_INTENT_FILTERS | PackageManager.GET_RESOLVED_FILTER;
        List<ResolveInfo> resolveInfos = pm.queryBroadcastReceivers(queryIntent, flag);

        ComponentName mediaButtonReceiverComponent = null;
        ResolveInfo resolveInfo = null;
        boolean hasMusicApp = false;
        // After the loop, resolveInfo holds the last entry examined, so it is used only when
        // hasMusicApp shows that entry matched.
        for (ResolveInfo info : resolveInfos) {
            if ((resolveInfo = info) == null) {
                continue;
            }
            mediaButtonReceiverComponent = new ComponentName(resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name);

            if (musicPackage.equals(mediaButtonReceiverComponent.getPackageName())) {
                hasMusicApp = true;
                break;
            }
        }

        if (hasMusicApp) {
            Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            downIntent.putExtra(
                    Intent.EXTRA_KEY_EVENT,
                    new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            KeyEvent.ACTION_DOWN, keycode, NO_KEY));

            Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            upIntent.putExtra(
                    Intent.EXTRA_KEY_EVENT,
                    new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            KeyEvent.ACTION_UP, keycode, NO_KEY));

            // The explicit component delivers the key only to the matched app instead of every
            // registered receiver.
            downIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name));
            upIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name));
            mContext.sendOrderedBroadcast(downIntent, null, null, null, Activity.RESULT_OK, null,
                    null);
            mContext.sendOrderedBroadcast(upIntent, null, null, null, Activity.RESULT_OK, null,
                    null);
        } else {
            broadcastKey(keycode);
        }
    }

    @Override
    public void init() {
        super.init();

    }

    @Override
    public void onConnectionStateChange(int state) {
        super.onConnectionStateChange(state);
        // In any other working mode the state is only passed to the superclass.
        if (WearableManager.getInstance().getWorkingMode() == 0) {

            switch (state) {
                case 3: // connected
                    // On connect, a fixed message is sent to the remote device first, and then
                    // player broadcasts start being received.
                    byte[] command = "E FF".getBytes();
                    sendMusicInfo(command);

                    // Each action is a track or play-state change broadcast from a music player;
                    // MusicReceiver reads only the playing and track extras of whichever arrives.
                    IntentFilter iF = new IntentFilter();
                    iF.addAction("com.amazon.mp3.metachanged"); // Amazon
                    iF.addAction("com.andrew.apollo.metachanged"); // Apollo Music
                    iF.addAction("com.android.music.metachanged"); // Android default
                    iF.addAction("com.android.music.playstatechanged"); // Android default
                    iF.addAction("com.htc.music.metachanged"); // HTC Music
                    iF.addAction("com.miui.player.metachanged"); // Miui
                    iF.addAction("com.rdio.android.metachanged"); // Rdio
                    iF.addAction("com.real.IMP.metachanged"); // RealPlayer
                    iF.addAction("com.samsung.sec.android.MusicPlayer.metachanged"); // Samsung
                    iF.addAction("com.sec.android.app.music.metachanged"); // Samsung
                    iF.addAction("com.sonyericsson.music.metachanged"); // Sony Ericson
                                                                        // default
                    iF.addAction("com.oppo.music.service.meta_changed"); // Oppo default
                    iF.addAction("com.oppo.music.service.playstate_changed"); // Oppo default
                    iF.addAction("com.lge.music.metachanged"); // LG default

                    if (mContext != null) {
                        mContext.registerReceiver(trackReceiver, iF);
                    }

                    break;
                case 5: // disconnected
                    if (mContext != null) {
                        // Unregistering a receiver that was never registered, such as a disconnect
                        // with no prior connect, throws, so the exception is only logged.
                        try {
                            mContext.unregisterReceiver(trackReceiver);
                        } catch (Exception e) {
                            Log.i(TAG, "unregisterReceiver failed, e = " + e);
                        }
                    }
                    break;

                default:
                    break;
            }

        }

    }

    @Override
    public void onReceive(byte[] data) {
        super.onReceive(data);

        String command = new String(data);
        Log.i(TAG, "onReceive, command = " + command);

        int commandType = 0;
        String[] musicIDs = command.split(" ");
        SystemClock.uptimeMillis();
        try {
            commandType = Integer.valueOf(musicIDs[4]).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Command values without a case here, such as 2 and 13, fall to the default branch and are
        // ignored.
        switch (commandType) {
            case COMMAND_1:
                dispatchKey(KeyEvent.KEYCODE_MUSIC);
                break;

            case COMMAND_3:
                Log.i(TAG, "onReceive, play");
                dispatchKey(KeyEvent.KEYCODE_MEDIA_PLAY);
                break;

            case COMMAND_4:
                Log.i(TAG, "onReceive, pause");
                dispatchKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
                break;

            // Each volume command moves the music stream by one step and shows the system volume
            // UI without the feedback sound or vibration.
            case COMMAND_5:
                if (audioManager == null) {
                    break;
                }
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI
                                | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                break;

            case COMMAND_6:
                if (audioManager == null) {
                    break;
                }
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI
                                | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

                break;

            case COMMAND_7:
                dispatchKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                break;

            case COMMAND_8:
                dispatchKey(KeyEvent.KEYCODE_MEDIA_NEXT);
                break;

            case COMMAND_9:
                // A status request needs a sixth token, which is echoed as the reply's ID; without
                // it nothing is sent back.
                if (musicIDs.length < 6) {
                    break;
                }
                String id = musicIDs[5];

                // Track and play state come from MusicReceiver's static fields, so before any
                // player broadcast the reply reports an empty title and not playing.
                MusicInfo musicInfo = new MusicInfo();
                musicInfo.trackName = MusicReceiver.getTrackName();
                musicInfo.playing = MusicReceiver.isPlaying();

                // Without an audio manager, the volume field keeps whatever MusicInfo starts with.
                if (audioManager != null) {
                    musicInfo.volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                int playStatus = 0;
                if (!musicInfo.playing) {
                    playStatus = 0;
                } else {
                    playStatus = 1;
                }

                /* "9 ID 00 31 length trackName 30 1 playstatus 32 1 volume FF" */
                command = "9 " + id + " 00 31" + " " + musicInfo.trackName.getBytes().length + " "
                        + musicInfo.trackName + " 30 1 " + playStatus + " " + "32 1" + " "
                        + musicInfo.volume + " FF";

                Log.i(TAG, "onReceive, musicinfo.songname = " + musicInfo.trackName
                        + " playstatus = " + playStatus);
                // The reply travels the same path as the receiver's updates, through
                // sendMusicInfo.
                sendMusicInfo(command.getBytes());
                break;

            default:
                break;
        }
    }

    /**
     * Any exception from the superclass send is printed and swallowed, so callers such as
     * sendMusicInfo never see a failure.
     */
    @Override
    public void send(String app, byte[] data, boolean reliable, boolean encrypted, int priority) {
        try {
            super.send(app, data, reliable, encrypted, priority);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The header is SERVICE_PREFIX, APK_TAG, two zero fields and the payload byte count, followed
     * by a trailing space. For example, the connect message "E FF" is 4 bytes, so its header ends
     * in "0 0 4 ". The payload is then sent reliably, unencrypted, at priority 0.
     */
    protected void sendMusicInfo(byte[] data) {
        Log.i(TAG, "sendMusicInfo, data = " + Arrays.toString(data));

        String app = SERVICE_PREFIX + " " + APK_TAG + " 0 0 " + data.length + " ";
        send(app, data, true, false, 0);
    }

    /**
     * Takes effect on the next dispatched key; passing null returns key dispatch to untargeted
     * broadcasts.
     */
    public void setMusicApp(String packageName) {
        musicPackage = packageName;
    }

    @Override
    public void tearDown() {
        super.tearDown();

    }

}
