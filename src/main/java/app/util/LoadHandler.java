/*
 * Receives LoadTask's result messages on the handler's looper thread, applies loaded bitmaps to
 * their views and reports each outcome to the request's callback.
 */
package app.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class LoadHandler extends Handler {

    public final ImageLoader imageLoader;

    public LoadHandler(ImageLoader loader) {
        imageLoader = loader;
    }

    @Override

    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // Slots are view, callback, tag, bitmap, in the order LoadTask builds them.
                Object[] objects = (Object[]) message.obj;
                ImageCallback callback = ((ImageCallback) objects[1]);
                ImageView view = ((ImageView) objects[0]);
                int tag = (int) objects[2];
                Bitmap bitmap = ((Bitmap) objects[3]);
                // Tag -1 always sets the image; any other tag sets it only while the view's tag
                // still equals it, so a view rebound to another item keeps its newer image. The
                // view's tag must then be an Integer for the cast.
                if (tag == -1) {
                    view.setImageBitmap(bitmap);
                } else if ((int) view.getTag() == tag) {
                    view.setImageBitmap(bitmap);
                }
                // onLoaded fires even when the view was not updated.
                callback.onLoaded(view, bitmap);
                break;
            case 1:
                Object[] objects1 = (Object[]) message.obj;
                ImageCallback callback1 = ((ImageCallback) objects1[1]);
                ImageView view1 = ((ImageView) objects1[0]);
                callback1.onError(view1);
                break;
        }
    }
}
