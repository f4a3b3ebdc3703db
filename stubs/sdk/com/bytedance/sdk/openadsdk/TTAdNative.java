/*
 * Stand-in for the ad SDK's loader: every request ends in onError, as there is no ad to give.
 */
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class TTAdNative {

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        listener.onError(20001, "no ad for " + slot.codeId);
    }
}
