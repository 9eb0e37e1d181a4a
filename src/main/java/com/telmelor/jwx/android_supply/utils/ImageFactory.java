package com.telmelor.jwx.android_supply.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageFactory {

    /**
     * Decodes the image file at path, sampled down by a power of two until it fits within
     * maxWidth x maxHeight pixels. Returns null when the file cannot be decoded.
     */
    public static Bitmap ratio(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
