/*
 * Checks that rows on the More tab, the privacy centre and the revoke screen start the right
 * screens or local pages. StartTest.follow returns the screen the caller started, as the class
 * asked for. assertPage builds LocalWebActivity that way, drains the looper and checks the WebView
 * loaded the named asset page, then opens that asset to show the file exists. The rating row is
 * tried twice: with no app-market handler it shows a toast, and once one is registered it starts
 * the market intent. The revoke screen is built again after storage is granted, because its
 * storage row depends on that permission.
 */
package com.welvavo.wnwxgjdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 14's rows: the More tab, the privacy centre and the revoke screen open their pages and screens. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyCentreTest {

    @Test
    public void moreTabRowsOpenTheirScreens() throws Exception {
        MainActivity main = StartTest.moreTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.layout_gywm).performClick();
        AboutUsActivity about = StartTest.follow(main, AboutUsActivity.class);
        // The About screen shows the version text "版本1.0".
        assertEquals("版本1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
        main.findViewById(R.id.layout_yjfk).performClick();
        StartTest.follow(main, YjfkActivity.class);
        main.findViewById(R.id.layout_bzzx).performClick();
        StartTest.follow(main, HelpCenterActivity.class);
        main.findViewById(R.id.layout_yszx).performClick();
        StartTest.follow(main, PrivateCenterActivity.class);
        main.findViewById(R.id.layout_ysxy).performClick();
        // The privacy agreement row on the More tab opens the local page "privacy".
        assertPage(main, "privacy");
    }

    @Test
    public void rateOpensTheMarketOrShowsTheToastWhenNoMarketAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, so the first click takes the no-market path and shows the toast.
        shadowOf(app).checkActivities(true);
        MainActivity main = StartTest.moreTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.layout_yhhp).performClick();
        assertEquals("请到应用市场进行好评！", ShadowToast.getTextOfLatestToast());

        // The market details URI for this app's own package, the intent the row is expected to
        // fire.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welvavo.wnwxgjdz"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "market.app";
        store.activityInfo.name = "market.app.Details";
        // Registering a resolver makes the same intent resolve, so the second click starts it
        // instead of showing the toast.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        main.findViewById(R.id.layout_yhhp).performClick();
        // Only the data URI is compared, which is enough to show the market intent was the one
        // started.
        assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void privacyCentreRowsOpenLocalPagesAndTheRevokePopups() throws Exception {
        PrivateCenterActivity centre = Robolectric.buildActivity(PrivateCenterActivity.class).setup().get();
        // rows[i] must open pages[i]; the two arrays are paired by index.
        int[] rows = {R.id.layout_ysxy, R.id.layout_sjgrxxqd, R.id.layout_dsf, R.id.layout_qxlb};
        String[] pages = {"privacy", "personal_infolist", "personal_infolist_third", "permission_list"};
        for (int i = 0; i < rows.length; i++) {
            centre.findViewById(rows[i]).performClick();
            assertPage(centre, pages[i]);
        }
        centre.findViewById(R.id.layout_yszczy).performClick();
        YszyActivity summary = StartTest.follow(centre, YszyActivity.class);
        assertEquals("隐私政策摘要", ((TextView) summary.findViewById(R.id.txt_title)).getText().toString());

        centre.findViewById(R.id.layout_cxqx).performClick();
        RemovePermissionActivity remove = StartTest.follow(centre, RemovePermissionActivity.class);
        // Storage has not been granted at this point, and the storage row stays GONE.
        assertEquals(View.GONE, remove.storageRow.getVisibility());
        remove.findViewById(R.id.layout_ysxych).performClick();
        // After txt2 the popup is closed, and the "first" flag in the "user" preferences still
        // reads true (or is absent), so this choice leaves it unchanged.
        remove.popupWindow.getContentView().findViewById(R.id.txt2).performClick();
        assertFalse(remove.popupWindow.isShowing());
        assertTrue(remove.getSharedPreferences("user", 0).getBoolean("first", true));

        // The screen is built again after the grant so it sees the permission when it lays out its
        // rows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        remove = Robolectric.buildActivity(RemovePermissionActivity.class).setup().get();
        remove.storageRow.performClick();
        View popup = remove.popupWindow.getContentView();
        assertTrue(((TextView) popup.findViewById(R.id.txt_detail)).getText().toString().startsWith("撤回同意文件存储权限"));
        // txt1 opens the system's application details settings for this package, as the next two
        // assertions check.
        popup.findViewById(R.id.txt1).performClick();
        Intent settings = shadowOf(remove).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.welvavo.wnwxgjdz", settings.getDataString());
    }

    /** The activity opened LocalWebActivity on the named page of the app's assets. */
    static void assertPage(Activity from, String page) throws Exception {
        LocalWebActivity web = StartTest.follow(from, LocalWebActivity.class);
        // Draining the looper runs the WebView load that the screen may post, before the last
        // loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/" + page + ".html", shadowOf(web.webView).getLastLoadedUrl());
        // open() throws if the asset is missing, which fails the test; the stream is closed at
        // once because only its existence matters.
        web.getAssets().open(page + ".html").close();
    }
}
