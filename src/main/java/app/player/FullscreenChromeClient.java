/*
 * Moves web video into and out of fullscreen on the preview screen. When the page asks for a
 * custom view, the view is added to the activity's content layout, the top and device layouts are
 * hidden, and the screen is forced to landscape. Hiding reverses each step and returns to
 * portrait. The customView field records whether a fullscreen view is currently shown, and the
 * stored callback is told when it goes away.
 */
package app.player;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;

import com.welvavo.wnwxgjdz.VideoPreViewActivity;

public class FullscreenChromeClient extends WebChromeClient {
    public final VideoPreViewActivity activity;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;

    //主要是处理网页视频的全屏播放
    public FullscreenChromeClient(VideoPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // Only one custom view is kept at a time, so a second request is declined at once by
        // telling its callback the view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        Log.i("wo", "onShowCustomView");
        customView = view;
        customViewCallback = callback;
        customView.setVisibility(View.VISIBLE);
        activity.contentLayout.addView(customView);
        activity.contentLayout.setVisibility(View.VISIBLE);
        activity.topLayout.setVisibility(View.GONE);
        activity.deviceLayout.setVisibility(View.GONE);
        // Bringing the content layout to the front keeps the video drawn above its sibling views
        // in the same parent.
        activity.contentLayout.bringToFront();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        if (customView == null) {
            return;
        }
        customView.setVisibility(View.GONE);
        activity.contentLayout.setVisibility(View.GONE);
        activity.contentLayout.removeView(customView);
        activity.topLayout.setVisibility(View.VISIBLE);
        activity.deviceLayout.setVisibility(View.VISIBLE);
        customView = null;
        // Tells the WebView the custom view is gone so the page can leave its fullscreen state.
        customViewCallback.onCustomViewHidden();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
