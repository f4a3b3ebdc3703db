package app.dlna.discovery;

import android.app.Activity;
import android.net.wifi.WifiManager;
import android.util.Log;

import app.model.SelectionListener;

/**
 * Switches Wifi on (mode 1) or off (mode 0), waits for the change and
 * then reports the result to the listener on the UI thread.
 */
public class WifiToggleThread extends Thread {
    public Activity activity;
    public WifiManager wifiManager;
    public int mode;
    public boolean pending;
    public boolean cancelled;
    public SelectionListener listener;

    /**
     * Constructs an instance of the class.
     *
     * @param wifiManager the Wifi manager
     * @param listener    the selection listener
     */
    public WifiToggleThread(WifiManager wifiManager, SelectionListener listener, Activity activity) {
        this.wifiManager = wifiManager;
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Toggles the Wifi state.
     */
    public void applyWifiState() {
        if (mode == 1) {
            wifiManager.setWifiEnabled(true);
            pending = !wifiManager.isWifiEnabled();
        } else if (mode == 0) {
            wifiManager.setWifiEnabled(false);
            pending = wifiManager.isWifiEnabled();
        }
    }

    /**
     * Checks the Wifi state.
     */
    public void checkWifiState() {
        if (mode == 1) {
            pending = !wifiManager.isWifiEnabled();
        } else if (mode == 0) {
            pending = wifiManager.isWifiEnabled();
        }
    }

    @Override
    public void run() {
        synchronized (this) { // declare intention to wait
            // try to change the state and then wait for a while until
            // it happens
            try {
                applyWifiState();
                int count = 0;
                while (pending) {
                    wait(500);
                    if (cancelled) { // don't bother if it's been cancelled
                        break;
                    }
                    checkWifiState();
                    count++;
                    Log.i("wo", count + "count");
                    if (count >= 10)
                        break;
                }
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new NotifyRunnable(this));
                }
            } catch (Exception e) {
                // be on the safe side...
            }
        }
    }
}
