/*
 * Shows a native ad inside the given layout, using the layout's current width. getWidth is read
 * only when run, so running this after layout gives a nonzero width.
 */
package app.player;

import android.widget.LinearLayout;

import app.util.DeviceUtil;

import com.welvavo.wnwxgjdz.MainActivity;

public class LayoutRunnable implements Runnable {
    public final LinearLayout layout;
    public final MainActivity activity;

    public LayoutRunnable(MainActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void run() {
        DeviceUtil.showNativeAd(layout, activity, layout.getWidth());
    }
}
