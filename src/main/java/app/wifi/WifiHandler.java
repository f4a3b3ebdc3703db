/*
 * Handler through which WifiConnectFragment polls for the scanned network and shows the result
 * dialogs; it reads and writes the fragment's handler, retryCount, ssid and wifiManager.
 */
package app.wifi;

import android.app.AlertDialog;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Message;

import app.dlna.discovery.AppUtils;

// Message 0 polls the connection state once a second, 1 reports success, 2 reports failure.
public class WifiHandler extends Handler {
    public final WifiConnectFragment fragment;

    public WifiHandler(WifiConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        if (what != 0) {
            if (what != 1) {
                if (what == 2) {
                    new AlertDialog.Builder(fragment.activity).setTitle("提示").setMessage("连接WIFI失败！").setPositiveButton("确定", null).show();
                }
            } else {
                new AlertDialog.Builder(fragment.activity).setTitle("提示").setMessage("连接WIFI成功！").setPositiveButton("确定", null).show();
            }
        } else {
            // The next poll is scheduled before the check, so polling continues until a check
            // matches or the fifth attempt, and both exits remove that pending message. For
            // example, with no match, polls 1 to 5 run one second apart and the fifth sends
            // message 2 and resets retryCount to 0.
            fragment.handler.sendEmptyMessageDelayed(0, 1000);
            ++fragment.retryCount;
            WifiInfo info = fragment.wifiManager.getConnectionInfo();
            // On a match, retryCount is reset here before the limit check, so a poll that matches
            // on its fifth attempt reports success and not failure.
            if (AppUtils.isConnectedToSsid(fragment.ssid, info)) {
                fragment.handler.removeMessages(0);
                fragment.retryCount = 0;
                fragment.handler.sendEmptyMessage(1);
            }
            if (fragment.retryCount == 5) {
                fragment.handler.sendEmptyMessage(2);
                fragment.retryCount = 0;
                fragment.handler.removeMessages(0);
            }
        }
    }
}
