/*
 * Tests the QR Wi-Fi connect on MainActivity's home tab (WifiConnectFragment): the intro dialog
 * behind layout_smlj, the camera permission flow, the scan, and the connect dialog that copies the
 * password and opens the system Wi-Fi settings. Each test builds a new MainActivity, and close
 * ends its lifecycle. The helpers share the main looper, and every UI step is followed by idle so
 * the work it queued runs before the asserts. Scan results are fed back through receiveResult
 * against the intent the fragment started for a result, carrying the text in the
 * ScanResultParser.SCAN_RESULT extra.
 */
package com.welvavo.wnwxgjdz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.king.zxing.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.scan.ScanResultParser;
import app.wifi.WifiConnectFragment;

/**
 * Job 10: the home tab's QR Wi-Fi connect, from the intro dialog to the system Wi-Fi settings.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiQrConnectTest {

    /**
     * Kept so close can run pause, stop and destroy on the same activity.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;
    WifiConnectFragment home;

    @Before
    public void openHome() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Right after setup, the current tab is the home fragment.
        home = (WifiConnectFragment) main.tabManager.current;
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    AlertDialog introDialog() {
        home.getView().findViewById(R.id.layout_smlj).performClick();
        idle();
        // The intro is an AlertDialog, so its positive and negative buttons can be fetched.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void tapUse() {
        // Each call opens a new intro dialog and presses its positive button.
        introDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    void returnScan(ShadowActivity.IntentForResult scan, String text) {
        // receiveResult matches the result to the given started intent, so one scan can be
        // answered several times.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(ScanResultParser.SCAN_RESULT, text));
        idle();
    }

    @Test
    public void tutorialThenCameraAskedOnceThenScannedCodeCopiesPasswordAndOpensWifiSettings() {
        // The negative button opens the tutorial instead of scanning.
        introDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent tutorial = shadowOf(main).getNextStartedActivity();
        assertEquals(WifiConnectHelpActivity.class.getName(), tutorial.getComponent().getClassName());
        WifiConnectHelpActivity help = Robolectric.buildActivity(WifiConnectHelpActivity.class, tutorial).setup().get();
        assertEquals("使用教程", ((TextView) help.findViewById(R.id.txt_title)).getText().toString());
        help.findViewById(R.id.image_back).performClick();
        assertTrue(help.isFinishing());

        // First use: the camera permission is asked; the user denies it and nothing opens.
        tapUse();
        // Only CAMERA is requested.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, ask.requestedPermissions);
        // The permission request also shows up as a started REQUEST_PERMISSIONS intent. Reading it
        // here keeps the later check for no started activity meaningful.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // After a denial nothing is opened.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Later use: no second request, the permission screen opens (request 200); its OK starts the scan.
        tapUse();
        // The same request object means no new permission request was made.
        assertEquals(ask, shadowOf(main).getLastRequestedPermission());
        ShadowActivity.IntentForResult fail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PermissionFailActivity.class.getName(), fail.intent.getComponent().getClassName());
        assertEquals(Manifest.permission.CAMERA, fail.intent.getStringExtra("str"));
        // Only the low 16 bits are compared with 200, since the recorded requestCode may carry
        // higher bits.
        assertEquals(200, fail.requestCode & 0xffff);
        // Answering the permission screen with the permission extra makes the fragment start the
        // scanner.
        shadowOf(main).receiveResult(fail.intent, Activity.RESULT_OK,
                new Intent().putExtra("permission", Manifest.permission.CAMERA));
        idle();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // A WIFI: code with S (SSID), T (type) and P (password) fields, separated by ';'.
        returnScan(scan, "WIFI:S:name;T:WPA;P:secret;;");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("SSID：name", ((TextView) dialog.findViewById(R.id.txt_ssid)).getText().toString());
        dialog.findViewById(R.id.txt_connect).performClick();
        idle();
        assertFalse(dialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The password is copied to the clipboard, then the Wi-Fi settings screen opens and a
        // toast is shown.
        assertEquals("secret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals("复制成功，请手动连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedCameraScansAtOnceAndOnlyCodesWithAnSsidOpenTheDialog() {
        tapUse();
        // Granted before the request is answered, so later uses find CAMERA already held.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        Dialog before = ShadowDialog.getLatestDialog();
        // A code without S, a text not starting with WIFI:, and a cancelled scan with null data
        // each leave the latest dialog unchanged.
        returnScan(scan, "WIFI:T:WPA;P:secret;;");
        returnScan(scan, "https://example.com/S:x");
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(before, ShadowDialog.getLatestDialog());

        // With the permission held, a later use scans without asking or opening the permission screen.
        tapUse();
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The same request object shows no further permission request was made.
        assertEquals(ask, shadowOf(main).getLastRequestedPermission());

        // Only the first ':' of a field is cut off; the dialog's cancel closes it and copies nothing.
        returnScan(scan, "WIFI:S:Home;P:a:b;;");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("SSID：Home", ((TextView) dialog.findViewById(R.id.txt_ssid)).getText().toString());
        // The fragment keeps the parsed password in the field home.password.
        assertEquals("a:b", home.password);
        dialog.findViewById(R.id.txt_cancle).performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog and puts no clip on the clipboard at all.
        assertFalse(((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    @Test
    public void aCodeWithoutAPasswordCopiesNoEarlierPassword() {
        // The first code sets a password and the second has none (T:nopass). The second connect
        // must not copy secret1.
        for (String code : new String[]{"WIFI:T:WPA;S:Home;P:secret1;;", "WIFI:S:Airport_Free;T:nopass;;"}) {
            // Starts the scan directly from the fragment, without the intro dialog.
            home.startCameraScan();
            returnScan(shadowOf(main).getNextStartedActivityForResult(), code);
        }
        assertEquals("SSID：Airport_Free", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_ssid)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_connect).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip is set, but its text is null, so no earlier password is copied.
        assertNull(clipboard.getPrimaryClip().getItemAt(0).getText());
    }
}
