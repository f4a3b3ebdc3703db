/*
 * Tests the help screens: the help centre on the main screen's tab 2 opens three help pages, and
 * the home tab and the video preview link to two of those pages. tap follows the intent a click
 * starts and builds the started activity, and assertPage checks a page's title, its image resource
 * and an image height derived from the screen width.
 */
package com.welvavo.wnwxgjdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 13: the help centre's three pages, and the help links on the home tab and the video preview. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * JUnit creates a new instance per test, so each test gets its own controller; the tests call
     * setup themselves.
     */
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    @After
    public void close() {
        controller.close();
    }

    /** Taps the view and opens the screen it starts. */
    static <T extends Activity> T tap(Activity from, int id, Class<T> expected) {
        from.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent the click started, taken from the screen that started it; an asserted class
        // name guards the build below.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * The image's height must be the screen width divided by ratio, truncated: a width of 320 with
     * ratio 0.74 gives 432.43, so 432.
     */
    static void assertPage(HelpActivity help, String title, int image, float ratio) {
        assertEquals(title, ((TextView) help.findViewById(R.id.txt_title)).getText().toString());
        ImageView view = help.findViewById(R.id.image1);
        // The drawable must have been created from exactly this resource id.
        assertEquals(image, shadowOf(view.getDrawable()).getCreatedFromResId());
        int width = help.getResources().getDisplayMetrics().widthPixels;
        assertEquals((int) (width / ratio), view.getLayoutParams().height);
    }

    @Test
    public void helpCentreOpensItsThreePages() {
        MainActivity main = controller.setup().get();
        // Switches to tab 2, where the help centre entry is.
        MainScreenTest.tab(main, 2);
        shadowOf(Looper.getMainLooper()).idle();
        HelpCenterActivity centre = tap(main, R.id.layout_bzzx, HelpCenterActivity.class);
        assertEquals("帮助中心", ((TextView) centre.findViewById(R.id.txt_title)).getText().toString());

        assertPage(tap(centre, R.id.layout_zbd, HelpActivity.class), "找不到大屏设备", R.mipmap.zbd, 0.74f);
        assertPage(tap(centre, R.id.layout_tpsb, HelpActivity.class), "投屏失败", R.mipmap.fail, 1.99f);
        HelpActivity tutorial = tap(centre, R.id.layout_syjc, HelpActivity.class);
        assertPage(tutorial, "使用教程", R.mipmap.jcc, 0.52f);
        // The back button must finish the page.
        tutorial.findViewById(R.id.image_back).performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void homeTabHelpLinksOpenTheHelpPages() {
        MainActivity main = controller.setup().get();
        // Two entries on the home tab lead to different pages of the same HelpActivity.
        assertPage(tap(main, R.id.txt_help, HelpActivity.class), "找不到大屏设备", R.mipmap.zbd, 0.74f);
        assertPage(tap(main, R.id.layout_help, HelpActivity.class), "使用教程", R.mipmap.jcc, 0.52f);
    }

    @Test
    public void videoPreviewHelpLinkOpensTheHelpPage() {
        // The preview needs a path extra; it has its own controller, which the test closes at the
        // end.
        ActivityController<VideoPreViewActivity> preview = Robolectric.buildActivity(VideoPreViewActivity.class,
                new Intent().putExtra("path", "http://127.0.0.1/v.mp4")).setup();
        assertPage(tap(preview.get(), R.id.txt_help, HelpActivity.class), "找不到大屏设备", R.mipmap.zbd, 0.74f);
        preview.close();
    }
}
