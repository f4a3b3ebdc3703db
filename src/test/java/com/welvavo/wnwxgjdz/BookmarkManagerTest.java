/*
 * Drives the bookmark manager screen over bookmarks stored through BookmarkDao: opening a row,
 * entering edit mode, ticking single rows or all rows, deleting, cancelling, and the empty state.
 * Each test seeds its own bookmarks with open. It then clicks views and idles the main looper so
 * the list redraws before rows are read back by position. The tests treat pic20 as a ticked row
 * and pic18 as unticked. On the select-all image, pic19 means every row is ticked.
 */
package com.welvavo.wnwxgjdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.db.Bookmark;
import app.db.BookmarkDao;

/** Job 9: BookMarkManagerActivity and its BookmarkAdapter. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkManagerTest {

    static void mark(String name, long date) {
        Bookmark b = new Bookmark();
        b.name = name;
        b.url = "https://" + name + ".example.com/";
        b.date = date;
        BookmarkDao.insertBookmark(b);
    }

    /**
     * Earlier names get higher dates, so a, b, c get 3, 2, 1. The list is expected to show a
     * first, so rows run newest date first.
     */
    static BookMarkManagerActivity open(String... names) {
        for (int i = 0; i < names.length; i++) {
            mark(names[i], names.length - i);
        }
        return Robolectric.buildActivity(BookMarkManagerActivity.class).setup().get();
    }

    static void click(View v) {
        v.performClick();
        // Idling runs what the click posted to the main looper, so row and icon checks see the
        // updated list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Rows are found by child index, which matches the list position only while every row fits on
     * screen.
     */
    static View row(BookMarkManagerActivity m, int i, int id) {
        return m.listView.getChildAt(i).findViewById(id);
    }

    static int checkIcon(BookMarkManagerActivity m, int i) {
        return shadowOf(((ImageView) row(m, i, R.id.image1)).getDrawable()).getCreatedFromResId();
    }

    static void assertEmpty(BookMarkManagerActivity m) {
        assertTrue(m.findViewById(R.id.txt_empty).isShown());
        assertFalse(m.listView.isShown());
        assertFalse(m.rightText.isShown());
        assertFalse(m.deleteView.isShown());
    }

    @Test
    public void listEditSelectDeleteUntilEmpty() {
        BookMarkManagerActivity m = open("a", "b", "c");
        assertEquals("书签管理", ((TextView) m.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(3, m.listView.getChildCount());
        // The title view is expected to hold the name directly followed by the url.
        assertEquals("ahttps://a.example.com/", ((TextView) row(m, 0, R.id.txt1)).getText().toString());
        assertFalse(row(m, 0, R.id.image1).isShown());

        click(row(m, 1, R.id.txt1));
        Intent open = shadowOf(m).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://b.example.com/", open.getStringExtra("str"));
        assertEquals(1, open.getIntExtra("type", 0));

        assertTrue(m.rightText.isShown());
        click(m.rightText);
        assertTrue(m.findViewById(R.id.layout_edit).isShown());
        assertTrue(m.deleteView.isShown());
        // Deleting with nothing ticked only warns and leaves all three bookmarks stored.
        click(m.deleteView);
        assertEquals("请选择要删除的书签", ShadowToast.getTextOfLatestToast());
        assertEquals(3, BookmarkDao.getAllBookmarks().size());

        click(row(m, 1, R.id.image1));
        assertEquals(R.mipmap.pic20, checkIcon(m, 1));
        assertEquals(R.mipmap.pic18, checkIcon(m, 0));
        click(m.deleteView);
        assertEquals(2, m.listView.getChildCount());
        assertEquals("ahttps://a.example.com/", ((TextView) row(m, 0, R.id.txt1)).getText().toString());
        // After b is deleted, the stored list keeps a, then c.
        assertEquals("c", BookmarkDao.getAllBookmarks().get(1).name);
        assertEquals(2, BookmarkDao.getAllBookmarks().size());

        // Select-all followed by delete removes every remaining bookmark, which must switch the
        // screen to the empty state.
        click(m.allCheckImage);
        click(m.deleteView);
        assertEquals(0, BookmarkDao.getAllBookmarks().size());
        assertEmpty(m);
    }

    @Test
    public void selectAllFollowsTheRowsAndCancelClearsTheSelection() {
        BookMarkManagerActivity m = open("a", "b");
        click(m.rightText);
        click(m.allCheckImage);
        assertEquals(R.mipmap.pic20, checkIcon(m, 0));
        assertEquals(R.mipmap.pic20, checkIcon(m, 1));
        assertEquals(R.mipmap.pic19, shadowOf(m.allCheckImage.getDrawable()).getCreatedFromResId());
        click(m.allCheckImage);
        assertEquals(R.mipmap.pic18, checkIcon(m, 0));
        assertEquals(R.mipmap.pic18, shadowOf(m.allCheckImage.getDrawable()).getCreatedFromResId());

        click(row(m, 0, R.id.image1));
        click(row(m, 1, R.id.image1));
        // Ticking each row by hand also turns on the select-all image; unticking one turns it off
        // again.
        assertEquals(R.mipmap.pic19, shadowOf(m.allCheckImage.getDrawable()).getCreatedFromResId());
        click(row(m, 1, R.id.image1));
        assertEquals(R.mipmap.pic18, shadowOf(m.allCheckImage.getDrawable()).getCreatedFromResId());
        assertNull(m.allCheckImage.getTag());

        click(m.findViewById(R.id.txt_cancle));
        assertFalse(m.findViewById(R.id.layout_edit).isShown());
        assertFalse(row(m, 0, R.id.image1).isShown());
        click(m.rightText);
        // Cancel clears the selection: after edit mode is entered again, no row is ticked and
        // delete removes nothing.
        assertEquals(R.mipmap.pic18, checkIcon(m, 0));
        click(m.deleteView);
        assertEquals(2, BookmarkDao.getAllBookmarks().size());
    }

    @Test
    public void aTitleTappedAfterADeleteOpensItsOwnBookmark() {
        BookMarkManagerActivity m = open("a", "b");
        click(m.rightText);
        click(row(m, 0, R.id.image1));
        click(m.deleteView);
        // Row 0 now shows b, so its click must use the refreshed list rather than the bookmark the
        // position held before.
        click(row(m, 0, R.id.txt1));
        assertEquals("https://b.example.com/", shadowOf(m).getNextStartedActivity().getStringExtra("str"));
    }

    @Test
    public void noBookmarksShowTheEmptyState() {
        assertEmpty(open());
    }
}
