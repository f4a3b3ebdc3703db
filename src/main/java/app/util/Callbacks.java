/*
 * Each instance is a Runnable that carries one request, as a RequestHolder, and the screen's
 * Callback. sendRequest puts it on ThreadPool; run calls post and sends the result to the UI
 * thread through SuccessNotifier, or the exception through ErrorNotifier. Because onRetry runs the
 * same instance again, each retry reuses the url, the params and the retries counter.
 */
package app.util;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.plugin.net.SslHttpClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a form off the main thread and hands the reply to the screen's callback on the main
 * thread. A failure goes through ErrorNotifier, whose retry sends again up to MAX_RETRIES times;
 * after that the callback hears onFailure.
 */
public class Callbacks implements Runnable {

    public interface Callback {
        void onSuccess(String result);

        void onFailure();
    }

    public static final int MAX_RETRIES = 3;

    public final RequestHolder request;
    public final Callback callback;
    /**
     * Starts at 0 and is only increased in onRetry.
     */
    public int retries;

    public Callbacks(String url, Map<String, String> params, Activity activity, Callback callback) {
        // The holder keeps a reference back to this runner.
        this.request = new RequestHolder(url, params, activity, this);
        this.callback = callback;
    }

    public static void sendRequest(String url, Map<String, String> params, Activity activity, Callback callback) {
        ThreadPool.execute(new Callbacks(url, params, activity, callback));
    }

    @Override
    public void run() {
        try {
            String result = post(request.url, request.params);
            request.activity.runOnUiThread(new SuccessNotifier(request, result));
        } catch (Exception e) {
            // Any exception, including the IOException that post throws for a non-2xx status,
            // takes this path.
            request.activity.runOnUiThread(new ErrorNotifier(request, e));
        }
    }

    public void onSuccess(String result) {
        callback.onSuccess(result);
    }

    public void onRetry() {
        // With MAX_RETRIES 3, the counter goes 0→1→2→3 over three more runs, so there are at most
        // four attempts before onFailure.
        if (retries < MAX_RETRIES) {
            retries++;
            ThreadPool.execute(this);
        } else {
            callback.onFailure();
        }
    }

    /**
     * Sends params url-encoded and returns the reply body; a status other than 2xx throws.
     */
    public static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Pairs are joined with '&' in the map's own iteration order; an empty map sends an empty
        // body.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        byte[] body = form.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            // Any status outside 200–299, for example 304 or 500, becomes an IOException.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            return new String(SslHttpClient.readStream(conn.getInputStream(), 1024), "UTF-8");
        } finally {
            // Runs on both success and failure, so the connection is always released.
            conn.disconnect();
        }
    }
}
