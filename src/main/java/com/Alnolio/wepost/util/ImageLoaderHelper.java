/*
 * Wraps one shared Universal Image Loader instance in static calls that display an image with a
 * placeholder and pause, resume, stop, clear or destroy the loader; isLoaderInited reports whether
 * it has been configured.
 */
package com.Alnolio.wepost.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.Alnolio.wepost.ui.adapter.FadeInImageListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class ImageLoaderHelper {
    private static ImageLoader imageLoader = ImageLoader.getInstance();

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static boolean isLoaderInited() {
        return imageLoader.isInited();
    }

    public static void displayImage(Context context, Boolean isCachePrior, String imageUrl, ImageView imageView, int defaultImage) {
        // One placeholder covers loading, an empty URI and failure; images are cached in memory
        // only, scaled to the view's exact size and decoded as RGB_565 at two bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage) //加载开始默认的图片
                .showImageForEmptyUri(defaultImage) //url为空的时候显示的图片
                .showImageOnFail(defaultImage) //加载图片出现问题，会显示该图片
                .cacheInMemory(true)//内存缓存
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.EXACTLY)//设置图片以精确的尺寸来缩放
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .build();

        // Loads normally unless cache-first was asked for and the network is down; in that case a
        // file already in the disk cache is shown from its file URI without the placeholder
        // options, and otherwise the URL is tried with them.
        if (!isCachePrior || NetworkUtil.getInstance().isNetworkAvailable(context)) {
            imageLoader.displayImage(imageUrl, imageView, options, new FadeInImageListener());
        } else {
            File cachedFile = imageLoader.getDiskCache().get(imageUrl);
            if (cachedFile != null) {
                imageLoader.displayImage(Uri.fromFile(cachedFile).toString(), imageView);
            } else {
                imageLoader.displayImage(imageUrl, imageView, options);
            }
        }
    }

    /**
     * Clears memory before destroying, and once destroyed the loader has to be initialised again
     * before any further display call.
     */
    public static void resetLoader() {
        imageLoader.clearMemoryCache();
        imageLoader.destroy();
    }

    /**
     * pause ImageLoader
     */
    public static void pauseLoading() {
        imageLoader.pause();
    }

    /**
     * resume ImageLoader
     */
    public static void resumeLoading() {
        imageLoader.resume();
    }

    /**
     * stop ImageLoader
     */
    public static void stopLoading() {
        imageLoader.stop();
    }

    /**
     * clear memory cache in ImageLoader
     */
    public static void clearLoaderCache() {
        imageLoader.clearMemoryCache();
    }
}
