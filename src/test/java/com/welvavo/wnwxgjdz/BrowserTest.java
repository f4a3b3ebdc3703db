/*
 * Tests SearchActivity without a real page load. The test itself calls the WebChromeClient and
 * WebViewClient hooks the WebView would call, then checks the URL the shadow WebView recorded, the
 * views, and what TagDao, HistoryDao and BookmarkDao stored. Search words become a search URL and
 * a tag, page titles become history, and a player's stream request arms the push button. The
 * share, bookmark, refresh and back buttons are exercised in turn.
 */
package com.welvavo.wnwxgjdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;

import app.db.Bookmark;
import app.db.BookmarkDao;
import app.db.HistoryDao;
import app.db.HistoryItem;
import app.db.TagDao;
import app.model.TagItem;

/** Job 7 (casting aside): SearchActivity, with the test making the calls its WebView would make. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    static final String SEARCH = "https://www.baidu.com/s?wd=";

    /**
     * With a str extra the activity loads it at start, using the same extras the bookmark list
     * sends (str plus type 1); without one it waits for typed input.
     */
    static SearchActivity open(String str) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (str != null) {
            intent.putExtra("str", str).putExtra("type", 1);
        }
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the URL varies; the other fields are fixed answers, enough for the client's checks in
     * these tests.
     */
    static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    static AlertDialog bookmarkDialog(SearchActivity s, String name, String url) {
        s.findViewById(R.id.image_bookmark).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null name leaves both fields as the dialog filled them, which the first test reads
        // back.
        if (name != null) {
            ((EditText) dialog.findViewById(R.id.bookmark_name)).setText(name);
            ((EditText) dialog.findViewById(R.id.bookmark_url)).setText(url);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets anything the save posted to the main looper finish before the DAO is read.
        idle();
        return dialog;
    }

    @Test
    public void searchBrowseShareBookmarkRefreshAndGoBack() {
        SearchActivity s = open(null);
        WebView web = s.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(web);
        EditText edit = s.findViewById(R.id.edit_search);
        edit.setText("电视 投屏");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // The space is sent as %20, and each Chinese character as its UTF-8 bytes, each
        // percent-encoded.
        assertEquals(SEARCH + "%E7%94%B5%E8%A7%86%20%E6%8A%95%E5%B1%8F", page.getLastLoadedUrl());
        assertEquals("电视 投屏", TagDao.getAllTags().get(0).name);
        assertTrue(s.findViewById(R.id.layout_bottom).isShown());
        assertFalse(edit.isShown());

        WebChromeClient chrome = page.getWebChromeClient();
        chrome.onProgressChanged(web, 40);
        chrome.onReceivedTitle(web, "电视 投屏_百度搜索");
        // The bar shows partial progress and is expected to disappear at 100.
        assertEquals(40, s.progressBar.getProgress());
        chrome.onProgressChanged(web, 100);
        assertFalse(s.progressBar.isShown());
        assertEquals("电视 投屏_百度搜索", s.titleText.getText().toString());
        HistoryItem seen = HistoryDao.getAllHistory().get(0);
        assertEquals("电视 投屏_百度搜索", seen.name);
        // History stores the received title together with the URL last loaded.
        assertEquals(page.getLastLoadedUrl(), seen.url);

        // The user follows a link; the page's player asks for a stream.
        web.loadUrl("https://v.example.com/play");
        page.setCanGoBack(true);
        chrome.onReceivedTitle(web, "Play");
        // Requests are judged by URL: an image leaves the push button untagged, while an m3u8
        // stream tags it with the stream URL.
        page.getWebViewClient().shouldInterceptRequest(web, request("https://v.example.com/logo.png"));
        idle();
        assertNull(s.pushButton.getTag());
        page.getWebViewClient().shouldInterceptRequest(web, request("https://v.example.com/a.m3u8"));
        idle();
        assertEquals("https://v.example.com/a.m3u8", s.pushButton.getTag());

        s.findViewById(R.id.image_share).performClick();
        Intent chooser = shadowOf(s).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title followed directly by the URL, with no separator.
        assertEquals("Playhttps://v.example.com/play", send.getStringExtra(Intent.EXTRA_TEXT));

        AlertDialog dialog = bookmarkDialog(s, null, null);
        // Without edits, the dialog saves the current title and the page URL.
        assertEquals("Play", ((EditText) dialog.findViewById(R.id.bookmark_name)).getText().toString());
        List<Bookmark> marks = BookmarkDao.getAllBookmarks();
        assertEquals(1, marks.size());
        assertEquals("https://v.example.com/play", marks.get(0).url);

        // Hiding the bar first makes it observable that the refresh shows it again.
        s.progressBar.setVisibility(View.GONE);
        s.findViewById(R.id.image_refresh).performClick();
        assertEquals(1, page.getReloadInvocations());
        assertTrue(s.progressBar.isShown());

        // Back steps the page back while it can, dropping the found stream; only when no page
        // history is left does the activity finish.
        MainScreenTest.pressBack(s);
        assertEquals(1, page.getGoBackInvocations());
        assertNull(s.pushButton.getTag());
        assertFalse(s.isFinishing());
        page.setCanGoBack(false);
        MainScreenTest.pressBack(s);
        assertTrue(s.isFinishing());
    }

    @Test
    public void emptyQueryWarnsUrlLoadsAsIsAndRepeatedSearchMovesTheTagDate() {
        SearchActivity s = open(null);
        s.findViewById(R.id.txt_go).performClick();
        // An empty box only warns: nothing loads and the bottom bar stays hidden.
        assertEquals("请输入要查询的内容或者链接地址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s.webView).getLastLoadedUrl());
        assertFalse(s.findViewById(R.id.layout_bottom).isShown());

        s.searchEdit.setText("http://tv.example.com/a?b=1");
        s.findViewById(R.id.txt_go).performClick();
        // Text that is already a link loads unchanged and is not kept as a search tag.
        assertEquals("http://tv.example.com/a?b=1", shadowOf(s.webView).getLastLoadedUrl());
        assertEquals(0, TagDao.getAllTags().size());

        open("猫");
        TagItem tag = TagDao.findTagByName("猫");
        // Forcing the tag's date to 1 shows that searching the same word again moves its date
        // forward instead of adding a second tag.
        tag.date = 1;
        TagDao.updateTag(tag);
        SearchActivity again = open("猫");
        assertEquals(SEARCH + "%E7%8C%AB", shadowOf(again.webView).getLastLoadedUrl());
        List<TagItem> tags = TagDao.getAllTags();
        assertEquals(1, tags.size());
        assertTrue(tags.get(0).date > 1);
    }

    @Test
    public void onlyRealTitlesGoToHistoryAndARepeatedTitleMovesItsUrl() {
        SearchActivity s = open("https://a.example.com/");
        WebChromeClient chrome = shadowOf(s.webView).getWebChromeClient();
        chrome.onReceivedTitle(s.webView, "https://a.example.com/");
        // A title equal to the URL, and these two error-page titles, are not kept as history and
        // do not replace the shown title.
        chrome.onReceivedTitle(s.webView, "网页无法打开");
        chrome.onReceivedTitle(s.webView, "Error 404");
        assertEquals(0, HistoryDao.getAllHistory().size());
        assertEquals("https://a.example.com/", s.titleText.getText().toString());

        chrome.onReceivedTitle(s.webView, "新闻");
        s.webView.loadUrl("https://a.example.com/2");
        chrome.onReceivedTitle(s.webView, "新闻");
        List<HistoryItem> items = HistoryDao.getAllHistory();
        assertEquals(1, items.size());
        // The same title on a new page keeps one entry and moves it to the newer URL.
        assertEquals("https://a.example.com/2", items.get(0).url);
    }

    @Test
    public void bookmarkNeedsBothFieldsAndASameNameUpdates() {
        SearchActivity s = open("https://a.example.com/");
        bookmarkDialog(s, "", "https://a.example.com/");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        bookmarkDialog(s, "A", "");
        // Neither an empty name nor an empty URL is saved.
        assertEquals(0, BookmarkDao.getAllBookmarks().size());

        bookmarkDialog(s, "A", "https://a.example.com/1");
        bookmarkDialog(s, "B", "https://b.example.com/");
        // A second save under name A updates that bookmark's URL instead of adding a third.
        bookmarkDialog(s, "A", "https://a.example.com/2");
        List<Bookmark> marks = BookmarkDao.getAllBookmarks();
        assertEquals(2, marks.size());
        assertEquals("A", marks.get(0).name);
        assertEquals("https://a.example.com/2", marks.get(0).url);
    }
}
