/*
 * Runs on the UI thread and hands the listener the thread's final pending flag, true if Wifi had
 * not reached the wanted state when waiting ended.
 */
package app.dlna.discovery;

public class NotifyRunnable implements Runnable {
    public final WifiToggleThread owner;

    public NotifyRunnable(WifiToggleThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listener != null)
            owner.listener.onSelectionChanged(owner.pending);
    }
}
