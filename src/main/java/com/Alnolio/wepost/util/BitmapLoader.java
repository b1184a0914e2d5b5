/*
 * Loads image files into bitmaps, either from a shared in-memory LRU cache or on a single
 * background thread, and offers helpers to subsample, rotate by EXIF orientation, thumbnail and
 * round off bitmaps. Callers reach the one shared instance through getInstance; loadBitmap and
 * loadBitmapAt return a cached bitmap at once or null, and in the null case queue a BitmapLoadTask
 * that reports through a CachingCallback wrapping the caller's callback and path. The decode
 * helpers first read only the image bounds and then decode with a computed sample size.
 */
package com.Alnolio.wepost.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.support.v4.util.LruCache;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {

    private static BitmapLoader instance = new BitmapLoader();

    /**
     * One thread, so queued loads run one after another in submission order.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    private LruCache<String, Bitmap> memoryCache;

    private BitmapLoader() {
        // The cache budget is half the VM's maximum heap in kilobytes; for example, a 256 MB heap
        // gives 262144 KB, so the cache size is 131072.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 2;
        memoryCache = new BitmapLruCache(this, cacheSize);
    }

    public static BitmapLoader getInstance() {
        return instance;
    }

    /**
     * Liefert ein Bild aus dem Cache oder lädt es im Hintergrund über seinen Pfad
     */
    public Bitmap loadBitmap(String imagePath, BitmapCallback callback) {
        return loadBitmapAt(imagePath, null, callback);
    }

    public Bitmap loadBitmapAt(String imagePath, Point at, BitmapCallback callback) {
        // On a cache hit the cached bitmap is returned and nothing is queued; on a miss the caller
        // gets null now and the bitmap later through its callback.
        Bitmap cachedBitmap = getCachedBitmap(imagePath);
        CachingCallback retCallback = new CachingCallback(this, callback, imagePath);
        if (null == cachedBitmap) {
            executor.execute(new BitmapLoadTask(this, imagePath, at, retCallback));
        }
        return cachedBitmap;
    }

    /**
     * Lädt ein Bild in subsampling ein, je nach reqWidth, und dreht es nach den EXIF-Daten
     */
    public Bitmap loadSampledBitmap(String path, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The orientation is read from the file itself; if it cannot be read, readExifRotation
        // gives 0 and the image is left unrotated.
        int rotation = readExifRotation(path);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that fails to decode yields null here instead of reaching the rotation step.
        if (null == bitmap) {
            return null;
        }
        return rotateBitmapDegrees(rotation, bitmap);
    }

    void cacheBitmap(String path, Bitmap bitmap) {
        // An existing entry for the path is kept, and a null bitmap is never stored.
        if (null == getCachedBitmap(path)) {
            if (null != bitmap) {
                memoryCache.put(path, bitmap);
            }
        }
    }

    private Bitmap getCachedBitmap(String path) {
        return memoryCache.get(path);
    }

    /**
     * Lädt ein Bild in subsampling ein, je nach reqWidth
     */
    public Bitmap decodeSampledBitmap(String bitmapPath, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapPath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(bitmapPath, options);
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // A zero requested width means no subsampling, so the full-size sample size of 1 is used.
        if (reqWidth == 0 || reqWidth == 0) {
            return inSampleSize;
        }

        // Both dimensions are measured against reqWidth; for a 4000 x 3000 image with reqWidth
        // 1000, the ratios are 3 and 4 and the smaller, 3, is chosen.
        if (height > reqWidth || width > reqWidth) {

            // Calculate ratios of height and width to the requested width
            final int heightRatio = Math.round((float) height / (float) reqWidth);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Rotiert ein Bild um den angegebenen Winkel
     */
    public Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        if (null == bitmap) {
            return null;
        }
        // For a zero angle the same instance comes back and is not recycled.
        if (0 == angle) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap tmpBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled, so the caller must use only the returned bitmap afterwards.
        bitmap.recycle();
        return tmpBitmap;
    }

    public int readExifRotation(String imagePath) {
        int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
        int rotation = 0;

        try {
            ExifInterface exif = new ExifInterface(imagePath);
            exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
        }

        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            // Flipped and transposed orientations are not mapped and also give 0.
            default:
                break;
        }
        return rotation;
    }

    public Bitmap rotateBitmapDegrees(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Unlike rotateBitmap, the input is neither null-checked nor recycled.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap, String path);
    }

    public Bitmap makeThumbnail(Bitmap src) {
        // Roundcorner
        Matrix matrix = new Matrix();
        // Scaling by 0.9 turns the 60 x 60 crop into a 54 x 54 bitmap before corners with a
        // 5-pixel radius are rounded.
        matrix.postScale(0.9f, 0.9f);
        // The whole picture, centre-cropped to a 60 x 60 square, is what gets scaled and rounded.
        Bitmap tmpBitmap = Bitmap.createBitmap(ThumbnailUtils.extractThumbnail(src, 60, 60), 0, 0, 60, 60, matrix, true);
        tmpBitmap = roundCorners(tmpBitmap, 5);
        return tmpBitmap;
    }

    public Bitmap roundCorners(Bitmap src, int radius) {
        // ARGB_8888 gives the output an alpha channel, so the cut-off corners can stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = radius;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Only the opaque alpha of this colour matters; it marks the rounded area that the source
        // will fill.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the rounded rectangle was drawn, which clears the
        // corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, rect, rect, paint);
        return output;
    }
}
