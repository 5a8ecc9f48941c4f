package com.garsavan.library.system.widget.uploadPic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The files of a new profile picture: the camera's shot (user_photo_raw.jpg) and the cropped
 * picture (user_photo_temp.jpg), in kw/head/ on the external storage.
 */
public class FileUtil {

    public static String getHeadPhotoDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "kw/head");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    public static File getHeadPhotoFileRaw() {
        return new File(getHeadPhotoDir(), "user_photo_raw.jpg");
    }

    /** How far the camera turned the picture, in degrees, from its Exif orientation. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (bitmap == null || angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the upright shot back over the raw file, which the crop then reads. */
    public static void saveCutBitmapForCache(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(getHeadPhotoFileRaw())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteTempAndRaw() {
        new File(getHeadPhotoDir(), "user_photo_temp.jpg").delete();
        getHeadPhotoFileRaw().delete();
    }
}
