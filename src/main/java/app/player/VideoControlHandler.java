/*
 * Updates the control screen from messages: what 0 carries duration and position strings, 1 resets
 * to a stopped display, 2 sets the pause button's tag and icon, and 3 stops the shared media
 * server and closes the screen. The {position, duration} tag written on the time text is what the
 * seek bar listener and the stop case scale against.
 */
package app.player;

import android.os.Handler;
import android.os.Message;

import com.welvavo.wnwxgjdz.R;
import com.welvavo.wnwxgjdz.VideoControlActivity;
import com.welvavo.wnwxgjdz.myview.MyLocalApp;

import app.dlna.discovery.AppUtils;
import app.util.DeviceUtil;

public class VideoControlHandler extends Handler {

    public final VideoControlActivity activity;

    public VideoControlHandler(VideoControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // p[0] is the duration and p[1] the position, shown as position/duration; a
                // position of 60 in a duration of 600 gives progress 60*100/600 = 10.
                String[] p = (String[]) msg.obj;
                int pos = AppUtils.parseDurationSeconds(p[1]);
                int dur = AppUtils.parseDurationSeconds(p[0]);
                if (!activity.busy.get()) {
                    activity.timeText.setText(p[1] + "/" + p[0]);
                    activity.timeText.setTag(new int[]{pos, dur});
                    // The guard avoids dividing by zero when the duration is zero or could not be
                    // parsed.
                    if (dur > 0) {
                        activity.seekBar.setProgress(pos * 100 / dur);
                    }
                    activity.pauseButton.setTag(null);
                    activity.pauseButton.setImageResource(R.mipmap.pic13);
                }
                break;
            case 1:
                // Without the tag no duration is known, so the stopped display is skipped.
                Object tag = activity.timeText.getTag();
                if (tag == null) {
                    return;
                }
                int[] tp = (int[]) tag;
                activity.timeText.setText("00:00:00/" + DeviceUtil.formatTime(tp[1] * 1000));
                activity.seekBar.setProgress(0);
                activity.stateText.setText("状态：投屏停止");
                // A non-null pause tag is the state ControlListenerImpl reads, so its next toggle
                // sends false.
                activity.pauseButton.setTag("");
                activity.pauseButton.setImageResource(R.mipmap.pic14);
                break;
            case 2:
                if (!activity.busy.get()) {
                    activity.pauseButton.setTag("");
                    activity.pauseButton.setImageResource(R.mipmap.pic14);
                }
                break;
            case 3:
                // The shared media server is stopped and cleared before the activity finishes.
                if (MyLocalApp.mediaServer != null) {
                    MyLocalApp.mediaServer.stop();
                    MyLocalApp.mediaServer = null;
                }
                activity.finish();
                break;
            default:
                break;
        }
    }
}
