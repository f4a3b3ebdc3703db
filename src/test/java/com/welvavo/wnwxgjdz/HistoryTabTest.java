/*
 * Tests the history tab, MainActivity's tab 1: tags from TagDao are shown in a FlowView and
 * history rows from HistoryDao in a grid. Taps on either open SearchActivity, and the clear
 * buttons empty the tables and switch to the empty state. The tests fill the DAOs before the tab
 * opens, or between a pause and resume, because the tab reloads its data when it resumes.
 */
package com.welvavo.wnwxgjdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.db.HistoryDao;
import app.db.HistoryItem;
import app.db.TagDao;
import app.model.TagItem;
import app.wifi.WifiHistoryFragment;

import com.welvavo.wnwxgjdz.myview.FlowView;

/** Job 8: the history tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTabTest {
    /**
     * Each test calls setup through openTab, and close takes the screen down to destroyed.
     */
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The date sets the order: the tag with date 2 is shown before the one with date 1.
     */
    static void tag(String name, long date) {
        TagItem tag = new TagItem();
        tag.name = name;
        tag.date = date;
        TagDao.insertTag(tag);
    }

    static void history(String name, String url, long date) {
        HistoryItem item = new HistoryItem();
        item.name = name;
        item.url = url;
        item.date = date;
        HistoryDao.insertHistory(item);
    }

    /**
     * Opens the main screen, switches to tab 1 and idles so the fragment is the current tab before
     * it is returned.
     */
    WifiHistoryFragment openTab() {
        MainActivity main = controller.setup().get();
        MainScreenTest.tab(main, 1);
        idle();
        return (WifiHistoryFragment) main.tabManager.current;
    }

    /** A finger goes down at (x, y); the view then draws, as the next frame would. */
    static void touch(FlowView view, float x, float y) {
        // Both events use the current uptime, so the down and up events have the same time.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // The bitmap takes the view's own size, so the view must already be laid out with a
        // nonzero width and height, or createBitmap throws.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void tagsAndHistoryShowAndATapOpensTheBrowser() {
        tag("新闻", 1);
        tag("电影", 2);
        history("百度", "https://www.baidu.com/", 1);
        history("视频", "https://v.example.com/", 2);
        WifiHistoryFragment tab = openTab();
        MainActivity main = controller.get();

        assertTrue(tab.tagsFlow.isShown());
        // 电影 has the later date, so it is first.
        assertEquals("电影", tab.tagsFlow.tags[0]);
        FlowView flow = tab.tagsFlow;
        // The x lies 130 pixels past the first tag's text width; a tap there opens the search for
        // 新闻, the second tag.
        float second = flow.textPaint.measureText("电影") + 130;
        touch(flow, second, flow.itemHeight / 2f);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("新闻", search.getStringExtra("str"));
        assertEquals(1, search.getIntExtra("type", 0));
        // 200 pixels below the row, the same x hits no tag, so nothing is started.
        touch(flow, second, flow.itemHeight / 2f + 200);
        assertNull(shadowOf(main).getNextStartedActivity());

        GridView grid = tab.resultGrid;
        assertTrue(grid.isShown());
        assertFalse(tab.emptyHistoryView.isShown());
        // The newest row comes first, and its text shows the name followed by the URL.
        assertEquals("视频https://v.example.com/", ((TextView) grid.getChildAt(0).findViewById(R.id.txt1)).getText().toString());
        // Position 1 is the older entry, the baidu URL.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        Intent open = shadowOf(main).getNextStartedActivity();
        // The started intent is built into a real SearchActivity to check the URL its web view
        // loads.
        SearchActivity browser = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        assertEquals("https://www.baidu.com/", shadowOf(browser.webView).getLastLoadedUrl());

        main.findViewById(R.id.layout_book_manager).performClick();
        assertEquals(BookMarkManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.layout_search).performClick();
        Intent entry = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), entry.getComponent().getClassName());
        // The search entry opens SearchActivity without a preset query.
        assertFalse(entry.hasExtra("str"));
    }

    @Test
    public void clearingEmptiesTheDatabaseAndShowsTheEmptyState() {
        tag("新闻", 1);
        history("百度", "https://www.baidu.com/", 1);
        WifiHistoryFragment tab = openTab();
        MainActivity main = controller.get();

        // Clearing history alone leaves the tags in place; they are cleared separately below.
        main.findViewById(R.id.clear_his).performClick();
        idle();
        assertEquals(0, HistoryDao.getAllHistory().size());
        assertTrue(tab.emptyHistoryView.isShown());
        assertFalse(tab.resultGrid.isShown());

        main.findViewById(R.id.clear_tag).performClick();
        idle();
        assertEquals(0, TagDao.getAllTags().size());
        assertFalse(tab.tagsFlow.isShown());

        // Pausing and resuming reloads from the emptied tables, and the empty state holds.
        controller.pause().resume();
        idle();
        assertFalse(tab.tagsFlow.isShown());
        assertTrue(tab.emptyHistoryView.isShown());
    }

    @Test
    public void anEmptyHistoryShowsTheEmptyStateAndNewEntriesShowOnReturn() {
        WifiHistoryFragment tab = openTab();
        assertTrue(tab.emptyHistoryView.isShown());
        assertFalse(tab.tagsFlow.isShown());
        // Clearing an empty history is also exercised here.
        controller.get().findViewById(R.id.clear_his).performClick();

        tag("新闻", 1);
        history("百度", "https://www.baidu.com/", 1);
        // Entries added while the tab is open appear only after the resume reloads them.
        controller.pause().resume();
        idle();
        assertTrue(tab.tagsFlow.isShown());
        assertTrue(tab.resultGrid.isShown());
        assertEquals(1, tab.resultGrid.getAdapter().getCount());
    }
}
