package com.welvavo.wnwxgjdz;

import static com.welvavo.wnwxgjdz.CastSupport.await;
import static com.welvavo.wnwxgjdz.CastSupport.rows;
import static com.welvavo.wnwxgjdz.CastSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.dlna.discovery.AppUtils;
import app.dlna.discovery.VideoStreamServer;
import app.model.MediaItem;
import app.player.ProjectCallback;
import app.wifi.WifiConnectFragment;

import com.welvavo.wnwxgjdz.myview.MyLocalApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.StandInTv;

/** Job 4: cast a local video from the home tile; the media list and the app's media server. */
@RunWith(RobolectricTestRunner.class)
public class LocalCastTest {
    /**
     * Registered fresh for each test; the rows added to it are what the screens list.
     */
    CastSupport.Media media;

    @Before
    public void setUp() throws Exception {
        CastSupport.wifiOnThisMachine();
        media = CastSupport.Media.register();
        // Write access to external storage is granted before any screen asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void tearDown() throws Exception {
        CastSupport.closeAll();
    }

    @Test
    public void videoTileToPreviewToTvPlaysTheServedFile() throws Exception {
        StandInTv tv = CastSupport.tv("客厅的电视", true);
        // 100 * 1024 bytes is listed as 100.0KB.
        File clip = CastSupport.file("Movies/clip.mp4", 100 * 1024);
        media.add("video", clip, 100000);

        MainActivity main = CastSupport.open(MainActivity.class, null);
        ((WifiConnectFragment) main.tabManager.current).getView().findViewById(R.id.layout2).performClick();
        LocalMediaChoseActivity chose = CastSupport.next(main, LocalMediaChoseActivity.class);
        // The adapter is set once the list has loaded on its background thread.
        await("the video list", 10000, () -> chose.gridView.getAdapter() != null);
        assertEquals("选择视频", ((TextView) chose.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(Arrays.asList("100.0KB"), rows(chose.gridView));

        tap(chose.gridView, 0);
        VideoPreViewActivity preview = CastSupport.next(chose, VideoPreViewActivity.class);
        // The preview's URL is the media server's port followed by the file's name.
        assertEquals("http://127.0.0.1:9527/clip.mp4", preview.videoPath);
        // The page has a video element: its probe reports the element's attribute count.
        ((ProjectCallback) shadowOf(preview.webView).getJavascriptInterface("alistner")).aclick("3");
        await("the TV in the preview's list", 10000, () -> preview.deviceList.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("客厅的电视"), rows(preview.deviceList));

        tap(preview.deviceList, 0);
        VideoControlActivity control = CastSupport.next(preview, VideoControlActivity.class);
        // Only the first two actions are checked; the TV may record more after them.
        assertEquals(Arrays.asList("SetAVTransportURI", "Play"), new ArrayList<String>(tv.actions).subList(0, 2));
        assertEquals("http://127.0.0.1:9527/clip.mp4", tv.uri);
        // The TV fetched the whole file, 102400 bytes, from the app's server.
        assertEquals(clip.length(), tv.fetchedBytes);
        assertEquals("PLAYING", tv.state());
        assertEquals("节目：clip.mp4", ((TextView) control.findViewById(R.id.txt_video_name)).getText().toString());
        assertEquals("客厅的电视", ((TextView) control.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void aCastToATvThatIsOffToastsAndClosesTheSpinner() throws Exception {
        StandInTv tv = CastSupport.tv("客厅的电视", true);
        VideoPreViewActivity preview = CastSupport.open(VideoPreViewActivity.class,
                new Intent().putExtra("path", "http://127.0.0.1:9527/clip.mp4"));
        ((ProjectCallback) shadowOf(preview.webView).getJavascriptInterface("alistner")).aclick("3");
        MediaItem pic = new MediaItem();
        pic.title = "a.png";
        // PicShowActivity shows the static item list, so it is set before the screen opens.
        MyLocalApp.itemList = new ArrayList<MediaItem>(Arrays.asList(pic));
        PicShowActivity show = CastSupport.open(PicShowActivity.class, new Intent());
        await("the TV in both lists", 10000, () -> preview.deviceList.isShown() && show.listView.isShown());
        // The TV stops only after both lists show it, so both casts then fail.
        tv.close();

        tap(preview.deviceList, 0);
        await("the video spinner closed", 10000, () -> !preview.progressDialog.isShowing());
        tap(show.listView, 0);
        await("the photo spinner closed", 10000, () -> !show.progressDialog.isShowing());
        // One toast for each failed cast.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("投屏失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsOnlyMediaWhoseFilesExistAndShowsTheEmptyState() throws Exception {
        media.add("audio", CastSupport.file("Music/song.mp3", 3000), 3000);
        File gone = CastSupport.file("Music/gone.mp3", 3000);
        media.add("audio", gone, 3000);
        gone.delete();
        // This song's file exists, but its duration is 500 ms.
        media.add("audio", CastSupport.file("Music/short.mp3", 3000), 500);

        LocalMediaChoseActivity songs = CastSupport.open(LocalMediaChoseActivity.class,
                new Intent().putExtra("type", 2));
        await("the song list", 10000, () -> songs.gridView.getAdapter() != null);
        assertEquals(Arrays.asList("song.mp3"), rows(songs.gridView));
        assertEquals(1, songs.gridView.getNumColumns());

        LocalMediaChoseActivity videos = CastSupport.open(LocalMediaChoseActivity.class,
                new Intent().putExtra("type", 0));
        await("the empty state", 10000, () -> videos.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, videos.gridView.getVisibility());
    }

    @Test
    public void mediaServerServesTheFileWholeAndByByteRange() throws Exception {
        // A name that is not ASCII is served as "pic".
        File song = CastSupport.file("Music/歌曲.mp3", 5000);
        media.add("audio", song, 5000);
        MediaItem item = AppUtils.getAudioList(RuntimeEnvironment.getApplication()).get(0);
        // The server is put in MyLocalApp.mediaServer, so closeAll stops it after the test.
        MyLocalApp.mediaServer = new VideoStreamServer(9527, new Handler(), RuntimeEnvironment.getApplication(), item);
        byte[] all = Files.readAllBytes(song.toPath());

        assertServed(null, 200, null, all, 0, 5000);
        assertServed("bytes=0-", 206, "bytes 0-4999/5000", all, 0, 5000);
        // An open range from 1000 gives bytes 1000 to 4999 of the 5000-byte file, 4000 bytes in
        // all.
        assertServed("bytes=1000-", 206, "bytes 1000-4999/5000", all, 1000, 5000);
        assertServed("bytes=100-199", 206, "bytes 100-199/5000", all, 100, 200);
        // The real file name is not a path the server serves.
        HttpURLConnection other = (HttpURLConnection) new URL("http://127.0.0.1:9527/歌曲.mp3").openConnection();
        assertEquals(500, other.getResponseCode());
    }

    static void assertServed(String range, int status, String contentRange, byte[] all, int from, int to) throws Exception {
        // Every request goes to /pic; the reply's status, Content-Range, content type, length and
        // body are checked against the slice from..to of the file.
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:9527/pic").openConnection();
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        assertEquals(status, conn.getResponseCode());
        assertEquals(contentRange, conn.getHeaderField("Content-Range"));
        assertEquals("audio/mpeg", conn.getContentType());
        assertEquals(to - from, conn.getContentLengthLong());
        try (InputStream in = conn.getInputStream()) {
            assertArrayEquals(Arrays.copyOfRange(all, from, to), in.readAllBytes());
        }
    }
}
