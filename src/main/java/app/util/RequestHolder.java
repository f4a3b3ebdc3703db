package app.util;

import android.app.Activity;

import java.util.Map;

/**
 * One form POST of a screen: where it goes, what it sends, and the Callbacks that runs it.
 */
public class RequestHolder {
    public final String url;
    public final Map<String, String> params;
    public final Activity activity;
    public final Callbacks callback;

    public RequestHolder(String url, Map<String, String> params, Activity activity, Callbacks callback) {
        this.url = url;
        this.params = params;
        this.activity = activity;
        this.callback = callback;
    }
}
