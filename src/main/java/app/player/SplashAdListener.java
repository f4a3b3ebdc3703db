/*
 * Receives the ad load result: code 1 shows the ad through an AdLayoutTask posted to the ad
 * layout, and any other code calls gotoMain.
 */
package app.player;

import android.widget.RelativeLayout;

import app.util.ProgressCallback;

import com.welvavo.wnwxgjdz.R;
import com.welvavo.wnwxgjdz.SplashActivity;

/**
 * 广告展示结果回调，控制开屏页跳转逻辑。
 */
public class SplashAdListener implements ProgressCallback {

    public final SplashActivity activity;

    public SplashAdListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int code) {
        if (code == 1) {
            RelativeLayout adLayout = activity.findViewById(R.id.adlayout);
            // If post cannot queue the task, gotoMain runs here; without it the splash would never
            // move on.
            if (!adLayout.post(new AdLayoutTask(this, adLayout))) {
                activity.gotoMain();
            }
        } else {
            activity.gotoMain();
        }
    }
}
