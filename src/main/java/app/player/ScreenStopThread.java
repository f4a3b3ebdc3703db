/*
 * Sends a Stop request to the device on a background thread. Only when the reply contains 200 OK
 * does it send message 3 to the control screen's UI handler; other replies and exceptions send
 * nothing. Unlike the play and seek threads, it does not lock the activity or touch the busy flag.
 */
package app.player;

import app.dlna.discovery.AppUtils;
import app.dlna.discovery.UpnpSoap;

import com.welvavo.wnwxgjdz.VideoControlActivity;

public class ScreenStopThread extends Thread {
    public final VideoControlActivity activity;

    public ScreenStopThread(VideoControlActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            // 停止投屏
            String action = UpnpSoap.getStopBody();
            String soap = UpnpSoap.buildStopRequest(activity.device, action.length());
            String result = AppUtils.sendHttpRequest(activity.device, soap, action);
            if (result.contains("200 OK")) {
                activity.uiHandler.sendEmptyMessage(3);
            }
        } catch (Exception ex) {

        }
    }
}
