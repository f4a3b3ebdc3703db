package app.util;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvavo.wnwxgjdz.R;

/**
 * Shows the page named by the "url" extra: a web address as it is, or the name of a page in
 * assets. The page title becomes the screen title.
 */
public class WebBaseActivity extends BaseActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitleText(title);
            }
        });
        webView.loadUrl(pageUrl(getIntent().getStringExtra("url")));
    }

    public static String pageUrl(String page) {
        if (page.startsWith("http") || page.startsWith("file:")) {
            return page;
        }
        return "file:///android_asset/" + page + ".html";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
