/*
 * Requests one native express ad from TTAdSdk as soon as it is constructed and handles the SDK's
 * load, render, interaction and dislike callbacks itself. A successful load renders the ad and
 * adds its view to the container, or to adViews by index when there is no container. Load errors,
 * empty results and render failures hide the container and call the subclass's onLoadFailed. When
 * a dislike option is selected, the host class name is recorded in AppConfig and the container and
 * every layout in adViews are cleared and hidden.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.util.config.AppConfig;

import java.util.List;

/**
 * 广告控制类
 *拉取广告
 */

public abstract class NativeAdLoader implements TTAdNative.NativeExpressAdListener
        , TTAdDislike.DislikeInteractionCallback
        , TTNativeExpressAd.ExpressAdInteractionListener {

    public LinearLayout container;

    public List<LinearLayout> adViews;

    public Context context;

    /**
     * constructor
     * @param container container.
     * @param codeId ad code id.
     * @param context activity.
     * @param pixels ad width.
     */
    public NativeAdLoader(LinearLayout container, String codeId, Context context, int pixels) {
        // The ad manager and the width below use the context argument, so it must be non-null even
        // when a container supplies the stored context.
        TTAdNative adNative =  TTAdSdk.getAdManager().createAdNative(context);
        this.container = container;
        // The stored context comes from the container when there is one, else from the constructor
        // argument.
        if (container != null) {
            this.context = container.getContext();
        } else {
            this.context = context;
        }

        // Pixels are converted to density-independent units: 1080 px at density 3.0 gives 360.
        float width = pixels / context.getResources().getDisplayMetrics().density;

        adNative.loadNativeExpressAd(new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, 0)
                .build(), this);

    }


    @Override
    public void onCancel() {

    }

    @Override
    public void onError(int code, String message) {

        if (container != null) {
            container.setVisibility(View.GONE);
        }
        // The SDK's error message is passed on; the code is dropped.
        onLoadFailed(message);

    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {

        if (list == null || list.size() == 0) {

            if (container != null) {

                container.setVisibility(View.GONE);

            }

            onLoadFailed(null);

            return;
        }

        if (container != null) {

            // Only the first ad is used; the dislike callback needs the container's context to be
            // an Activity.
            TTNativeExpressAd ad = list.get(0);
            ad.render();

            container.setVisibility(View.VISIBLE);

            container.addView(ad.getExpressAdView());

            ad.setExpressInteractionListener(this);
            ad.setDislikeCallback(((Activity) container.getContext()), this);

        } else {

            // adViews must be set and hold at least as many layouts as ads, since ad i goes into
            // adViews.get(i).
            for (int i = 0; i < list.size(); i++) {

                TTNativeExpressAd ad = list.get(i);

                ad.render();

                adViews.get(i).setVisibility(View.VISIBLE);

                adViews.get(i).addView(ad.getExpressAdView());

                ad.setExpressInteractionListener(this);
                ad.setDislikeCallback((Activity) adViews.get(i).getContext(), this);

            }

        }

    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {

    }

    @Override
    public void onRenderFail(View view, String message, int code) {

        if (container != null) {
            container.setVisibility(View.GONE);
        }

        // Render failures pass a null message, as empty loads do.
        onLoadFailed(null);

    }

    @Override
    public void onAdClicked(View view, int type) {

    }

    @Override
    public void onAdShow(View view, int type) {

    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {

        // Records the class of the stored context, which is the container's context when a
        // container was given.
        AppConfig.selectedClasses.add(context.getClass().getName());

        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }

        if (adViews != null && adViews.size() > 0) {
            for (int j = 0; j < adViews.size(); j++) {
                adViews.get(j).removeAllViews();
                adViews.get(j).setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onShow() {

    }

    public abstract void onLoadFailed(String errorMessage);
}
