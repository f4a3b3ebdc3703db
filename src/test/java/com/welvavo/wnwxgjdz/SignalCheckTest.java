/*
 * Checks the home fragment's signal-check row and Wi-Fi joining against Robolectric's WifiManager
 * shadow. openHome clears MyLocalApp.wifiToggleThread, builds MainActivity, and keeps its home
 * fragment and the WifiManager. connectedTo sets the SSID and RSSI that getConnectionInfo reports.
 * The first test goes through the location request, the PermissionFailActivity result, Wi-Fi being
 * switched on and the rating shown by SignalDetectionActivity. The join tests feed a Wi-Fi QR
 * string to parseQrCode and then connectWifi, and read the message of the alert dialog that
 * results. Looper time drives the fragment's polling handler.
 */
package com.welvavo.wnwxgjdz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import app.wifi.WifiConnectFragment;
import com.welvavo.wnwxgjdz.myview.MyLocalApp;

/**
 * Job 11: the signal check (location permission, Wi-Fi switched on, RSSI rating) and joining a
 * scanned network.
 */
@RunWith(RobolectricTestRunner.class)
public class SignalCheckTest {

    ActivityController<MainActivity> controller;
    MainActivity main;
    WifiConnectFragment home;
    WifiManager wifi;

    @Before
    public void openHome() {
        // The static thread field outlives a test, so it is cleared first; the first test later
        // expects it to be null again.
        MyLocalApp.wifiToggleThread = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        home = (WifiConnectFragment) main.tabManager.current;
        wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * The WifiInfo is set on the shadow manager, so the app's next connection read reports this
     * SSID and RSSI.
     */
    void connectedTo(String ssid, int rssi) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setRssi(rssi);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * Polls for up to 6 s of real time, running the looper every 50 ms, for a text set on a later
     * pass. The final assertEquals reports the last text seen if time runs out.
     */
    static void waitForText(TextView view, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 6000;
        while (!text.equals(view.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(text, view.getText().toString());
    }

    @Test
    public void locationAskedOnceThenPermissionScreenThenWifiSwitchedOnAndSignalRatedEveryTwoSeconds() throws Exception {
        // Wi-Fi starts switched off, so the check must switch it on before the signal screen
        // opens.
        wifi.setWifiEnabled(false);
        connectedTo("home", -45);
        home.getView().findViewById(R.id.layout_cwjc).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ask.requestedPermissions);
        // Clears any start the first click recorded, so the check after the denial sees only new
        // starts.
        shadowOf(main).getNextStartedActivity();
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // After the first denial nothing new is started.
        assertNull(shadowOf(main).getNextStartedActivity());

        home.getView().findViewById(R.id.layout_cwjc).performClick();
        // The second click makes no new request, since the last request is still the first one.
        // Instead it starts PermissionFailActivity for a result.
        assertEquals(ask, shadowOf(main).getLastRequestedPermission());
        ShadowActivity.IntentForResult fail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PermissionFailActivity.class.getName(), fail.intent.getComponent().getClassName());
        // Only the low 16 bits carry the code 201; the mask drops any high bits added when a
        // fragment makes the request.
        assertEquals(201, fail.requestCode & 0xffff);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, fail.intent.getStringExtra("str"));
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant comes first, then the result PermissionFailActivity sends on success:
        // RESULT_OK with the permission extra.
        shadowOf(main).receiveResult(fail.intent, Activity.RESULT_OK,
                new Intent().putExtra("permission", Manifest.permission.ACCESS_FINE_LOCATION));

        // Waits up to 10000 ms for the next started intent.
        Intent next = AppStart.nextStarted(main, 10000);
        assertTrue(wifi.isWifiEnabled());
        // Switching Wi-Fi on has ended, and the toggle thread field is cleared again.
        assertNull(MyLocalApp.wifiToggleThread);
        assertEquals(SignalDetectionActivity.class.getName(), next.getComponent().getClassName());
        SignalDetectionActivity signal = Robolectric.buildActivity(SignalDetectionActivity.class, next).setup().get();
        assertEquals("信号检测", ((TextView) signal.findViewById(R.id.txt_title)).getText().toString());
        // -45 dBm is rated with the top rating, and after the change to -75 the bottom rating
        // follows.
        waitForText(signal.progressText, "-45");
        assertEquals("信号极好", signal.statusText.getText().toString());
        connectedTo("home", -75);
        waitForText(signal.progressText, "-75");
        assertEquals("信号差", signal.statusText.getText().toString());
        signal.findViewById(R.id.image_back).performClick();
        assertTrue(signal.isFinishing());
    }

    @Test
    public void signalRatingBounds() {
        // The bounds are -49 top, -50 and -69 middle, -70 bottom. So the top rating needs an RSSI
        // above -50, the bottom one an RSSI of -70 or less, and -69 to -50 is the middle band.
        SignalDetectionActivity signal = Robolectric.buildActivity(SignalDetectionActivity.class).setup().get();
        int[] rssi = {-49, -50, -69, -70};
        String[] rating = {"信号极好", "信号一般", "信号一般", "信号差"};
        for (int i = 0; i < rssi.length; i++) {
            // The rating handler gets messages with what 0 and the RSSI as obj, delivered here
            // directly without the looper.
            signal.handler.handleMessage(Message.obtain(signal.handler, 0, rssi[i]));
            assertEquals(rating[i], signal.statusText.getText().toString());
        }
        signal.finish();
    }

    /**
     * Returns the latest alert dialog's message, or null when no dialog has been shown yet.
     */
    String joinResult(String scanned) {
        home.parseQrCode(scanned);
        home.connectWifi();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void joiningTheConnectedNetworkReportsSuccessAtOnce() {
        connectedTo("name", -40);
        // Joining the network already connected reports success at once and adds nothing to the
        // configured list.
        assertEquals("连接WIFI成功！", joinResult("WIFI:S:name;T:WPA;P:secret;;"));
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
    }

    @Test
    public void joiningANewNetworkAddsAndEnablesItThenPollsForSuccess() {
        connectedTo("other", -40);
        // A null result means no dialog yet: the fragment is still waiting for the connection.
        assertNull(joinResult("WIFI:S:name;T:WPA;P:secret;;"));
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        // WifiConfiguration needs the SSID and the key in double quotes.
        assertEquals("\"name\"", added.SSID);
        assertEquals("\"secret\"", added.preSharedKey);
        assertTrue(shadowOf(wifi).isNetworkEnabled(added.networkId));
        // After 2 s with the other network still connected, no result has been shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        connectedTo("name", -40);
        // One more second after switching to "name" is enough for a poll to see it and report
        // success. Success stops the handler's messages and resets retryCount to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("连接WIFI成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(home.handler.hasMessages(0));
        assertEquals(0, home.retryCount);
    }

    @Test
    public void joiningASavedNetworkEnablesItAndGivesUpOnTheFifthPoll() {
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"name\"";
        // A network with the same quoted SSID is already saved, so the join must enable it rather
        // than add a second entry.
        int id = wifi.addNetwork(saved);
        connectedTo("other", -40);
        assertNull(joinResult("WIFI:S:name;T:WPA;P:secret;;"));
        assertEquals(1, wifi.getConfiguredNetworks().size());
        assertTrue(shadowOf(wifi).isNetworkEnabled(id));
        // No result by 3900 ms, and failure within the next second, places the give-up between 3.9
        // s and 4.9 s. The handler is then stopped and retryCount reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("连接WIFI失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(home.handler.hasMessages(0));
        assertEquals(0, home.retryCount);
    }

    @Test
    public void aNetworkThatCannotBeAddedFailsAtOnce() {
        // addNetwork fails, so the join reports failure at once without polling.
        shadowOf(wifi).setAddNetworkFailure();
        connectedTo("other", -40);
        assertEquals("连接WIFI失败！", joinResult("WIFI:S:name;T:WPA;P:secret;;"));
    }
}
