/*
 * Makes rounded square thumbnails for MediaAdapter cells, both targeted at 100dp. Video items
 * (mediaType 0) use a video frame, and every other type decodes the file as an image.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import app.util.DeviceUtil;
import app.util.ImageCallback;
import app.util.ImageLoader;

public class ThumbnailLoader extends ImageCallback {
    public final MediaAdapter mediaAdapter;
    public ThumbnailLoader(MediaAdapter mediaAdapter) {
        this.mediaAdapter = mediaAdapter;
    }
    @Override
    public Bitmap loadBitmap(String path, ImageView imageView) {
        int size = DeviceUtil.dpToPx(mediaAdapter.context,100);
        Bitmap bmp = null;
        try {
            if (mediaAdapter.mediaType == 0) {
                bmp = ImageLoader.getVideoThumbnail(path,mediaAdapter.context,size,size);
            }else {
                bmp = ImageLoader.decodeBitmap(path,size,-1,mediaAdapter.context);
            }
        }catch (Exception e) {}

        if (bmp != null) {
            int r = DeviceUtil.dpToPx(mediaAdapter.context,10);
            // extractThumbnail scales and center-crops the bitmap to a size-by-size square before
            // the 10dp corners are rounded.
            bmp = ThumbnailUtils.extractThumbnail(bmp,size,size);
            bmp = ImageLoader.createRoundedBitmap(bmp,r,Color.WHITE,-1.0F);
        }

        return bmp;
    }
}
