/*
 * Tests the app's start-up under Robolectric against a local HTTPS AppServer: consent on the
 * splash screen, the signed update check, the update download, and the hand-off to MainActivity.
 * Each test gets a new AppServer in startServer; stopServer closes it and resets
 * MyLocalApp.consentRevoked. Tests that need a different latest version stop the default server
 * and assign a new one to the same field, so the After method stops whichever one is current. The
 * static helpers acceptConsent, moreTab and follow chain screens together, and follow builds each
 * next activity from the intent the previous one started.
 */
package com.welvavo.wnwxgjdz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.welvavo.wnwxgjdz.myview.MyLocalApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.AppServer;

/** Job 1: consent, the update check against the app's server stand-in, and the way to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Replaced inside some tests; the After method stops whatever this field holds when the test
     * ends.
     */
    AppServer server;

    @Before
    public void startServer() throws Exception {
        // Latest version code 1. By AppServer.handle, the reply's result is true only when the app
        // reports a lower vercode.
        server = new AppServer(1, "1.0", "当前版本", "tpzs.apk", new byte[]{1});
    }

    @After
    public void stopServer() {
        server.stop();
        // This static flag outlives the activity instances, so it is reset after every test.
        MyLocalApp.consentRevoked = false;
    }

    @Test
    public void firstStartAsksConsentChecksForUpdateAndShowsTheCastTab() throws Exception {
        // AppServer only counts a check after its sign passes, so upgradeChecks == 1 also proves
        // the request was signed correctly.
        MainActivity main = AppStart.startToMain();
        assertTrue(main.getSharedPreferences("user", 0).getBoolean("first", false));
        assertEquals(1, server.upgradeChecks);
        assertEquals("投屏", ((TextView) main.findViewById(R.id.txt1)).getText().toString());
        assertTrue(main.tabManager.current instanceof app.wifi.WifiConnectFragment);
        assertTrue(main.findViewById(R.id.layout_loading).isShown());
    }

    @Test
    public void consentLinksOpenLocalPagesAndRefusingClosesTheSplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The consent text is the dialog's custom view, and its Spanned text carries the document
        // links.
        TextView message = (TextView) shadowOf(splash.consentDialog).getView();
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two links. In the order getSpans returns them, index 0 must open user_agreement
        // and index 1 privacy.
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(message);
            PrivacyCentreTest.assertPage(splash, new String[]{"user_agreement", "privacy"}[i]);
        }
        splash.consentDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the work the click queued on the main thread run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertFalse(splash.getSharedPreferences("user", 0).getBoolean("first", false));
        // Refusing consent must not reach the update check at all.
        assertEquals(0, server.upgradeChecks);
    }

    @Test
    public void secondStartSkipsConsentAndRevokingItInThePrivacyCentreBringsItBack() throws Exception {
        MainActivity main = AppStart.startToMain();
        // Consent is already stored, so this splash builds no dialog and starts MainActivity
        // within 15 seconds.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(again.consentDialog);
        assertEquals(MainActivity.class.getName(), AppStart.nextStarted(again, 15000).getComponent().getClassName());

        // Revoke path: more tab, then layout_yszx to PrivateCenterActivity, then layout_cxqx to
        // RemovePermissionActivity, then layout_ysxych, whose popup's txt1 confirms.
        moreTab(main).findViewById(R.id.layout_yszx).performClick();
        PrivateCenterActivity centre = follow(main, PrivateCenterActivity.class);
        centre.findViewById(R.id.layout_cxqx).performClick();
        RemovePermissionActivity remove = follow(centre, RemovePermissionActivity.class);
        remove.findViewById(R.id.layout_ysxych).performClick();
        remove.popupWindow.getContentView().findViewById(R.id.txt1).performClick();
        assertTrue(remove.isFinishing());
        // The default here is true, so reading false proves the flag was written as false rather
        // than just missing.
        assertFalse(remove.getSharedPreferences("user", 0).getBoolean("first", true));

        // The finishing screen starts MainActivity, which finishes at once and starts
        // SplashActivity, where consent is asked again.
        MainActivity restarted = follow(remove, MainActivity.class);
        assertTrue(restarted.isFinishing());
        SplashActivity splash = follow(restarted, SplashActivity.class);
        assertTrue(splash.consentDialog.isShowing());
    }

    @Test
    public void newerVersionShowsTheUpdateDialogAndDownloadsTheFile() throws Exception {
        // The default server must be freed from port 443 before a server with latest code 2 can
        // bind it.
        server.stop();
        byte[] apk = "new version apk".getBytes("UTF-8");
        server = new AppServer(2, "1.1", "修复投屏断开的问题", "tpzs-1.1.apk", apk);
        SplashActivity splash = acceptConsent();
        // The update dialog only comes after the network reply, so the test waits up to 15 s for a
        // newer alert than the consent dialog.
        CastSupport.await("the update dialog", 15000, () -> ShadowAlertDialog.getLatestAlertDialog() != splash.consentDialog);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(update).getTitle().toString());
        assertEquals("修复投屏断开的问题", shadowOf(update).getMessage().toString());

        // Accepting fetches /download/tpzs-1.1.apk and then starts ACTION_VIEW on the saved file.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = AppStart.nextStarted(splash, 15000);
        File file = new File(splash.getExternalCacheDir(), "com_qq_e_download/tpzs-1.1.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(file.getAbsolutePath(), install.getData().getPath());
        // The bytes on disk must equal what the server sent, so a partial or altered download
        // fails here.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void serverDownOrFileNameOutsideTheDownloadFolderGoesOnToMain() throws Exception {
        // With nothing on port 443 the check cannot connect, and the splash must still go on to
        // main.
        server.stop();
        SplashActivity splash = acceptConsent();
        assertEquals(MainActivity.class.getName(), AppStart.nextStarted(splash, 15000).getComponent().getClassName());

        // A filename containing ../ points out of the download folder; the app must still reach
        // main and write nothing one level up.
        server = new AppServer(2, "1.1", "", "../tpzs.apk", new byte[]{1});
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), AppStart.nextStarted(splash, 15000).getComponent().getClassName());
        // The count is 1 because this server object is new, and the earlier splash never reached a
        // server.
        assertEquals(1, server.upgradeChecks);
        assertNull(splash.consentDialog);
        // This is the cache root, where ../tpzs.apk would land relative to a folder directly below
        // it.
        assertFalse(new File(splash.getExternalCacheDir(), "tpzs.apk").exists());
    }

    /**
     * Needs a splash that shows the consent dialog, so the user preferences must not already hold
     * consent.
     */
    static SplashActivity acceptConsent() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.consentDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return splash;
    }

    /** Taps the main screen's third tab (the home tab has its own layout3) and returns it. */
    static MainActivity moreTab(MainActivity main) {
        ((View) main.tabIcons[2].getParent()).performClick();
        // Runs the work the tab click queued on the main thread before callers read the tab's
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Builds the screen that from has just started, after checking it is the expected one. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) throws Exception {
        // Waits up to 5 seconds for the started intent, and fails before building anything if its
        // component is a different screen.
        Intent next = AppStart.nextStarted(from, 5000);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
