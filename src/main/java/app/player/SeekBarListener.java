/*
 * Turns user drags on the bar into seeks while playback is running, scaling against the duration
 * kept in the time text's tag.
 */
package app.player;

import android.widget.SeekBar;

import app.util.DeviceUtil;

import com.welvavo.wnwxgjdz.VideoControlActivity;

/**
 * 进度条拖动监听，用户拖动时跳转到对应时间点。
 */
public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final VideoControlActivity activity;

    public SeekBarListener(VideoControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && activity.running) {
            // The tag holds {position, duration} in seconds; until it is set, no duration is
            // known.
            Object tag = activity.timeText.getTag();
            if (tag == null) {
                return;
            }
            int[] tp = (int[]) tag;
            // Progress is a percentage: 25 on a 3600 s video gives 900 s, formatted via
            // milliseconds.
            int target = (int) ((progress / 100.0f) * tp[1]);
            activity.seekToTime(DeviceUtil.formatTime(target * 1000), -1);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // no-op
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // no-op
    }
}
