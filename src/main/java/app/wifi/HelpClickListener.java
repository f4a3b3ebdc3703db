/*
 * Dialog button handler that opens WifiConnectHelpActivity from WifiConnectFragment; it is the
 * negative button of the scan-to-connect explanation dialog.
 */
package app.wifi;

import android.content.DialogInterface;
import android.content.Intent;

import com.welvavo.wnwxgjdz.WifiConnectHelpActivity;

public class HelpClickListener implements DialogInterface.OnClickListener {
    public final WifiConnectFragment fragment;

    public HelpClickListener(WifiConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), WifiConnectHelpActivity.class));
    }
}
