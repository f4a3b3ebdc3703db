package com.welvavo.wnwxgjdz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvavo.wnwxgjdz.myview.MyLocalApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.model.Device;
import app.util.ImageLoader;
import stubs.StandInTv;

/**
 * What the cast tests share: this machine as the Wi-Fi network, a stand-in TV, screens opened and
 * left as Android would, a MediaStore provider serving rows for files the test wrote, and polling
 * of the main looper for results that background threads post.
 */
public class CastSupport {
    /**
     * Closers in the order things were opened; the list is static, so it outlives a test until
     * closeAll empties it.
     */
    public static final List<AutoCloseable> opened = new ArrayList<AutoCloseable>();
    /**
     * Keyed by activity instance, so next can pause a screen only if that screen came from open or
     * next.
     */
    public static final Map<Activity, ActivityController<?>> screens = new HashMap<Activity, ActivityController<?>>();

    /** The active network becomes Wi-Fi with the address 127.0.0.1, so the app's own address is this machine. */
    public static void wifiOnThisMachine() throws Exception {
        // Drops the static ImageLoader left over from an earlier test in the same JVM.
        ImageLoader.instance = null;
        Context app = RuntimeEnvironment.getApplication();
        // The active network is reported as a connected, available Wi-Fi network with subtype 0.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The loopback address is given as the Wi-Fi address, so anything the app serves or
        // advertises is reachable at 127.0.0.1.
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /**
     * answerSearch goes to StandInTv.start; the TV's close is registered here, so closeAll stops
     * it.
     */
    public static StandInTv tv(String name, boolean answerSearch) throws IOException {
        final StandInTv tv = new StandInTv(name).start(answerSearch);
        opened.add(tv::close);
        return tv;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through creation to resumed and visible before it is
        // recorded.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.put(controller.get(), controller);
        opened.add(controller::close);
        return controller.get();
    }

    /** Follows the screen's next startActivity, pausing the screen as Android does when another opens. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // AppStart.nextStarted waits up to 10000 ms for the intent the screen starts.
        Intent intent = AppStart.nextStarted(from, 10000);
        // A null intent or an intent for another class fails with a message that names the screen
        // it came from.
        assertTrue("no screen opened from " + from, intent != null && intent.getComponent().getClassName().equals(type.getName()));
        // The screen being left is paused before the next one opens, as on a device;
        // screens.get(from) must find it, so from must have come from open or next.
        screens.get(from).pause();
        return open(type, intent);
    }

    /** Ends the screens, the TVs and the app's media server. */
    public static void closeAll() throws Exception {
        // Closing last-first means a screen opened after a TV closes before that TV stops.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        // Both collections are emptied, so the next test starts with nothing registered.
        opened.clear();
        screens.clear();
        // The app's media server is held statically, so it is stopped and nulled here or its port
        // would stay bound into the next test.
        if (MyLocalApp.mediaServer != null) {
            MyLocalApp.mediaServer.stop();
            MyLocalApp.mediaServer = null;
        }
    }

    /** Runs the main looper (its clock kept with real time) until the check holds. */
    public static void await(String what, long millis, BooleanSupplier check) throws InterruptedException {
        // The deadline uses wall-clock time, because the work being awaited runs on real threads.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Each pass moves the looper clock on 20 ms and runs what is due; with the 20 ms sleep
            // below, looper time stays close to real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (check.getAsBoolean()) {
                return;
            }
            // The check runs before the deadline test, so a result that arrives on the last pass
            // still counts.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // The sleep gives background threads real time to post their results.
            Thread.sleep(20);
        }
    }

    /** The texts a list shows in its rows' first text view. */
    public static List<String> rows(AdapterView<?> list) {
        List<String> texts = new ArrayList<String>();
        // Rows are built afresh through the adapter's getView rather than taken from laid-out
        // children, so off-screen rows count too; a list with no adapter yields an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Every row view must hold a TextView with id txt1, or the cast or the lookup fails.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt1)).getText().toString());
        }
        return texts;
    }

    /** A finger down and up on the view at the given fractions of its width and height. */
    public static void touch(View view, float fx, float fy) {
        // Fractions scale the view's size: a 200-pixel-wide view with fx 0.5 is touched at x 100.
        float x = view.getWidth() * fx;
        float y = view.getHeight() * fy;
        // Down at time 0 and up at time 10 ms at the same point, so the gesture reads as a quick
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the tap posted, such as click handlers, before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the Device record that DiscoveryTest expects the app to store for this TV.
     */
    public static Device device(StandInTv tv) {
        Device d = new Device();
        d.name = tv.name;
        d.udn = tv.udn.substring(5);
        d.location = tv.location();
        d.host = "127.0.0.1";
        // The port is the one the TV's HTTP server actually bound.
        d.port = tv.http.getLocalPort();
        d.avTransportPath = "/avtransport/control";
        d.renderingControlPath = "/renderingcontrol/control";
        return d;
    }

    public static void tap(AdapterView<?> list, int position) {
        // Passes position as both position and id, and idles the looper so the click handler's
        // posted work runs.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static File file(String path, int size) throws IOException {
        // Files go under the app's external files directory, and missing parent folders are
        // created first.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), path);
        f.getParentFile().mkdirs();
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // Each byte is i * 31 + 7 cut to eight bits, so i = 0 gives 7, i = 1 gives 38 and i =
            // 9 gives 286, stored as 30; range tests can then spot wrong offsets.
            data[i] = (byte) (i * 31 + 7);
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    /** Stands in for the MediaStore: rows of video, audio and images for files the test wrote. */
    public static class Media extends ContentProvider {
        /**
         * Rows by kind, each in the column order that query declares.
         */
        public final Map<String, List<Object[]>> tables = new HashMap<String, List<Object[]>>();
        /**
         * Files by row id, for openFile.
         */
        public final Map<Long, File> files = new HashMap<Long, File>();
        /**
         * Every cursor that query returns, kept so a test can inspect it afterwards.
         */
        public final List<Cursor> served = new CopyOnWriteArrayList<Cursor>();

        public static Media register() {
            // Registered under the authority "media", the authority MediaStore URIs use.
            return Robolectric.setupContentProvider(Media.class, "media");
        }

        /** kind is video, audio or images; the row's size is the file's. */
        public void add(String kind, File file, long durationMs) {
            if (!tables.containsKey(kind)) {
                tables.put(kind, new ArrayList<Object[]>());
            }
            // Ids run across all kinds: a video added first gets 1, a song added next gets 2.
            long id = files.size() + 1;
            files.put(id, file);
            // date_added is the file's modification time in seconds plus the id, so files written
            // within the same second still get different values, and later rows get larger ones.
            tables.get(kind).add(new Object[]{id, file.getPath(), durationMs, file.lastModified() / 1000 + id, file.length()});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{"_id", "_data", "duration", "date_added", "_size"});
            if (tables.containsKey(uri.getPathSegments().get(1))) {
                for (Object[] row : tables.get(uri.getPathSegments().get(1))) {
                    rows.addRow(row);
                }
            }
            served.add(rows);
            return rows;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last path segment is parsed as a row id, and the file is opened read-only
            // whatever mode is asked for.
            return ParcelFileDescriptor.open(files.get(Long.parseLong(uri.getLastPathSegment())), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
