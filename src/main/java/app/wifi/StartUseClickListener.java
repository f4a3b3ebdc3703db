/*
 * Positive button of the scan-to-connect explanation dialog; it runs the camera permission check,
 * which leads to the QR scanner when access is available.
 */
package app.wifi;

import android.content.DialogInterface;

public class StartUseClickListener implements DialogInterface.OnClickListener {
    public final WifiConnectFragment fragment;

    public StartUseClickListener(WifiConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.checkCameraPermission();
    }
}
