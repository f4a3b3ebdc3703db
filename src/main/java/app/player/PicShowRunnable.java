/*
 * Defers the picture viewer's setupViewPager call to whichever thread or queue runs this Runnable.
 */
package app.player;

import com.welvavo.wnwxgjdz.PicShowActivity;

public class PicShowRunnable implements Runnable {
    public final PicShowActivity activity;

    public PicShowRunnable(PicShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setupViewPager();
    }
}
