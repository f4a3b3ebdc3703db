/*
 * Inspects each URL the WebView requests and posts media addresses to the search activity's
 * handler as what-0 messages; the request itself always continues through the default client.
 */
package app.player;

import android.os.Message;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvavo.wnwxgjdz.SearchActivity;

/**
 * 拦截网页请求，嗅探 mp4 / m3u8 等媒体资源地址。
 */
public class MediaSniffClient extends WebViewClient {

    public final SearchActivity activity;

    public MediaSniffClient(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        Log.i("wo", url);
        // The match is on the raw string, so "a.mp4?x=1" is missed; the handler moves the URL to
        // the main thread, because this callback runs off it.
        if (url.endsWith(".mp4") || url.endsWith(".m3u8") || url.contains("default.ixigua.com")) {
            Message msg = activity.handler.obtainMessage();
            msg.obj = url;
            msg.what = 0;
            activity.handler.sendMessage(msg);
        }
        return super.shouldInterceptRequest(view, request);
    }
}
