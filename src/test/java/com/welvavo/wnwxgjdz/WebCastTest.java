/*
 * Tests video sniffing in SearchActivity and casting the sniffed URL to a TV through the cast
 * dialog. setUp points Wi-Fi at this machine, adds a TV, and starts a local HTTP site where only
 * /clip.mp4 exists; tearDown closes both. browse opens a page through the search box and then
 * calls the WebView client's shouldInterceptRequest once for each given URL, acting as the page's
 * own requests. request builds the minimal GET those calls need. The tests then open the dialog
 * from pushButton, tap the TV row, and check what the TV received and what the app shows.
 */
package com.welvavo.wnwxgjdz;

import static com.welvavo.wnwxgjdz.CastSupport.await;
import static com.welvavo.wnwxgjdz.CastSupport.rows;
import static com.welvavo.wnwxgjdz.CastSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.ListView;

import app.dlna.cast.CastDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;

import stubs.StandInTv;

/** The cast part of job 7: a video the page requests is pushed to the TV through CastDialog. */
@RunWith(RobolectricTestRunner.class)
public class WebCastTest {
    /**
     * The test reads the TV's uri, fetchedBytes, actions and state() to see what the app sent it.
     */
    StandInTv tv;
    HttpServer web;
    String page;

    @Before
    public void setUp() throws Exception {
        CastSupport.wifiOnThisMachine();
        tv = CastSupport.tv("客厅的电视", true);
        // The web site: its video is 20 KB.
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            boolean clip = exchange.getRequestURI().getPath().equals("/clip.mp4");
            // A length of -1 means no response body, so for a 404 the write below writes an empty
            // array; a clip is 20480 zero bytes.
            exchange.sendResponseHeaders(clip ? 200 : 404, clip ? 20 * 1024 : -1);
            exchange.getResponseBody().write(new byte[clip ? 20 * 1024 : 0]);
            exchange.close();
        });
        web.start();
        // Port 0 above lets the system pick a free port, which is read back here.
        page = "http://127.0.0.1:" + web.getAddress().getPort();
    }

    @After
    public void tearDown() throws Exception {
        CastSupport.closeAll();
        web.stop(0);
    }

    /** Opens the page from the search box and plays the WebView's part: the page requests these URLs. */
    SearchActivity browse(String... requests) {
        SearchActivity search = CastSupport.open(SearchActivity.class, new Intent());
        // videos.html is not served (it gets a 404); the requests that matter are made by hand
        // below.
        search.searchEdit.setText(page + "/videos.html");
        search.goText.performClick();
        WebViewClient client = shadowOf(search.webView).getWebViewClient();
        for (String url : requests) {
            client.shouldInterceptRequest(search.webView, request(url));
        }
        // Lets the UI updates queued by the intercepted requests run before the test checks
        // pushButton.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return search;
    }

    @Test
    public void sniffedVideoIsPushedToTheTvAndControlled() throws Exception {
        // A stylesheet is not taken as a video: pushButton then has no tag, and its click opens no
        // dialog.
        SearchActivity search = browse(page + "/style.css");
        search.pushButton.performClick();
        assertNull(search.pushButton.getTag());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Only after /clip.mp4 is seen does the click open the cast dialog.
        search.webView.getWebViewClient().shouldInterceptRequest(search.webView, request(page + "/clip.mp4"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        search.pushButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listview);
        // The list gets an adapter once a device has been found, so the test waits for it.
        await("the TV in the cast dialog", 10000, () -> list.getAdapter() != null);
        assertEquals(Arrays.asList("客厅的电视"), rows(list));

        // Tapping the TV row must close the dialog, make the TV fetch and play the clip, and start
        // VideoControlActivity with the URL as extra url.
        tap(list, 0);
        VideoControlActivity control = CastSupport.next(search, VideoControlActivity.class);
        assertFalse(dialog.isShowing());
        assertEquals(page + "/clip.mp4", tv.uri);
        assertEquals(20 * 1024, tv.fetchedBytes);
        assertEquals("PLAYING", tv.state());
        assertEquals(page + "/clip.mp4", control.getIntent().getStringExtra("url"));
        // The control screen shows position/duration; the test waits until the duration part reads
        // 00:00:20.
        await("the position shown", 10000, () -> control.timeText.getText().toString().endsWith("/00:00:20"));
    }

    @Test
    public void videoTheTvCannotFetchFailsTheCastAndLetsTheUserRetry() throws Exception {
        // gone.mp4 is taken as a video, but the site answers 404, so the TV cannot fetch it.
        SearchActivity search = browse(page + "/gone.mp4");
        search.pushButton.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        await("the TV in the cast dialog", 10000, () -> list.getAdapter() != null);
        tap(list, 0);
        await("the failure shown", 10000, () -> "投屏失败".equals(ShadowToast.getTextOfLatestToast()));
        // The app sent both actions, yet the TV stayed STOPPED and no control screen was started.
        assertEquals(Arrays.asList("SetAVTransportURI", "Play"), tv.actions);
        assertEquals("STOPPED", tv.state());
        assertNull(shadowOf(search).getNextStartedActivity());
        tap(list, 0);
        // Four actions means the SetAVTransportURI and Play pair was sent again from the same
        // list.
        await("a second try", 10000, () -> tv.actions.size() == 4);
    }

    @Test
    public void cancelAndHelpStopTheSearch() throws Exception {
        SearchActivity search = browse(page + "/clip.mp4");
        // Each pass opens a new dialog and presses one button: first cancel, then help.
        for (int button : new int[]{R.id.txt_cancle, R.id.txt_help}) {
            search.pushButton.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog.findViewById(button);
            // The button's click listener is the CastDialog itself, which holds the discovery
            // thread searching for TVs.
            Thread searching = ((CastDialog) shadowOf(view).getOnClickListener()).discovery.searchThread;
            assertTrue(searching.isAlive());
            view.performClick();
            assertFalse(dialog.isShowing());
            // The thread may take a while to end, so the test waits instead of checking at once.
            await("the search stopped", 10000, () -> !searching.isAlive());
        }
        // getNextStartedActivity takes the oldest intent not yet read, so finding
        // HelpCenterActivity first also shows that cancel started nothing.
        Intent help = shadowOf(search).getNextStartedActivity();
        assertEquals(HelpCenterActivity.class.getName(), help.getComponent().getClassName());
    }

    /**
     * Only getUrl carries data. The rest describe a plain GET from a subresource with no gesture,
     * and getRequestHeaders gives null rather than an empty map.
     */
    static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}
