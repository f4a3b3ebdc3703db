/*
 * Background thread that sends UPnP SOAP requests to the device stored on the control screen. A
 * pausing thread sends Pause. Otherwise, if playback is already running, it sends Play. If not, it
 * sets the URI from the url extra and, only after a 200 OK reply, sends Play. A second 200 OK then
 * marks the screen running and starts the progress thread.
 */
package app.player;

import android.util.Log;

import app.dlna.discovery.AppUtils;
import app.dlna.discovery.UpnpSoap;

import com.welvavo.wnwxgjdz.VideoControlActivity;

public class PlaybackThread extends Thread {
    public final boolean pausing;
    public final VideoControlActivity activity;

    public PlaybackThread(VideoControlActivity activity, boolean pausing) {
        this.activity = activity;
        this.pausing = pausing;
    }

    public void run() {
        // Locking on the activity serialises this thread with the seek thread, which locks the
        // same object, so their SOAP exchanges with the device do not overlap.
        synchronized (activity) {
            try {
                if (pausing) {
                    String action = UpnpSoap.getPauseBody();
                    // The request header is built from the body's length, so the body must be
                    // built first.
                    String soap = UpnpSoap.buildPauseRequest(activity.device, action.length());
                    String result = AppUtils.sendHttpRequest(activity.device, soap, action);
                    Log.i("wo", "receiveStr");
                    // Success is judged by searching the raw reply text for 200 OK, not by parsing
                    // the status line.
                    if (result.contains("200 OK")) {
                        Log.i("wo", "暂停成功");
                    }
                } else {
                    if (activity.running) {
                        // 播放操作
                        String action = UpnpSoap.getPlayBody();
                        String soap = UpnpSoap.buildPlayRequest(activity.device, action.length());
                        AppUtils.sendHttpRequest(activity.device, soap, action);
                    } else {
                        String url = activity.getIntent().getStringExtra("url");
                        // 设置视频地址
                        String action = UpnpSoap.getSetUriBody(url, "", 0, null);
                        String soap = UpnpSoap.buildSetUriRequest(activity.device, action.length());
                        String result = AppUtils.sendHttpRequest(activity.device, soap, action);
                        if (result.contains("200 OK")) {
                            // 播放操作
                            action = UpnpSoap.getPlayBody();
                            soap = UpnpSoap.buildPlayRequest(activity.device, action.length());
                            result = AppUtils.sendHttpRequest(activity.device, soap, action);
                            if (result.contains("200 OK")) {
                                activity.running = true;
                                activity.startProgressThread();
                            }
                        }
                    }
                }
            } catch (Exception ignore) {
            }
            // Reached after the requests or after a caught exception. It clears the busy flag that
            // the progress thread checks before polling.
            activity.busy.set(false);
        }
    }
}
