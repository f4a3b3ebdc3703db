package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.util.config.AppConfig;

import java.util.List;

public class DeviceUtil {

    /**
     * The splash ad loaded by showSplashAd(Activity, ...) and shown by the layout form.
     */
    public static TTNativeExpressAd splashAd;

    public static void showToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Bitmap decodeResource(Context context, int id) {
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Bytes as B, KB, MB or GB with one decimal, e.g. 1572864 gives "1.5MB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format("%.1f%s", value, units[unit]);
    }

    /**
     * Milliseconds as HH:MM:SS, e.g. 90000 gives "00:01:30".
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Opens a page in the given web screen: a url as it is, or a name of a page in assets.
     */
    public static void openWebPage(Context context, String page, Class<?> webActivity) {
        Intent intent = new Intent(context, webActivity);
        intent.putExtra("url", page);
        context.startActivity(intent);
    }

    /**
     * Starts the ad SDK once the user has agreed to the privacy policy (prefs "user"/"first").
     */
    public static void initSdk(Context context) {
        if (AppConfig.adEnabled && context.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("first", false)) {
            TTAdSdk.init(context, AppConfig.sdkAppId);
        }
    }

    /**
     * Fills an ad slot of the given width in pixels with one native ad. A screen whose ad the user
     * closed gets none.
     */
    public static void showNativeAd(LinearLayout layout, Context context, int width) {
        if (AppConfig.selectedClasses.contains(context.getClass().getName())) {
            layout.setVisibility(View.GONE);
            return;
        }
        new NativeAdLoader(layout, "YOUR_NATIVE_CODE_ID", context, width) {
            @Override
            public void onLoadFailed(String errorMessage) {
                DebugUtil.log("ad: " + errorMessage);
            }
        };
    }

    public static void showBanner(LinearLayout layout, Activity activity, int width) {
        showNativeAd(layout, activity, width);
    }

    /**
     * Asks for a splash ad: the callback gets 1 when one came, 0 when none.
     */
    public static void showSplashAd(Activity activity, final ProgressCallback callback) {
        float width = getScreenWidth(activity) / activity.getResources().getDisplayMetrics().density;
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, 0)
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onProgress(0);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    callback.onProgress(0);
                    return;
                }
                splashAd = list.get(0);
                callback.onProgress(1);
            }
        });
    }

    /**
     * Shows the loaded splash ad in the layout for three seconds, then calls back.
     */
    public static void showSplashAd(RelativeLayout layout, Activity activity, final ProgressCallback callback) {
        splashAd.render();
        layout.addView(splashAd.getExpressAdView());
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(1);
            }
        }, 3000);
    }
}
