package com.telmelor.jwx.android_supply.utils;

import android.graphics.Bitmap;
import android.os.Handler;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSData;
import com.telmelor.jwx.android_supply.App;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Uploads images to OSS under a new object key; the callback gets that key.
 */
public class ImageUploadUtil {

    /** Staff avatars, served from the oss-bucket host. */
    private static final String AVATAR_BUCKET = "oss-bucket";
    /** Goods images, served from the files host. */
    private static final String FILES_BUCKET = "files";

    /** Uploads an avatar; the handler gets what 4 with the object key in obj, or what -1 on failure. */
    public static void doUpload(Bitmap bitmap, final Handler handler) {
        doUploadRegisters(bitmap, new SaveCallback() {
            @Override
            public void onSuccess(String objectKey) {
                handler.sendMessage(handler.obtainMessage(4, objectKey));
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {
            }

            @Override
            public void onFailure(String objectKey, OSSException exception) {
                handler.sendEmptyMessage(-1);
            }
        });
    }

    /** Uploads an avatar. */
    public static void doUploadRegisters(Bitmap bitmap, SaveCallback callback) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        upload(AVATAR_BUCKET, out.toByteArray(), callback);
    }

    /** Uploads a cropped goods image. */
    public static void doUploadCropImg(byte[] bytes, SaveCallback callback) {
        upload(FILES_BUCKET, bytes, callback);
    }

    private static void upload(String bucket, byte[] bytes, SaveCallback callback) {
        String objectKey = new SimpleDateFormat("yyyy/MMdd", Locale.US).format(new Date())
                + "/supplychain/" + UUID.randomUUID() + ".jpg";
        OSSData data = new OSSData(App.getInstance(), bucket, objectKey);
        data.setData(bytes);
        data.uploadInBackground(callback);
    }
}
