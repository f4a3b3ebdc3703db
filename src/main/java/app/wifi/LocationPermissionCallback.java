/*
 * Receives the result of the location permission request started by WifiConnectFragment and
 * continues its Wi-Fi connection flow only when access was granted.
 */
package app.wifi;

import app.util.ProxyTarget;

public class LocationPermissionCallback implements ProxyTarget {
    public final WifiConnectFragment fragment;

    public LocationPermissionCallback(WifiConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionResult(boolean granted) {
        if (granted) {
            this.fragment.connectWifi();
        }
    }
}
