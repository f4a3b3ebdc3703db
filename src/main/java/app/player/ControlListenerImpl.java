package app.player;

import com.welvavo.wnwxgjdz.R;
import com.welvavo.wnwxgjdz.VideoControlActivity;
import com.welvavo.wnwxgjdz.myview.ControlView;

public class ControlListenerImpl implements ControlView.ControlListener {

    public final VideoControlActivity activity;

    public ControlListenerImpl(VideoControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int action) {
        // Action 1 toggles by the pause button's tag. A null tag sends true and sets the tag,
        // otherwise false is sent and the tag cleared. Actions 2 and 3 adjust the volume, and others
        // seek only while running.
        if (action == 1) {
            activity.startProgressThread();
            if (activity.pauseButton.getTag() == null) {
                activity.pauseButton.setTag("");
                activity.sendControl(true);
                activity.pauseButton.setImageResource(R.mipmap.pic14);
            } else {
                activity.sendControl(false);
                activity.pauseButton.setTag(null);
                activity.pauseButton.setImageResource(R.mipmap.pic13);
            }
        } else if (action == 2 || action == 3) {
            activity.adjustVolume(action);
        } else {
            if (activity.running) {
                activity.seekToTime(null, action);
            }
        }
    }
}
