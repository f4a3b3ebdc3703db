/*
 * After each page load finishes and the default WebViewClient handling has run, passes the WebView
 * to the preview screen's probeVideo.
 */
package app.player;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvavo.wnwxgjdz.VideoPreViewActivity;

public class PreviewWebViewClient extends WebViewClient {
    public final VideoPreViewActivity activity;

    public PreviewWebViewClient(VideoPreViewActivity activity) {
        this.activity = activity;
    }

    //页面加载完成后交给界面处理
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.probeVideo(view);
    }
}
