/*
 * Mirrors the WebView's load progress on the activity's bar. For each real page title, it shows
 * the title and records a history entry keyed by it, inserting new titles and refreshing the URL
 * and time of known ones.
 */
package app.player;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.db.HistoryDao;
import app.db.HistoryItem;

import com.welvavo.wnwxgjdz.SearchActivity;

/**
 * 网页加载进度与标题回调，同时维护浏览历史记录。
 */
public class WebTitleClient extends WebChromeClient {

    public final SearchActivity activity;

    public WebTitleClient(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        activity.progressBar.setProgress(newProgress);
        // The bar is hidden at 100 and shown again when a new title arrives before the page ends.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (activity.progressBar.getProgress() < 100)
            activity.progressBar.setVisibility(View.VISIBLE);
        // Titles that start like URLs or contain error text are neither shown nor saved, so a
        // failed page titled "Error 404" leaves history untouched.
        if (!title.startsWith("http")
                && !title.contains("无法打开")
                && !title.contains("Error")) {
            activity.titleText.setText(title);

            // Because lookup is by title, two pages sharing a title keep one record, and it points
            // at whichever page loaded last.
            HistoryItem exist = HistoryDao.findHistoryByName(title);
            if (exist == null) {
                HistoryItem item = new HistoryItem();
                item.name = title;
                item.date = System.currentTimeMillis();
                item.url = activity.webView.getUrl();
                HistoryDao.insertHistory(item);
            } else {
                exist.date = System.currentTimeMillis();
                exist.url = activity.webView.getUrl();
                HistoryDao.updateHistory(exist);
            }
        }
        super.onReceivedTitle(view, title);
    }
}
