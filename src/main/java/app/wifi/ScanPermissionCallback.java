/*
 * Receives the camera permission result requested by WifiConnectFragment.checkCameraPermission and
 * starts the QR scanner only when permission was granted.
 */
package app.wifi;

import app.util.ProxyTarget;

public class ScanPermissionCallback implements ProxyTarget {
    public final WifiConnectFragment fragment;

    public ScanPermissionCallback(WifiConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionResult(boolean granted) {
        if (granted) {
            this.fragment.startCameraScan();
        }
    }
}
