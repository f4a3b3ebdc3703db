package com.welvavo.wnwxgjdz;

import static com.welvavo.wnwxgjdz.CastSupport.await;
import static com.welvavo.wnwxgjdz.CastSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.dlna.discovery.AppUtils;
import app.dlna.discovery.VideoStreamServer;
import app.model.MediaItem;

import com.welvavo.wnwxgjdz.myview.MyLocalApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInTv;

/** Job 5: VideoControlActivity follows and steers the stand-in TV. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    StandInTv tv;

    @Before
    public void setUp() throws Exception {
        CastSupport.wifiOnThisMachine();
        tv = CastSupport.tv("客厅的电视", false);
    }

    @After
    public void tearDown() throws Exception {
        CastSupport.closeAll();
    }

    /** Casts a file of the given size (1 s per KB on the TV) as the preview screen does and opens the control screen. */
    VideoControlActivity castAndControl(int kb) throws Exception {
        // The duration is kb * 1000 ms, one second per KB: 300 KB gives 300 s, shown as 00:05:00.
        CastSupport.Media.register().add("video", CastSupport.file("Movies/clip.mp4", kb * 1024), kb * 1000);
        // The first entry of the video list is the clip just registered.
        MediaItem item = AppUtils.getVideoList(RuntimeEnvironment.getApplication()).get(0);
        // The server is kept in MyLocalApp.mediaServer; the stop test expects the control screen
        // to clear it.
        MyLocalApp.mediaServer = new VideoStreamServer(9527, new Handler(), RuntimeEnvironment.getApplication(), item);
        String url = "http://127.0.0.1:9527/clip.mp4";
        // The cast starts at position 0, and results are posted through a main-looper handler.
        AppUtils.startSendThread(CastSupport.device(tv), 0, url, new Handler(Looper.getMainLooper()));
        await("the TV playing", 10000, () -> tv.state().equals("PLAYING"));
        Intent intent = new Intent().putExtra("url", url).putExtra("name", "clip.mp4").putExtra("device", CastSupport.device(tv));
        return CastSupport.open(VideoControlActivity.class, intent);
    }

    int shownSeconds(VideoControlActivity control) {
        // Element 0 of the tag is the shown position in seconds; the tag is null until the first
        // position report.
        return ((int[]) control.timeText.getTag())[0];
    }

    @Test
    public void padSeekBarAndStopSteerTheTv() throws Exception {
        VideoControlActivity control = castAndControl(300);
        View pad = control.findViewById(R.id.controlview);
        await("the position shown", 10000, () -> control.timeText.getTag() != null);
        int first = shownSeconds(control);
        await("the position moving on", 5000, () -> shownSeconds(control) > first);
        int s = shownSeconds(control);
        // At s = 75 the text is "00:01:15/00:05:00" and the progress is 75 * 100 / 300 = 25.
        assertEquals(String.format("00:%02d:%02d/00:05:00", s / 60, s % 60), control.timeText.getText().toString());
        assertEquals(s * 100 / 300, control.seekBar.getProgress());

        // A touch on the right seeks 10 s forward. Up to 12 s is allowed because the TV keeps
        // playing while the seek travels.
        touch(pad, 0.9f, 0.5f);
        int from = shownSeconds(control);
        await("seek 10 s on", 5000, () -> tv.positionMs() / 1000 >= from + 10);
        assertTrue(tv.positionMs() / 1000 <= from + 12);
        await("the new position shown", 5000, () -> shownSeconds(control) >= from + 10);
        touch(pad, 0.1f, 0.5f);
        int at = shownSeconds(control);
        // Allowing at - 8 leaves two seconds of play between the touch and the check.
        await("seek 10 s back", 5000, () -> tv.positionMs() / 1000 <= at - 8);

        // Touches at the top and bottom of the pad step the volume by one, from 20 to 21 and back
        // to 20.
        touch(pad, 0.5f, 0.1f);
        await("volume up", 5000, () -> tv.volume == 21);
        touch(pad, 0.5f, 0.9f);
        await("volume down", 5000, () -> tv.volume == 20);

        touch(pad, 0.5f, 0.5f);
        // A position report already on its way may clear the tag once; the next poll sets it again.
        await("paused", 5000, () -> tv.state().equals("PAUSED_PLAYBACK") && "".equals(control.pauseButton.getTag()));
        touch(pad, 0.5f, 0.5f);
        await("playing again", 5000, () -> tv.state().equals("PLAYING") && control.pauseButton.getTag() == null);

        touch(control.seekBar, 0.5f, 0.5f);
        // Touching the seek bar's middle asks for 150 s of 300, within 2 s.
        await("seek to the middle", 5000, () -> Math.abs(tv.positionMs() / 1000 - 150) <= 2);
        await("the middle shown", 5000, () -> control.seekBar.getProgress() >= 50);

        control.findViewById(R.id.txt_stop).performClick();
        // isFinishing is polled because the screen closes after the stop round trip to the TV.
        await("the screen closed", 5000, control::isFinishing);
        assertEquals("STOPPED", tv.state());
        // Stopping also shut down and cleared the media server that castAndControl stored.
        assertNull(MyLocalApp.mediaServer);
    }

    @Test
    public void tvThatReachesTheEndShowsTheStoppedState() throws Exception {
        VideoControlActivity control = castAndControl(300);
        await("the position shown", 10000, () -> control.timeText.getTag() != null);
        // A touch at the bar's right end seeks to the end, where the TV stops. The screen then
        // resets to zero time, progress 0 and the paused tag.
        touch(control.seekBar, 1f, 0.5f);
        await("the stopped state", 10000, () -> control.stateText.getText().toString().equals("状态：投屏停止"));
        assertEquals("00:00:00/00:05:00", control.timeText.getText().toString());
        assertEquals(0, control.seekBar.getProgress());
        assertEquals("", control.pauseButton.getTag());
        assertEquals("STOPPED", tv.state());
    }
}
