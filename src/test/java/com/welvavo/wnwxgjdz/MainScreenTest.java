/*
 * Drives MainActivity under Robolectric through its three bottom tabs and the exit dialog that the
 * back key opens. Each test builds the activity from the shared controller, and close() runs the
 * rest of its lifecycle after each test. tab() clicks the parent of a tab's text view and then
 * drains the main looper. After that, assertTab() checks each tab's icon resource and text colour,
 * and which fragment the fragment manager has visible. The second test reads tabManager.current to
 * check that switching tabs reuses the fragment each tab first created instead of adding new ones.
 */
package com.welvavo.wnwxgjdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.wifi.MoreFragment;
import app.wifi.WifiConnectFragment;
import app.wifi.WifiHistoryFragment;

/** Job 2: the main screen's three tabs and the exit dialog on the back key. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own controller;
     * setup() in the test brings it to the resumed state.
     */
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    @After
    public void close() {
        // Pausing, stopping and destroying in this order takes the activity down properly between
        // tests.
        controller.pause().stop().destroy();
    }

    /** Presses and releases the back key on the activity's window, as the system delivers it. */
    public static void pressBack(Activity activity) {
        // Sends the down event and then the up event, the pair a real press of the back key
        // produces.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Running the main looper carries out whatever the key handling posted, such as showing
        // the dialog, before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps tab i in the bottom bar (the home fragment has its own layout1..3 above it). */
    public static void tab(MainActivity main, int i) {
        ((View) main.tabTexts[i].getParent()).performClick();
        // Draining the looper lets the click's fragment show and hide run before the caller
        // asserts on visibility.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * For chosen = 1 and shown = WifiHistoryFragment, index 1 must carry tab2_on and the chosen
     * colour, and indexes 0 and 2 must carry tab1_off and tab3_off and the normal colour. Every
     * fragment the manager holds must then be visible exactly when it is an instance of shown.
     */
    void assertTab(MainActivity main, int chosen, Class<? extends Fragment> shown) {
        int[] on = {R.mipmap.tab1_on, R.mipmap.tab2_on, R.mipmap.tab3_on};
        int[] off = {R.mipmap.tab1_off, R.mipmap.tab2_off, R.mipmap.tab3_off};
        for (int i = 0; i < 3; i++) {
            ImageView image = main.tabIcons[i];
            // getCreatedFromResId gives the resource id the drawable was loaded from, which is how
            // the on and off icons are told apart.
            assertEquals(i == chosen ? on[i] : off[i], shadowOf(image.getDrawable()).getCreatedFromResId());
            int color = main.getColor(i == chosen ? R.color.tab_chose_color : R.color.tab_normal_color);
            assertEquals(color, main.tabTexts[i].getCurrentTextColor());
        }
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The fragment's simple name is the failure message, so a failure names the fragment
            // whose visibility is wrong.
            assertEquals(f.getClass().getSimpleName(), shown.isInstance(f), f.isVisible());
        }
    }

    @Test
    public void tabsSwitchAndBackAsksBeforeLeaving() {
        MainActivity main = controller.setup().get();
        assertTab(main, 0, WifiConnectFragment.class);
        tab(main, 1);
        assertTab(main, 1, WifiHistoryFragment.class);
        tab(main, 2);
        assertTab(main, 2, MoreFragment.class);
        tab(main, 0);
        assertTab(main, 0, WifiConnectFragment.class);

        // The first back press only opens the dialog; cancelling it leaves the activity running.
        pressBack(main);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.txt_cancle).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        pressBack(main);
        // The second press shows the same dialog object again rather than a new one.
        assertSame(exit, ShadowDialog.getLatestDialog());
        assertTrue(exit.isShowing());
        // Confirming dismisses the dialog and finishes the activity.
        exit.findViewById(R.id.txt_comfirn).performClick();
        assertFalse(exit.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachTabKeepsOneFragmentAndTappingTheShownTabChangesNothing() {
        MainActivity main = controller.setup().get();
        // The home fragment is captured before any tab is tapped, so it can be compared by
        // identity later.
        Fragment home = main.tabManager.current;
        tab(main, 1);
        Fragment history = main.tabManager.current;
        // Tapping tab 1 while it is already shown is the case that must change nothing.
        tab(main, 1);
        tab(main, 0);
        assertSame(home, main.tabManager.current);
        tab(main, 1);
        assertSame(history, main.tabManager.current);
        // Only two fragments exist because tab 2 is never tapped in this test, so MoreFragment is
        // never created.
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        assertTab(main, 1, WifiHistoryFragment.class);
    }
}
