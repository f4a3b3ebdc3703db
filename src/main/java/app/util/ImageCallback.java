package app.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Loads one image for ImageLoader off the main thread and hears how the load ended.
 */
public abstract class ImageCallback {

    public abstract Bitmap loadBitmap(String path, ImageView view);

    public void onLoaded(ImageView view, Bitmap bitmap) {
    }

    public void onError(ImageView view) {
    }
}
