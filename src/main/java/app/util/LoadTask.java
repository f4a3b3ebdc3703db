/*
 * Background job for one display() miss: asks the callback for the bitmap, falls back to an error
 * image, caches the result and posts it to the loader's handler for delivery to the view.
 */
package app.util;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import app.res.R;

public class LoadTask implements Runnable {

    public final ImageCallback callback;

    public final String url;

    public final String prefix;

    public final ImageView view;

    public final ImageLoader imageLoader;

    public final int tag;

    public LoadTask(ImageLoader imageLoader, ImageCallback callback, String url,
                    ImageView view, String prefix, int tag) {
        this.imageLoader = imageLoader;
        this.callback = callback;
        this.url =  url;
        this.view = view;
        // The prefix is prepended to the cache key, the same key that display() looks up.
        this.prefix = prefix;
        this.tag = tag;
    }

    @Override

    public void run() {

        try {
            // The callback does the actual loading, on this worker thread.
            Bitmap bitmap = callback.loadBitmap(url, view);
            String keyUrl = url;
            if (bitmap != null) {
                if (!TextUtils.isEmpty(prefix)) {
                    keyUrl = prefix + url;
                }
            } else {
                // With no bitmap the error image is cached under the bare url, without the prefix,
                // so a prefixed display() lookup still misses and loads again.
                bitmap = DeviceUtil.decodeResource(imageLoader.context, R.mipmap.img_error);
            }

            imageLoader.putBitmap(keyUrl, bitmap);

            Message message = imageLoader.handler.obtainMessage();

            // Slot order must match what LoadHandler reads for message 0.
            Object[] objects = new Object[]{view, callback, tag, bitmap};

            message.obj = objects;
            message.what = 0;
            imageLoader.handler.sendMessage(message);
        } catch (Exception e) {

            Log.i("wo", "加载图片失败：" + e);
            // Any exception, including one from the callback, caches nothing and sends message 1
            // carrying only view and callback.
            Message message = imageLoader.handler.obtainMessage();

            Object[] objects = new Object[]{view, callback};

            message.obj = objects;
            message.what = 1;
            imageLoader.handler.sendMessage(message);

        }

    }
}
