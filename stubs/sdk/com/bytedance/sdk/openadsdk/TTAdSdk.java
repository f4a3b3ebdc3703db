/*
 * Stand-in for the ad SDK (an outside ad service that can't be had here): only the members the app
 * calls. It has no ad to give.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    public static String appId;

    public static void init(Context context, String id) {
        appId = id;
    }

    public static TTAdSdk getAdManager() {
        return new TTAdSdk();
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
