/*
 * Checks PermissionFailActivity, which is opened with the refused permission in the "str" extra
 * and an optional "desc" extra. The tests check the title and prompt text for each kind of
 * permission, then tap the prompt. If the permission is already held, the screen finishes at once
 * with RESULT_OK. Otherwise the screen requests the permission, and the test answers the recorded
 * request by calling onRequestPermissionsResult itself. A denial leaves the screen open; a grant
 * finishes it with RESULT_OK and the permission in the result's "permission" extra.
 */
package com.welvavo.wnwxgjdz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 12: the screen shown when a permission was refused: its texts, asking again, and the result.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionFailTest {

    /**
     * setup() lets the activity read its extras and lay out its views before the test reads them;
     * desc may be null, as the camera case passes.
     */
    static PermissionFailActivity open(String permission, String desc) {
        Intent intent = new Intent().putExtra("str", permission).putExtra("desc", desc);
        return Robolectric.buildActivity(PermissionFailActivity.class, intent).setup().get();
    }

    /**
     * The id must name a TextView, or the cast throws.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tapAsksAgainAndAGrantReturnsOkWithThePermission() {
        // With CAMERA and no desc, both the title and the prompt come from the activity's own
        // camera texts.
        PermissionFailActivity screen = open(Manifest.permission.CAMERA, null);
        assertEquals("摄像头", text(screen, R.id.txt_title));
        assertEquals("未授予摄像头权限，无法打开摄像头进行扫码，请点击授权！", text(screen, R.id.txt_rqm));

        // Refused again: the screen stays open without a result.
        screen.findViewById(R.id.txt_rqm).performClick();
        // The request the click made carries the code the activity chose; the test passes that
        // code back unchanged so the activity recognises its own request.
        ShadowActivity.PermissionsRequest ask = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, ask.requestedPermissions);
        screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(screen.isFinishing());
        // RESULT_CANCELED is the default when setResult was never called, so this shows the denial
        // set no result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        screen.findViewById(R.id.txt_rqm).performClick();
        // The permission is granted before the answer is delivered, so any check the activity
        // makes of held permissions agrees with the GRANTED result passed in.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ask = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getResultIntent().getStringExtra("permission"));
    }

    @Test
    public void locationTakesTheCallersTextAndOtherPermissionsKeepTheLayoutText() {
        // For location, the desc passed by the caller becomes the prompt and the title stays
        // empty.
        PermissionFailActivity location = open(Manifest.permission.ACCESS_FINE_LOCATION, "连接WIFI需要地理位置权限,请点击此处进行授权！");
        assertEquals("连接WIFI需要地理位置权限,请点击此处进行授权！", text(location, R.id.txt_rqm));
        assertEquals("", text(location, R.id.txt_title));
        PermissionFailActivity other = open(Manifest.permission.WRITE_EXTERNAL_STORAGE, "x");
        // Other permissions ignore the desc ("x") and keep the prompt text from the layout.
        assertEquals("未授予权限，请点击授权！", text(other, R.id.txt_rqm));

        // A permission already held counts as granted without asking.
        shadowOf(other.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        other.findViewById(R.id.txt_rqm).performClick();
        // No request was recorded, which shows a permission already held skips asking.
        assertEquals(null, shadowOf(other).getLastRequestedPermission());
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        assertTrue(other.isFinishing());
    }
}
