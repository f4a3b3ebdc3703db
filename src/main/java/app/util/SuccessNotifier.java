/*
 * Runnable that hands a request's result string to its callback's onSuccess, doing nothing when no
 * callback is set.
 */
package app.util;

public class SuccessNotifier implements Runnable {

    public final RequestHolder request;

    public final String result;

    public SuccessNotifier(RequestHolder requestHolder, String result) {
        request = requestHolder;
        this.result = result;
    }

    @Override
    public void run() {
        if (request.callback != null) {
            request.callback.onSuccess(result);
        }
    }
}
