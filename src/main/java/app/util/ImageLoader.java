/*
 * Loads bitmaps for ImageViews through one shared instance, and supplies static decoding helpers.
 * display() looks up the hash of prefix plus url and returns a hit at once; on a miss a LoadTask
 * on ThreadPool fetches through the caller's ImageCallback, caches the result and posts it to
 * handler, a LoadHandler that sets the view on its looper thread. The static helpers decode files
 * or content URIs scaled to a requested size, keep video thumbnails as JPEG files under piccache,
 * and draw rounded, optionally bordered copies.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Process-wide loader. It holds an in-memory LRU keyed by the MD5 of the prefixed url, plus
 * static decode helpers.
 */
public class ImageLoader {

    public LruCache<String, Bitmap> memoryCache;

    public static ImageLoader instance;

    /**
     * Shared with getVideoThumbnail, which reassigns it on every call.
     */
    public static File cacheDir;

    /**
     * A Handler built without a looper argument binds to the constructing thread's looper, so the
     * loader must be created on a looper thread, normally the main thread, for view updates to
     * land there.
     */
    public Handler handler = new LoadHandler(this);

    public Context context;

    /**
     * constructor.
     *
     * @param context context.
     */
    public ImageLoader(Context context) {

        // The application context is held so the process-wide instance keeps no activity alive.
        this.context = context.getApplicationContext();

        final int maxMemory = (int) Runtime.getRuntime().maxMemory();

        // One eighth of the maximum heap in bytes, matching BitmapCache's byte sizing; a 256 MB
        // heap gives a 32 MB cache.
        final int maxSize = maxMemory / 8;

        memoryCache = new BitmapCache(this, maxSize);

    }

    public static ImageLoader getInstance(Context context) {

        if (instance == null) {

            // The outer check skips locking once the instance exists; the inner check stops two
            // threads that both passed the outer one from creating two loaders.
            synchronized (ImageLoader.class) {

                if (instance == null) {

                    instance = new ImageLoader(context);
                    // The cache directory is set up only with the first instance; later contexts
                    // passed here are ignored.
                    cacheDir = new File(context.getExternalCacheDir(), "piccache");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }

                }
            }
        }
        return instance;
    }

    public Bitmap getBitmap(String path) {
        String key = Md5Util.md5(path);
        return memoryCache.get(key);
    }

    public void putBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            String key = Md5Util.md5(url);
            memoryCache.put(key, bitmap);
        }
    }

    public void display(String url, String prefix, ImageView view, int tag, ImageCallback callback) {

        String keyUrl = url;
        // The prefix only changes the cache key; LoadTask still receives the bare url and the
        // prefix separately.
        if (!TextUtils.isEmpty(prefix)) keyUrl = prefix + url;

        Bitmap bitmap = getBitmap(keyUrl);
        if (bitmap != null) {
            // A hit is delivered synchronously on the calling thread and the tag is not checked;
            // callback must be non-null.
            callback.onLoaded(view, bitmap);
            view.setImageBitmap(bitmap);
        } else {
            ThreadPool.execute(new LoadTask(this, callback, url, view, prefix, tag));
        }

    }

    public static Bitmap decodeBitmap(String path, int width, int height, Context context) throws Exception {

        // -1 for both sides means no scaling, so the whole image is decoded at full size.
        if (width == -1 && height == -1) {

            if (path.startsWith("content")) {
                try (ParcelFileDescriptor pfd = openFileDescriptor(path, context)) {
                    return BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                }
            } else {
                return BitmapFactory.decodeFile(path);
            }
        }

        // Bounds-only pass that fills outWidth and outHeight without allocating pixels.
        BitmapFactory.Options options = decodeOptions(path, true, 1, context);

        // A -1 side is derived from the aspect ratio: a 4000x3000 image with width 400 gives
        // height 400 / (4000/3000) = 300.
        if (height == -1 && width > 0) {
            height = (int) (width / ((float) options.outWidth / options.outHeight));
        } else if (width == -1 && height > 0) {
            width = (int) (height / ((float) options.outHeight / options.outWidth));
        }

        // Continuing the example, max(4000/400, 3000/300) = 10; BitmapFactory may round this down
        // to a power of two.
        int sampleSize = calculateInSampleSize(width, height, options);

        if (path.startsWith("content")) {

            // A fresh descriptor is opened because the bounds pass closed its own.
            try (ParcelFileDescriptor pfd = openFileDescriptor(path, context)) {
                return BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null,
                        decodeOptions(path, false, sampleSize, context));
            }

        } else {

            return BitmapFactory.decodeFile(path, decodeOptions(path, false, sampleSize, context));
        }

    }

    /**
     * Returns 1 when the image already fits; otherwise the larger ratio rounded up, so 1000x500
     * into 300x300 gives ceil(3.33) = 4.
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {

        if (reqWidth >= options.outWidth && reqHeight >= options.outHeight) {
            return 1;
        }

        float sampleSize = Math.max((float) options.outWidth / reqWidth,
                (float) options.outHeight / reqHeight);

        return (int) Math.ceil(sampleSize);
    }

    public static BitmapFactory.Options decodeOptions(String path, boolean inJustDecodeBounds,
                                                       int inSampleSize, Context context) throws Exception {

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = inJustDecodeBounds;
        options.inSampleSize = inSampleSize;
        // With inJustDecodeBounds false nothing is read; the options only carry the sample size
        // for the caller's decode.
        if (inJustDecodeBounds) {
            // Paths starting with content are read as content URIs through the resolver; anything
            // else is treated as a file path.
            if (path.startsWith("content")) {
                try (ParcelFileDescriptor pfd = openFileDescriptor(path, context)) {
                    BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), new Rect(), options);
                }
            } else {
                BitmapFactory.decodeFile(path, options);
            }
        }

        return options;
    }

    /**
     * Returns null when the resolver yields no descriptor. The caller closes it after decoding.
     */
    public static ParcelFileDescriptor openFileDescriptor(String path, Context context) throws Exception {
        Uri uri = Uri.parse(path);
        ContentResolver resolver = context.getContentResolver();
        return resolver.openFileDescriptor(uri, "r");
    }

    /**
     * get video thumbnail.
     *
     * @param path url or local path.
     * @return thumbnail of bitmap
     * @throws Exception
     */
    public static Bitmap getVideoThumbnail(String path, Context context, int width, int height) throws Exception {

        // The thumbnail file is named by the MD5 of the video path, so each path maps to one
        // cached file.
        String filename = Md5Util.md5(path);

        cacheDir = new File(context.getExternalCacheDir(), "piccache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File file = new File(cacheDir, filename);

        if (file.exists()) {
            // Exceptions from this decode reach the caller, unlike the extraction branch below.
            return decodeBitmap(file.getAbsolutePath(), width, height, context);
        } else {

            Bitmap bitmap = null;
            try {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);

                if (bitmap != null) {
                    FileOutputStream fos = new FileOutputStream(file);
                    // Written once at full quality so later calls skip frame extraction and only
                    // re-decode at their size.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();

                    // If this decode throws, the catch still returns the full-size thumbnail
                    // already held in bitmap.
                    bitmap = decodeBitmap(file.getAbsolutePath(), width, height, context);
                }
            } catch (Exception e) {
                Log.i("wo", "" + e);
            }
            return bitmap;
        }

    }

    /**
     * Draws the bitmap with rounded corners and, unless strokeColor is -1, a border.
     */

    public static Bitmap createRoundedBitmap(Bitmap bitmap, int radius, int strokeColor, float strokeWidth) {

        if (bitmap == null) return null;

        Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(mask);

        Bitmap newImg = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newImg);

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);

        canvas2.drawBitmap(bitmap, rect, rect, paint);

        /*
        mask this bitmap
         */

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // DST_OUT with an opaque rounded rectangle erases the mask inside it, leaving only the
        // corner areas outside the rounded edge.
        canvas2.drawRoundRect(rectF, radius, radius, paint);

        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(bitmap, rect, rect, paint1);

        /*
        delete the mask region
         */
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // Erasing the mask's corners from the copy leaves them transparent, which gives the
        // rounded shape.
        canvas.drawBitmap(mask, rect, rect, paint1);

        /*
        round the stroke
         */
        if (strokeColor != -1) {
            Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint2.setColor(strokeColor);
            paint2.setStrokeWidth(strokeWidth);
            paint2.setStyle(Paint.Style.STROKE);

            // The stroke is centred on its path, so insetting by strokeWidth keeps it inside the
            // bitmap; with strokeWidth 4 the border spans 2 to 6 pixels in from each edge.
            rectF.left = rect.left + strokeWidth;
            rectF.top = rect.top + strokeWidth;
            rectF.right = rect.right - strokeWidth;
            rectF.bottom = rect.bottom - strokeWidth;
            canvas.drawRoundRect(rectF, radius, radius, paint2);

        }
        return newImg;

    }
}
