package com.garsavan.library.system.widget.uploadPic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The crop and camera steps of a new profile picture.
 */
public class CommonUtils {

    /** Request code of the crop, whose result is user_photo_temp.jpg. */
    public static final int REQUEST_CROP = 2002;

    /** Asks the system's crop screen to cut a square (shown round when circle) out of the picture. */
    public static void cutPhoto(Activity activity, Uri uri, boolean circle) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("circleCrop", circle);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtil.getHeadPhotoDir(), "user_photo_temp.jpg")));
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static boolean isExistCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** The content address of an image file that the crop screen may read: the app's file
     * provider's, as the camera intent gives it. */
    public static Uri getImageContentUri(Context context, File imageFile) {
        return FileProvider.getUriForFile(context, "com.king.world.runto.fileprovider", imageFile);
    }
}
