/*
 * Polls the device while the control screen's running flag is true, sending requests only when the
 * busy flag is clear and spacing them about a second apart. It first asks for the transport state.
 * STOPPED ends polling and sends message 1, and PAUSED_PLAYBACK sends message 2. PLAYING triggers
 * a position query, whose track duration and elapsed time go to the UI handler as message 0 in a
 * two-string array. Any exception also ends polling and sends message 1.
 */
package app.player;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.dlna.discovery.AppUtils;
import app.dlna.discovery.UpnpSoap;

import com.welvavo.wnwxgjdz.VideoControlActivity;

public class ProgressThread extends Thread {
    public final VideoControlActivity activity;

    public ProgressThread(VideoControlActivity activity) {
        this.activity = activity;
    }

    public void run() {
        while (activity.running) {
            if (!activity.busy.get()) {
                long timeLong = System.currentTimeMillis();
                try {
                    String action = UpnpSoap.transportInfoBody;
                    String soap = UpnpSoap.buildTransportInfoRequest(activity.device, action.length());
                    String result = AppUtils.sendHttpRequest(activity.device, soap, action);
                    Log.i("wo", result);
                    if (result.contains("200 OK")) {
                        if (result.contains("STOPPED")) {
                            // Clearing running ends the while loop after this pass, and message 1
                            // tells the UI that playback stopped.
                            activity.running = false;
                            activity.uiHandler.sendEmptyMessage(1);
                        } else if (result.contains("PLAYING")) {
                            action = UpnpSoap.getPositionInfoBody();
                            soap = UpnpSoap.buildPositionInfoRequest(activity.device, action.length());
                            result = AppUtils.sendHttpRequest(activity.device, soap, action);
                            Log.i("wo", result);
                            if (result.contains("200 OK")) {
                                String full = null;
                                String pos = null;
                                if (result.contains("TrackDuration>")) {
                                    // Splitting on the tag name puts the text after the opening
                                    // tag in index 1, still ending with the closing tag's two
                                    // characters. Example:
                                    // x<TrackDuration>00:03:10</TrackDuration>y splits into x<,
                                    // 00:03:10</ and y. Cutting the last two characters leaves
                                    // 00:03:10.
                                    String[] vodTime = result.split("TrackDuration>");
                                    full = vodTime[1].substring(0, vodTime[1].length() - 2);
                                }
                                if (result.contains("RelTime>")) {
                                    String[] vodTime = result.split("RelTime>");
                                    pos = vodTime[1].substring(0, vodTime[1].length() - 2);
                                }
                                String[] res = new String[]{full, pos};
                                // Both values must be present and non-empty, or this poll sends
                                // nothing to the UI.
                                if (full != null && pos != null) {
                                    if (!TextUtils.isEmpty(full) && !TextUtils.isEmpty(pos)) {
                                        Message tmpMsg = activity.uiHandler.obtainMessage();
                                        tmpMsg.what = 0;
                                        tmpMsg.obj = res;
                                        activity.uiHandler.sendMessage(tmpMsg);
                                    }
                                }
                            } else {
                                Log.i("wo", "获取进度失败");
                            }
                        } else if (result.contains("PAUSED_PLAYBACK")) {
                            activity.uiHandler.sendEmptyMessage(2);
                        }
                    }
                    // Sleeps only for the rest of one second. A poll that took 300 ms waits 700
                    // ms, and one that took over a second starts the next poll at once.
                    long dur = System.currentTimeMillis() - timeLong;
                    if (dur < 1000) {
                        Thread.sleep(1000 - dur);
                    }
                } catch (Exception ex) {
                    // Any exception, including an interrupt during the sleep, is handled like a
                    // stop.
                    activity.running = false;
                    activity.uiHandler.sendEmptyMessage(1);
                }
            }
        }
    }
}
