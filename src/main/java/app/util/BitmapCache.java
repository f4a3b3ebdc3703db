/*
 * LruCache of bitmaps whose sizeOf counts row bytes times height, so maxSize is a byte budget
 * rather than an entry count.
 */
package app.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache extends LruCache<String, Bitmap> {

    public final ImageLoader imageLoader;

    public BitmapCache(ImageLoader loader, int maxSize) {
        super(maxSize);
        imageLoader = loader;
    }

    @Override

    public int sizeOf(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }

}
