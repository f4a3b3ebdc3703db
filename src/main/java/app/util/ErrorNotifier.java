/*
 * Runnable that reports a failed request: an SSLException calls the callback's onRetry at once,
 * while any other exception shows an alert whose button retries through RetryClickListener.
 */
package app.util;

import android.app.AlertDialog;

import javax.net.ssl.SSLException;

public class ErrorNotifier implements Runnable {

    public final RequestHolder request;

    public final Exception exception;

    public ErrorNotifier(RequestHolder requestHolder, Exception e) {
        request = requestHolder;
        exception = e;
    }

    @Override
    public void run() {
        if (exception instanceof SSLException) {
            if (request.callback != null) {
                request.callback.onRetry();
            }
        } else {
            // A finishing activity gets no dialog, since its window can no longer show one.
            if (!request.activity.isFinishing()) {
                new AlertDialog.Builder(request.activity)
                        .setTitle("提示")
                        .setMessage("网络异常，请检查网络是否连接！")
                        .setPositiveButton("确定", new RetryClickListener(this))
                        .show();
            }
        }

    }
}
