/*
 * Posted onto the ad layout by SplashAdListener, it shows the splash ad in that layout, and
 * SplashSkipCallback then calls gotoMain.
 */
package app.player;

import android.widget.RelativeLayout;

import app.util.DeviceUtil;

/**
 * 在广告布局就绪后展示开屏广告的任务。
 */
public class AdLayoutTask implements Runnable {

    public final SplashAdListener splash;
    public final RelativeLayout layout;

    public AdLayoutTask(SplashAdListener splash, RelativeLayout layout) {
        this.splash = splash;
        this.layout = layout;
    }

    @Override
    public void run() {
        DeviceUtil.showSplashAd(layout, splash.activity, new SplashSkipCallback(this));
    }
}
