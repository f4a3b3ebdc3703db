/*
 * Static debugging and environment checks: a chunked logger gated by the DEBUG flag, and probes
 * for a debuggable build, su binaries and emulator traits. Turning DEBUG on enables logging and
 * makes isDebuggable and isRooted return false without checking anything; isEmulator does not read
 * the flag.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;

public class DebugUtil {

    public static boolean DEBUG = false;

    public static void log(Object obj) {
        if (DEBUG) {
            if (obj == null) {
                Log.i("wo", "null");
                return;
            }
            String msg = obj.toString();
            int length = msg.length();
            // Long messages are logged in pieces of this many characters under tag wo; for an
            // 8000-character message segment is 8000/3910+1 = 3, giving pieces [0,3910),
            // [3910,7820) and [7820,8000).
            int defaultLength = 3910;
            int segment = (length / defaultLength) + 1;
            if (segment == 1) {
                Log.i("wo", msg);
            } else {
                for (int i = 0; i < segment; i++) {
                    if (i != segment - 1) {
                        Log.i("wo", msg.substring(i * defaultLength, defaultLength * (i + 1)));
                    } else {
                        Log.i("wo", msg.substring(i * defaultLength, msg.length()));
                    }
                }
            }
        }
    }

    /**
     * judge if it's debug mode.
     *
     * @param context context.
     * @return true or false.
     */
    public static boolean isDebuggable(Context context) {

        boolean debuggable = false;

        // With DEBUG on, the application flags are never read and the result is false.
        if (DEBUG) {
            return false;
        }

        try {
            // Any exception while reading the application info leaves the result false.
            debuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            // ignore
        }
        return debuggable;
    }

    /**
     * judge if root mobile.
     *
     * @return true or false.
     */
    public static boolean isRooted() {
        if (DEBUG) {
            return false;
        }
        // Only these two fixed locations are probed; an su binary anywhere else is not detected.
        if (new File("/system/bin/su").exists()) {
            return true;
        }
        if (new File("/system/xbin/su").exists()) {
            return true;
        }
        return false;
    }

    public static boolean isEmulator(Context context) {

        String model = Build.MODEL;
        String fingerPrint = Build.FINGERPRINT;
        String manufacturer = Build.MANUFACTURER;
        String product = Build.PRODUCT;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String operatorName;

        // Build properties are checked first, and any match returns true before the telephony
        // service is queried.
        if ("sdk".equals(model)
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for x86")) {
            return true;
        }
        if (fingerPrint.startsWith("generic") ||
                fingerPrint.toLowerCase().contains("vbox") ||
                fingerPrint.contains("test-keys")) {
            return true;
        }
        if (device.startsWith("generic")) {
            return true;
        }
        if (brand.startsWith("generic")) {
            return true;
        }
        if (manufacturer.contains("Genymotion")) {
            return true;
        }
        if ("google_sdk".equals(product)) {
            return true;
        }
        // Reached only when no build property matched; a null operator name skips the block and
        // falls through to the final true.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        operatorName = telephonyManager.getNetworkOperatorName();
        // a network operator other than "android" counts as a real device
        if (operatorName != null && !"android".equals(operatorName.toLowerCase())) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("tel:" + "123456"));
            intent.setAction(Intent.ACTION_DIAL);

            intent.resolveActivity(context.getPackageManager());
            return false;
        }

        // No operator name, or one equal to android ignoring case, is treated as an emulator.
        return true;
    }
}
