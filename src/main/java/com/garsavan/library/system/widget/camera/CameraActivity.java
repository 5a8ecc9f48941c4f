/*
 * Runs a full-screen preview of the default camera and keeps the latest preview frame; a broadcast
 * with the take-picture action encodes that frame into a JPEG file. The camera is opened in
 * onResume and released in onPause, while the receiver lives from onCreate to onDestroy. The
 * preview needs both an open camera and a created surface, so it starts from whichever of the two
 * comes last.
 */
package com.garsavan.library.system.widget.camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The remote camera: a full-screen preview of the back camera. Each "com.garsavan.camera.take_picture"
 * broadcast (the watch's shutter) saves the latest preview frame as a JPEG in the app's pictures
 * folder.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String ACTION_TAKE_PICTURE = "com.garsavan.camera.take_picture";
    private static final String TAG = "CameraActivity";

    /**
     * Null while paused or when no camera could be opened; surfaceCreated checks for it.
     */
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Kept through onPause, so a broadcast that arrives while paused saves the last frame seen
     * before the pause.
     */
    private byte[] lastFrame;
    /**
     * Taken from the preview size and zero until a camera opens, which blocks saving.
     */
    private int frameWidth;
    private int frameHeight;

    private final BroadcastReceiver shutter = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            takePicture();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        holder = preview.getHolder();
        holder.addCallback(this);
        IntentFilter filter = new IntentFilter(ACTION_TAKE_PICTURE);
        // On API 33 and up a receiver registered at runtime needs an export flag; registered as
        // not exported, it cannot be sent the action by other apps.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(shutter, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(shutter, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // With no argument, open() picks the first back-facing camera and throws a
            // RuntimeException when the camera is in use or cannot be opened.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "no camera", e);
            return;
        }
        // open() returns null when the device has no back-facing camera.
        if (camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size != null) {
            frameWidth = size.width;
            frameHeight = size.height;
        }
        // Set before the preview starts, so every frame reaches onPreviewFrame.
        camera.setPreviewCallback(this);
        if (holder.getSurface().isValid()) {
            showPreview(holder);
        }
    }

    /** The preview needs a created surface: onResume shows it on one that is still there, and
     * surfaceCreated on a new one. */
    private void showPreview(SurfaceHolder surface) {
        try {
            camera.setPreviewDisplay(surface);
        } catch (IOException e) {
            Log.e(TAG, "no preview surface", e);
        }
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before release so that no frame arrives for a released
            // camera, and the null lets surfaceCreated know there is no camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(shutter);
        super.onDestroy();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        lastFrame = data;
    }

    /** Saves the latest preview frame; returns the file, or null when there is none yet. */
    File takePicture() {
        // There is nothing to save before the first frame or while the frame size is unknown.
        if (lastFrame == null || frameWidth == 0 || frameHeight == 0) {
            Log.w(TAG, "no frame to save");
            return null;
        }
        // getExternalFilesDir returns null when shared storage is not available, and then the
        // internal files folder is used.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        // Names the file IMG_ followed by the millisecond clock.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Treats the frame as NV21, the camera's default preview format, and compresses the
            // whole frame at quality 90; YuvImage throws IllegalArgumentException for a format or
            // size it rejects, and that is caught as a RuntimeException.
            new YuvImage(lastFrame, ImageFormat.NV21, frameWidth, frameHeight, null)
                    .compressToJpeg(new Rect(0, 0, frameWidth, frameHeight), 90, out);
        } catch (IOException | RuntimeException e) {
            // The broadcast receiver ignores the return value, so a failure shows only in the log.
            Log.e(TAG, "cannot save the picture", e);
            return null;
        }
        return file;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // A surface created before onResume opens the camera waits, and onResume then starts the
        // preview itself.
        if (camera != null) {
            showPreview(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}
