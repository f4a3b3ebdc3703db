/*
 * Calls gotoMain on the splash activity once the ad display reports back, whatever code it passes.
 */
package app.player;

import app.util.ProgressCallback;

/**
 * 开屏广告展示后的回调，无论结果均跳转到下一界面。
 */
public class SplashSkipCallback implements ProgressCallback {

    public final AdLayoutTask task;

    public SplashSkipCallback(AdLayoutTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int code) {
        task.splash.activity.gotoMain();
    }
}
