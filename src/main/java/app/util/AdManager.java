/*
 * Requests one native express ad and shows it in a dialog over the calling screen. Load errors are
 * only logged, and the screen goes on without an ad.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.welvavo.wnwxgjdz.R;

import java.util.List;

/**
 * Interstitial ad of the main screen: one native ad shown in a dialog when the SDK gives one.
 */
public class AdManager {

    public static void loadAd(final Activity activity, String codeId) {
        // Screen pixels × 0.8 ÷ density gives the width in dp. For example, 1080px at density 3
        // gives 288dp; a height of 0 lets the ad choose its own height.
        float width = DeviceUtil.getScreenWidth(activity) * 0.8f / activity.getResources().getDisplayMetrics().density;
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, 0)
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                DebugUtil.log("ad: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Stops when no ad came back, or when the screen is already closing, so no dialog
                // is attached to a finishing activity.
                if (list == null || list.size() == 0 || activity.isFinishing()) {
                    return;
                }
                // Only the first ad is used; the request asks for one.
                TTNativeExpressAd ad = list.get(0);
                ad.render();
                Dialog dialog = new Dialog(activity, R.style.mydialog);
                dialog.setContentView(ad.getExpressAdView());
                dialog.show();
            }
        });
    }
}
