/*
 * Starts the camera, the image picker or UCrop from an Activity, whose onActivityResult then
 * receives the results under the request codes listed below. When a permission is missing,
 * choicePhoto only requests it, so nothing opens after the grant unless the Activity's permission
 * callback calls openCamera or openAlbum itself. openCamera keeps the target file in the static
 * imageUri, which the caller reads after result 1 and which the next camera call replaces.
 * getImgByteFromUri reads a picked or cropped image back into memory.
 */
package com.telmelor.jwx.android_supply.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;

import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes or picks a photo and crops it. Results: 1 camera (written to imageUri), 2 album,
 * UCrop.REQUEST_CROP (69) crop; permission requests: 3 camera, 4 album.
 */
public class ImgUtil {

    /** Where the last camera photo is written. */
    public static Uri imageUri;

    /** Lets the user choose the camera or the album, asking for the permission first when needed. */
    public static void choicePhoto(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item: 0 is the first item (camera), and
                        // any other index takes the album path.
                        if (which == 0) {
                            if (granted(activity, Manifest.permission.CAMERA)) {
                                openCamera(activity);
                            } else {
                                // Request code 3; the camera is not opened here, because the
                                // answer arrives later in the Activity's permission callback.
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 3);
                            }
                        } else {
                            if (granted(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                openAlbum(activity);
                            } else {
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
                            }
                        }
                    }
                })
                .show();
    }

    private static boolean granted(Activity activity, String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void openCamera(Activity activity) {
        // The file is in the app's own pictures directory, and the millisecond timestamp gives
        // each photo a new name.
        File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "photo_" + System.currentTimeMillis() + ".jpg");
        // imageUri is set before the launch so that the result handler can find the file.
        imageUri = Uri.fromFile(photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera writes the full image to that file and does not return a
        // thumbnail in the result data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, 1);
    }

    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images in shared external storage; the chosen item's URI comes back
        // as the data of the result Intent.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 2);
    }

    /** Crops source to the aspect ratio x:y into a new file in the cache dir. */
    public static void startUCrop(Activity activity, Uri source, float x, float y) {
        // A cache-directory file with a timestamped name gives each crop its own output file.
        Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
        UCrop.of(source, destination).withAspectRatio(x, y).start(activity);
    }

    /**
     * Reads every byte behind uri through the ContentResolver; an IOException goes to the caller.
     */
    public static byte[] getImgByteFromUri(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KB chunks; read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
