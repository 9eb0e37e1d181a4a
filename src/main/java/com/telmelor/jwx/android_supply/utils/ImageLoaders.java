package com.telmelor.jwx.android_supply.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows an image from a URL through Universal Image Loader, which App initialises.
 */
public class ImageLoaders {

    public static void display(Context context, ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * defaultResId is shown while loading, for an empty URL and when loading fails.
     */
    public static void display(Context context, ImageView imageView, String url, int defaultResId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
