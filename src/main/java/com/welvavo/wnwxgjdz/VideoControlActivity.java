/*
 * Remote-control screen for playback on the Device passed in its launching intent: it binds the
 * seek bar, the volume, skip and pause buttons and a ControlView to listener objects. Each control
 * action starts its own worker thread (seek, volume, playback or stop), and that thread holds this
 * activity. A ProgressThread starts as soon as the views exist. The public fields, including the
 * running and busy flags and uiHandler, are shared state that those threads and listeners reach
 * through the activity reference.
 */
package com.welvavo.wnwxgjdz;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.player.ControlListenerImpl;
import app.player.PlaybackThread;
import app.player.ProgressThread;
import app.player.ScreenStopThread;
import app.player.SeekBarListener;
import app.player.SeekThread;
import app.player.VideoControlHandler;
import app.player.VolumeThread;
import app.model.Device;
import app.util.BaseActivity;
import app.util.DeviceUtil;
import app.util.display.StatusBarUtil;

import com.welvavo.wnwxgjdz.myview.ControlView;

import java.util.concurrent.atomic.AtomicBoolean;

public class VideoControlActivity extends BaseActivity {
    public boolean running = true;
    /**
     * Set to true before a seek or pause/resume thread starts; volume and stop requests leave it
     * untouched.
     */
    public AtomicBoolean busy = new AtomicBoolean(false);
    public SeekBar seekBar;
    public ImageView volumeUpButton, volumeDownButton, forwardButton, backwardButton, pauseButton;
    public Device device;
    public TextView stateText, timeText;

    public Handler uiHandler = new VideoControlHandler(this);

    public final void startProgressThread() {
        new ProgressThread(this).start();
    }

    public final void initViews() {
        // The intent must carry a serializable Device under "device"; its name is read on the next
        // line, so a missing extra fails here.
        device = (Device) getIntent().getSerializableExtra("device");
        setTitleText(device.name);
        // 标题
        TextView nameText = findViewById(R.id.txt_video_name);
        stateText = findViewById(R.id.txt_video_state);
        timeText = findViewById(R.id.txt1);
        String name = getIntent().getStringExtra("name");
        nameText.setText("节目：" + name);
        StatusBarUtil.setLightMode(this, true);
        // 控制
        View controlLayout = findViewById(R.id.layout_control);
        // 屏幕的高度，减去其他控件高度，剩余的就是用来滑动的空间
        int totalHeight = DeviceUtil.getScreenHeight(this);
        // The control area takes the full screen height less 80 dp for the other controls; for
        // example, with a 1920-pixel screen and dpToPx returning 240, it gets 1680 pixels.
        controlLayout.getLayoutParams().height = totalHeight - DeviceUtil.dpToPx(this, 80);
        ControlView controlView = findViewById(R.id.controlview);
        seekBar = findViewById(R.id.seekbar);
        volumeUpButton = findViewById(R.id.volumn_up);
        volumeDownButton = findViewById(R.id.volumn_down);
        forwardButton = findViewById(R.id.forward);
        backwardButton = findViewById(R.id.backward);
        pauseButton = findViewById(R.id.pause);
        // 停止
        findViewById(R.id.txt_stop).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        controlView.setControlListener(new ControlListenerImpl(this));
    }

    public final void seekToTime(String target, int action) {
        Log.i("wo", "time:" + target);
        busy.set(true);
        new SeekThread(this, target, action).start();
    }

    public final void adjustVolume(int mode) {
        new VolumeThread(this, mode).start();
    }

    public final void stopPlayback() {
        new ScreenStopThread(this).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.txt_stop:
                // A tap after the flag has been cleared closes the screen instead of sending
                // another stop.
                if (!running) {
                    finish();
                    return;
                }
                running = false;
                // Disabling the view blocks repeat taps on it while the stop request goes out.
                v.setEnabled(false);
                stopPlayback();
                break;
        }
    }

    public final void sendControl(final boolean pausing) {
        busy.set(true);
        new PlaybackThread(this, pausing).start();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_control);
        initViews();
        startProgressThread();
    }

    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag on teardown leaves running false for anything still holding this
        // activity.
        if (running)
            running = false;
    }

}
