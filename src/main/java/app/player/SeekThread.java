/*
 * Background thread that sends one UPnP Seek request while holding the same activity lock as the
 * playback thread. After the request, or after a caught exception, it clears the busy flag.
 */
package app.player;

import app.dlna.discovery.AppUtils;
import app.dlna.discovery.UpnpSoap;

import app.util.DeviceUtil;

import com.welvavo.wnwxgjdz.VideoControlActivity;

/**
 * Seeks to target when it is given. Otherwise it works out the target from the {current, total}
 * seconds tagged on timeText.
 */
public class SeekThread extends Thread {
    public final String target;
    public final int action;
    public final VideoControlActivity activity;

    public SeekThread(VideoControlActivity activity, String target, int action) {
        this.activity = activity;
        this.target = target;
        this.action = action;
    }

    public void run() {
        synchronized (activity) {
            try {
                String seekTime = target;
                if (seekTime == null) {
                    if (activity.timeText.getTag() == null) {
                        // With no tagged time there is nothing to step from, so no request is
                        // sent.
                        return;
                    }
                    int[] time = (int[]) activity.timeText.getTag();
                    int cur = time[0];
                    int full = time[1];
                    // Action 4 steps forward 10 seconds and action 5 steps back 10. Any other
                    // value seeks to the tagged current time unchanged.
                    if (action == 4) {
                        // 快进
                        cur += 10;
                    }
                    if (action == 5) {
                        // 快退
                        cur -= 10;
                    }
                    // Reaching or passing the end wraps to the start, and going below zero clamps
                    // to 0. At 95 of 100, a forward step gives 105 and becomes 0. At 5, a back
                    // step gives -5 and also becomes 0.
                    if (cur >= full) {
                        cur = 0;
                    }
                    if (cur < 0) {
                        cur = 0;
                    }
                    // formatTime is given milliseconds, so the seconds value is multiplied by 1000
                    // first.
                    seekTime = DeviceUtil.formatTime(cur * 1000);
                }

                // 跳转到指定进度
                String action = UpnpSoap.getSeekBody(seekTime);
                // The local action declared just above shadows the int field. The header's content
                // length is taken from that body.
                String soap = UpnpSoap.buildSeekRequest(activity.device, action.length());
                AppUtils.sendHttpRequest(activity.device, soap, action);
            } catch (Exception ex) {

            }
            // Reached after the request or after a caught exception, clearing busy so the progress
            // thread can poll again.
            activity.busy.set(false);
        }
    }
}
