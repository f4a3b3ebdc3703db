/*
 * Callback for the WifiToggleThread started by connectWifi. Once pending is false, it clears the
 * static thread reference, so a later connectWifi starts fresh without cancelling it, and then
 * continues with connectSavedWifi.
 */
package app.wifi;

import app.model.SelectionListener;

import com.welvavo.wnwxgjdz.myview.MyLocalApp;

public class WifiEnableCallback implements SelectionListener {
    public final WifiConnectFragment fragment;

    public WifiEnableCallback(WifiConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged(boolean pending) {
        if (!pending) {
            MyLocalApp.wifiToggleThread = null;
            this.fragment.connectSavedWifi();
        }
    }
}
