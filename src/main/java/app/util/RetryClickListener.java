/*
 * Alert button listener for ErrorNotifier: any button press calls the request callback's onRetry,
 * when a callback is set.
 */
package app.util;

import android.content.DialogInterface;

public class RetryClickListener implements DialogInterface.OnClickListener {

    public final ErrorNotifier owner;

    public RetryClickListener(ErrorNotifier errorNotifier) {
        owner = errorNotifier;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        if (owner.request.callback != null) {
            owner.request.callback.onRetry();
        }

    }
}
