/*
 * Checks helpers the app calls outside its screens: Encryptor's versioned AES output, DebugUtil's
 * logging and device checks, Md5Util, ImageLoader's decoding and rounding, NativeAdLoader's
 * failure path, and the WebBridge that VideoPreViewActivity gives its page. Some tests change
 * shared static or Robolectric state, such as DebugUtil.DEBUG and the shadow Build values. The
 * debug test sets DEBUG back to true before it ends.
 */
package com.welvavo.wnwxgjdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.api.plugin.crypto.Encryptor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import app.util.DebugUtil;
import app.util.ImageLoader;
import app.util.Md5Util;
import app.util.NativeAdLoader;
import app.util.WebBridge;

/**
 * Job 15: the calls the app offers its callers outside the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    /**
     * Undoes Encryptor.encrypt. Character 0 is a version, characters 1 to 32 a hex key, 33 to 48 a
     * hex iv, and the rest Base64 cipher text. The key's two 16-character halves are swapped
     * before use, so a key written as K1K2 decrypts with K2K1. Its characters' UTF-8 bytes give a
     * 32-byte AES-256 key.
     */
    static String decrypt(String out) throws Exception {
        String key = out.substring(1, 33);
        String iv = out.substring(33, 49);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec((key.substring(16) + key.substring(0, 16)).getBytes("UTF-8"), "AES"),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        return new String(cipher.doFinal(Base64.decode(out.substring(49), Base64.NO_WRAP)), "UTF-8");
    }

    @Test
    public void encryptGivesVersionKeyIvAndCipherTextThatDecryptsWithTheSwappedKey() throws Exception {
        String plain = "{\"name\":\"投屏\"}";
        String out = Encryptor.encrypt(plain);
        // The pattern demands version 3, then 48 hex characters: 32 for the key and 16 for the iv.
        assertTrue(out, out.matches("3[0-9a-f]{48}[A-Za-z0-9+/=]+"));
        assertEquals(plain, decrypt(out));
        // Each call is expected to pick a fresh key and iv, so two encryptions of the same text
        // differ.
        assertNotEquals(out.substring(1, 49), Encryptor.encrypt(plain).substring(1, 49));
        // Empty text gives empty output with no header, and null gives null.
        assertEquals("", Encryptor.encrypt(""));
        assertNull(Encryptor.encrypt(null));

        JSONObject payload = new JSONObject().put("msg", "反馈").put("n", 1);
        JSONObject sent = Encryptor.encryptPayload(payload);
        assertEquals(3, sent.getInt("cypher"));
        assertEquals(payload.toString(), decrypt(sent.getString("message")));
        // A null payload gives an empty JSON object, not null.
        assertEquals(0, Encryptor.encryptPayload(null).length());
    }

    @Test
    public void debugLogSplitsLongTextAndDebugModeHidesDebuggableAndRoot() {
        DebugUtil.DEBUG = true;
        ShadowLog.clear();
        StringBuilder text = new StringBuilder();
        // 8000 characters split into chunks of 3910: 3910, 3910 and a last 180, plus a fourth
        // entry from the null call, logged as null.
        for (int i = 0; i < 8000; i++) {
            text.append((char) ('a' + i % 26));
        }
        DebugUtil.log(text);
        DebugUtil.log(null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("wo");
        assertEquals(4, logs.size());
        assertEquals(text.substring(0, 3910), logs.get(0).msg);
        assertEquals(text.substring(3910, 7820), logs.get(1).msg);
        assertEquals(text.substring(7820), logs.get(2).msg);
        assertEquals("null", logs.get(3).msg);

        Context context = RuntimeEnvironment.getApplication();
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // While DEBUG is true, the debuggable flag is reported false even when set; with DEBUG
        // false, it is reported as it is.
        assertFalse(DebugUtil.isDebuggable(context));
        assertFalse(DebugUtil.isRooted());
        DebugUtil.DEBUG = false;
        // With DEBUG off nothing is logged, so the count stays at 4.
        DebugUtil.log("quiet");
        assertEquals(4, ShadowLog.getLogsForTag("wo").size());
        assertTrue(DebugUtil.isDebuggable(context));
        context.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(DebugUtil.isDebuggable(context));
        // This host has no su in /system.
        assertFalse(DebugUtil.isRooted());
        DebugUtil.DEBUG = true;
    }

    @Test
    public void emulatorIsToldByBuildValuesThenByTheOperatorName() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowBuild.setModel("Pixel 8");
        ShadowBuild.setFingerprint("google/shiba/shiba:14/UQ1A/1:user/release-keys");
        ShadowBuild.setDevice("shiba");
        ShadowBuild.setBrand("google");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setProduct("shiba");
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Device-like Build values and an ordinary operator name read as no emulator; each later
        // step changes one signal to show that it alone is enough.
        shadowOf(telephony).setNetworkOperatorName("China Mobile");
        assertFalse(DebugUtil.isEmulator(context));
        shadowOf(telephony).setNetworkOperatorName("Android");
        assertTrue(DebugUtil.isEmulator(context));
        shadowOf(telephony).setNetworkOperatorName("China Mobile");
        ShadowBuild.setFingerprint("generic/sdk_gphone/x:14/1:userdebug/dev-keys");
        assertTrue(DebugUtil.isEmulator(context));
        ShadowBuild.setFingerprint("google/shiba/shiba:14/UQ1A/1:user/release-keys");
        ShadowBuild.setModel("Android SDK built for x86");
        assertTrue(DebugUtil.isEmulator(context));
    }

    @Test
    public void md5IsThirtyTwoLowerHexDigitsWithLeadingZeros() {
        // These are the standard MD5 digests of the empty string and of abc; zero bytes, as in
        // 8f00b2, must keep both hex digits.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        // Null input gives an empty string.
        assertEquals("", Md5Util.md5(null));
    }

    @Test
    public void imageHelpersSampleToTheAskedSizeAndRoundedCopiesKeepTheSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File png = new File(context.getCacheDir(), "wide.png");
        // A 1000 by 500 blank PNG written with desktop ImageIO gives a known size to decode.
        ImageIO.write(new java.awt.image.BufferedImage(1000, 500, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        String path = png.getAbsolutePath();

        // The returned options carry the file's size, 1000 by 500.
        BitmapFactory.Options bounds = ImageLoader.decodeOptions(path, true, 1, context);
        assertEquals(1000, bounds.outWidth);
        assertEquals(500, bounds.outHeight);
        assertEquals(1, ImageLoader.calculateInSampleSize(1000, 500, bounds));
        // For 250 by 250 the width shrinks by 4 and the height by 2, and 4 is expected. For 600 by
        // 600 the width ratio is about 1.7, and 2 is expected.
        assertEquals(4, ImageLoader.calculateInSampleSize(250, 250, bounds));
        assertEquals(2, ImageLoader.calculateInSampleSize(600, 600, bounds));

        assertEquals(1000, ImageLoader.decodeBitmap(path, -1, -1, context).getWidth());
        // A -1 side is left free, so the other keeps the 2 to 1 shape: width 200 gives height 100,
        // and height 250 gives width 500.
        Bitmap byWidth = ImageLoader.decodeBitmap(path, 200, -1, context);
        assertEquals(200, byWidth.getWidth());
        assertEquals(100, byWidth.getHeight());
        Bitmap byHeight = ImageLoader.decodeBitmap(path, -1, 250, context);
        assertEquals(500, byHeight.getWidth());
        assertEquals(250, byHeight.getHeight());

        // Robolectric's legacy canvas draws no pixels: only the copy's shape is checked.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565);
        Bitmap rounded = ImageLoader.createRoundedBitmap(photo, 10, Color.BLUE, 2f);
        // The rounded copy is a new ARGB_8888 bitmap of the same size, so it has an alpha channel
        // that the RGB_565 source lacks.
        assertNotEquals(photo, rounded);
        assertEquals(40, rounded.getWidth());
        assertEquals(30, rounded.getHeight());
        assertEquals(Bitmap.Config.ARGB_8888, rounded.getConfig());
        // A null bitmap gives null.
        assertNull(ImageLoader.createRoundedBitmap(null, 10, -1, 0));
    }

    @Test
    public void nativeAdWithNoAdHidesItsSlotAndReportsTheFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout slot = new LinearLayout(activity);
        final List<String> failures = new ArrayList<String>();
        // Loading starts in the constructor. With no ad available here, it hides and empties the
        // slot and reports exactly one failure.
        new NativeAdLoader(slot, "code", activity, 1080) {
            @Override
            public void onLoadFailed(String errorMessage) {
                failures.add(errorMessage);
            }
        };
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(0, slot.getChildCount());
        assertEquals(1, failures.size());
    }

    @Test
    public void pageVideoProbeThroughTheBridgeSetsThePreviewMode() throws Exception {
        Intent intent = new Intent().putExtra("path", "http://127.0.0.1/v.html").putExtra("name", "v");
        ActivityController<VideoPreViewActivity> controller = Robolectric.buildActivity(VideoPreViewActivity.class, intent).setup();
        VideoPreViewActivity preview = controller.get();
        // The page reaches the bridge under the name alistner, and aclick must carry
        // @JavascriptInterface to be callable from it.
        WebBridge bridge = (WebBridge) shadowOf(preview.webView).getJavascriptInterface("alistner");
        assertTrue(WebBridge.class.getMethod("aclick", String.class).isAnnotationPresent(JavascriptInterface.class));
        // The test expects -1 to set mode 2 and 3 to set mode 1; idling first lets any change
        // posted to the main looper land.
        bridge.aclick("-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, preview.mode);
        bridge.aclick("3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, preview.mode);
        // Ends the activity's life cycle in order before the test returns.
        controller.pause().stop().destroy();
    }
}
