/*
 * Handles messages for the video preview screen. Message 0 sets the mode from the posted value:
 * the string -1 gives mode 2 and anything else gives mode 1. Message 1 reports a successful cast
 * and closes the progress dialog. If a device is selected, it also finishes this screen and opens
 * the video control screen with the video path, name and device. Message 2 reports failure and
 * closes the dialog.
 */
package app.player;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.util.DeviceUtil;

import com.welvavo.wnwxgjdz.VideoControlActivity;
import com.welvavo.wnwxgjdz.VideoPreViewActivity;

public class ProjectHandler extends Handler {
    public final VideoPreViewActivity activity;

    public ProjectHandler(VideoPreViewActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Concatenating with an empty string turns a null obj into the text null, which
                // selects mode 1.
                String mode = "" + msg.obj;
                if ("-1".equals(mode)) {
                    activity.mode = 2;
                } else {
                    activity.mode = 1;
                }
                break;
case 1:
// 播放中
                DeviceUtil.showToast("投屏成功", activity);
                if (activity.progressDialog != null) {
                    activity.progressDialog.cancel();
                }
                if (activity.selectedDevice != null) {
//新界面启动
                    activity.finish();
                    // The finish above only schedules closing, so this activity can still build
                    // the intent and start the control screen.
                    Intent intent = new Intent(activity, VideoControlActivity.class);
                    intent.putExtra("url", activity.videoPath);
                    intent.putExtra("name", activity.getIntent().getStringExtra("name"));
                    intent.putExtra("device", activity.selectedDevice);
                    activity.startActivity(intent);
                }
break;
case 2:
// 投屏失败
DeviceUtil.showToast("投屏失败", activity);
                if (activity.progressDialog != null) {
                    activity.progressDialog.cancel();
                }
                break;
        }
    }
}
