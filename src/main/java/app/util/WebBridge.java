package app.util;

import android.webkit.JavascriptInterface;

/**
 * Exposed to page JavaScript through a WebView. The annotated methods run on a WebView background
 * thread, not the main thread.
 */
public abstract class WebBridge {

    /**
     * webview click.
     *
     * @param url link url of href.
     */
    @JavascriptInterface
    public void aclick(String url) {
        onLinkClicked(url);
    }

    /**
     * call from javascript.
     *
     * @param text logs.
     */
    @JavascriptInterface
    public void log(String text) {
        DebugUtil.log(text);
    }

    /**
     * webview scroll to bottom.
     */
    @JavascriptInterface
    public void scrollToWebBottom() {
        onScrollBottom();
    }

    public abstract void onScrollBottom();


    public abstract void onLinkClicked(String url);

}
