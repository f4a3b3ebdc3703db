package com.welvavo.wnwxgjdz;

import static com.welvavo.wnwxgjdz.CastSupport.await;
import static com.welvavo.wnwxgjdz.CastSupport.rows;
import static com.welvavo.wnwxgjdz.CastSupport.tap;
import static com.welvavo.wnwxgjdz.CastSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import app.model.MediaItem;
import app.wifi.WifiConnectFragment;

import com.welvavo.wnwxgjdz.myview.MyLocalApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import stubs.StandInTv;

/** Job 6: albums by folder, an album's images, the pager, the cast, and the photo remote. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCastTest {

    @Before
    public void setUp() throws Exception {
        CastSupport.wifiOnThisMachine();
        // Storage is granted before any screen opens, so the album listing can read the image
        // files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void tearDown() throws Exception {
        CastSupport.closeAll();
    }

    /**
     * Maps a file name such as "b.png" to its File, so shows() can compare the file's length with
     * the bytes the TV fetched.
     */
    final Map<String, File> files = new HashMap<String, File>();

    /** A picture of noise, so each is some KB long (seconds on the TV) and of its own length. */
    File png(String path, int size, long modified) throws Exception {
        // Files go under the app's external files directory, in a folder per album, such as
        // Trip/a.png.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), path);
        f.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // Seeding with the side length makes each picture the same from run to run. Because the
        // side lengths differ by one pixel, each file has its own length.
        Random random = new Random(size);
        for (int i = 0; i < size * size; i++) {
            image.setRGB(i % size, i / size, random.nextInt());
        }
        // Noise compresses poorly in PNG, so the file grows with its side length and the TV takes
        // several seconds to fetch it.
        ImageIO.write(image, "png", f);
        f.setLastModified(modified);
        files.put(f.getName(), f);
        return f;
    }

    /** The TV plays the picture, fetched whole from the app's server. */
    boolean shows(StandInTv tv, String name) {
        // All three conditions must hold: the right URL, the PLAYING state, and fetchedBytes equal
        // to the file's length. A partly fetched file or a different file fails the check.
        return tv.uri.equals("http://127.0.0.1:9527/" + name) && tv.state().equals("PLAYING")
                && tv.fetchedBytes == files.get(name).length();
    }

    @Test
    public void albumToImageToTvThenNextPreviousPauseAndTimedAdvance() throws Exception {
        StandInTv tv = CastSupport.tv("客厅的电视", true);
        CastSupport.Media media = CastSupport.Media.register();
        long now = System.currentTimeMillis();
        int size = 100;
        for (String name : new String[]{"a", "b", "c"}) {
            // now is reduced before each use, so a, b and c are dated 60, 120 and 180 s back with
            // sides 100, 101 and 102. Home/d.png then gets side 103 and the same date as c.
            media.add("images", png("Trip/" + name + ".png", size++, now -= 60000), 0);
        }
        media.add("images", png("Home/d.png", size, now), 0);

        MainActivity main = CastSupport.open(MainActivity.class, null);
        ((WifiConnectFragment) main.tabManager.current).getView().findViewById(R.id.layout1).performClick();
        LocalMediaChoseActivity albums = CastSupport.next(main, LocalMediaChoseActivity.class);
        await("the albums", 10000, () -> albums.gridView.getAdapter() != null);
        List<String> names = rows(albums.gridView);
        // The labels are sorted before comparing because this test does not fix the album order;
        // each label is the folder name with its image count.
        assertEquals(Arrays.asList("Home(1)", "Trip(3)"), sorted(names));
        // Every cursor the media stub handed out must be closed once the albums are listed.
        for (Cursor rows : media.served) {
            assertTrue("the media store's rows are closed after the listing", rows.isClosed());
        }

        // The Trip row is found by its label because the grid order is not fixed.
        tap(albums.gridView, names.indexOf("Trip(3)"));
        LocalMediaChoseActivity images = CastSupport.next(albums, LocalMediaChoseActivity.class);
        await("the album's images", 10000, () -> images.gridView.getAdapter() != null);
        assertEquals(3, images.gridView.getAdapter().getCount());
        // MyLocalApp.itemList holds the tapped album's items in the order a, b, c, which the pager
        // and the remote step through.
        assertEquals(Arrays.asList("a.png", "b.png", "c.png"), titles());

        tap(images.gridView, 1);
        PicShowActivity show = CastSupport.next(images, PicShowActivity.class);
        // The pager must open on index 1, the tapped b.png.
        await("the pager on b.png", 10000, () -> show.viewPager.getAdapter() != null && show.viewPager.getCurrentItem() == 1);
        await("the TV in the list", 10000, () -> show.listView.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("客厅的电视"), rows(show.listView));

        tap(show.listView, 0);
        PicControlActivity control = CastSupport.next(show, PicControlActivity.class);
        await("the cast of b.png", 10000, () -> shows(tv, "b.png"));
        View pad = control.findViewById(R.id.controlview);
        TextView name = control.nameText;
        // The screen casts its current image again at once, then steps on every 15 s.
        await("b.png on the TV", 10000, () -> tv.actions.size() >= 4 && name.getText().toString().equals("名称：b.png"));
        // Marks the start against which the automatic step is timed.
        long castAt = System.currentTimeMillis();

        // A touch at 90% of the pad's width steps to the next image, and a touch at 10% steps
        // back. Going back from a.png, the first image, wraps to c.png.
        touch(pad, 0.9f, 0.5f);
        await("next: c.png", 5000, () -> shows(tv, "c.png") && name.getText().toString().equals("名称：c.png"));
        touch(pad, 0.1f, 0.5f);
        await("previous: b.png", 5000, () -> shows(tv, "b.png"));
        touch(pad, 0.1f, 0.5f);
        await("previous: a.png", 5000, () -> shows(tv, "a.png"));
        touch(pad, 0.1f, 0.5f);
        await("previous from the first: c.png", 5000, () -> shows(tv, "c.png"));

        // After c.png the automatic step wraps to a.png. The window is measured from castAt, so
        // the manual steps in between did not restart the 15 s timer.
        await("the timed step to a.png", 20000, () -> shows(tv, "a.png"));
        long waited = System.currentTimeMillis() - castAt;
        assertTrue("stepped after " + waited + " ms", waited > 14000 && waited < 17000);

        // A centre touch pauses, and an empty-string tag on the pause button marks the paused
        // state.
        touch(pad, 0.5f, 0.5f);
        assertEquals("", control.pauseButton.getTag());
        // The casts are counted before resuming, so the next wait can see that resuming sends
        // exactly one more SetAVTransportURI.
        int casts = Collections.frequency(tv.actions, "SetAVTransportURI");
        touch(pad, 0.5f, 0.5f);
        await("resumed: a.png cast again", 5000, () -> Collections.frequency(tv.actions, "SetAVTransportURI") == casts + 1);
        assertEquals(null, control.pauseButton.getTag());
        await("a.png again", 5000, () -> shows(tv, "a.png"));
        // Only the resumed play thread steps on, so the next timed step is b.png, not c.png.
        await("the timed step after the resume", 20000, () -> !tv.uri.endsWith("a.png"));
        await("b.png", 5000, () -> shows(tv, "b.png"));

        // The stop button finishes the control screen.
        control.findViewById(R.id.txt_stop).performClick();
        assertEquals(true, control.isFinishing());
    }

    static List<String> sorted(List<String> list) {
        // The copy leaves the original list unsorted, so the indexOf on it still matches the grid
        // positions.
        List<String> copy = new ArrayList<String>(list);
        Collections.sort(copy);
        return copy;
    }

    static List<String> titles() {
        List<String> titles = new ArrayList<String>();
        for (MediaItem item : MyLocalApp.itemList) {
            titles.add(item.title);
        }
        return titles;
    }
}
