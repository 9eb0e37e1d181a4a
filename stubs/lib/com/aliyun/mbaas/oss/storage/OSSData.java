// Stand-in for the Aliyun OSS SDK (com.aliyun.mbaas.oss) object upload: instead of the cloud bucket it stores the
// bytes in the app's files dir under oss/<bucket>/<object key>, on a background thread, and answers the object key
// through the SaveCallback.
package com.aliyun.mbaas.oss.storage;

import android.content.Context;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class OSSData {

    private final File file;
    private final String objectKey;
    private byte[] data;

    public OSSData(Context context, String bucketName, String objectKey) {
        this.objectKey = objectKey;
        file = new File(new File(context.getFilesDir(), "oss/" + bucketName), objectKey);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void uploadInBackground(final SaveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = file.getParentFile();
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    OutputStream out = new FileOutputStream(file);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                    callback.onProgress(objectKey, data.length, data.length);
                    callback.onSuccess(objectKey);
                } catch (IOException | RuntimeException e) {
                    callback.onFailure(objectKey, new OSSException(e));
                }
            }
        }, "oss-upload").start();
    }
}
