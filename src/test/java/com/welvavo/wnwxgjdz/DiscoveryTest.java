package com.welvavo.wnwxgjdz;

import static com.welvavo.wnwxgjdz.CastSupport.await;
import static com.welvavo.wnwxgjdz.CastSupport.rows;
import static org.junit.Assert.assertEquals;

import android.view.View;

import app.db.DeviceDao;
import app.model.Device;
import app.wifi.WifiConnectFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubs.StandInTv;

/** Job 3: the home grid finds the stand-in TV over SSDP, stores it, and re-checks stored devices. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    @Before
    public void setUp() throws Exception {
        CastSupport.wifiOnThisMachine();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the TVs, the screens and any media server, so they do not carry over into the next
        // test.
        CastSupport.closeAll();
    }

    @Test
    public void homeGridShowsTheTvFoundBySearchAndStoresIt() throws Exception {
        // With answerSearch true, the TV replies to the search.
        StandInTv tv = CastSupport.tv("客厅的电视", true);
        MainActivity main = CastSupport.open(MainActivity.class, null);
        WifiConnectFragment home = (WifiConnectFragment) main.tabManager.current;

        // The grid becoming visible marks the end of discovery; its rows are read only after that.
        await("the TV in the home grid", 10000, () -> home.gridView.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("客厅的电视"), rows(home.gridView));
        assertEquals(View.GONE, home.loadingView.getVisibility());
        List<Device> stored = DeviceDao.getAllDevices();
        assertEquals(1, stored.size());
        Device d = stored.get(0);
        // Fields are compared as one list, so a failure shows every stored value at once.
        assertEquals(Arrays.asList("客厅的电视", tv.udn.substring(5), tv.location(), "127.0.0.1", tv.http.getLocalPort(),
                        "/avtransport/control", "/renderingcontrol/control"),
                Arrays.asList(d.name, d.udn, d.location, d.host, d.port, d.avTransportPath, d.renderingControlPath));
    }

    @Test
    public void aTvWhoseDescriptionFailsIsSkippedAndTheSearchFindsOneWithCapitalsInItsPath() throws Exception {
        StandInTv off = CastSupport.tv("关着的电视", true);
        // The TV still answers the search, but its HTTP server is closed, so fetching its
        // description fails.
        off.http.close();
        MainActivity main = CastSupport.open(MainActivity.class, null);
        WifiConnectFragment home = (WifiConnectFragment) main.tabManager.current;
        // The scanner has recorded this TV's location once it has tried that URL.
        await("the failed description fetch", 10000, () -> home.scanner.seenUrls.contains(off.location()));

        // Built by hand rather than through CastSupport.tv, because the description path must be
        // set before start.
        StandInTv tv = new StandInTv("客厅的电视");
        tv.descriptionPath = "/Device/Description.xml";
        // start(true) returns the TV, whose close is registered so closeAll stops it.
        CastSupport.opened.add(tv.start(true)::close);
        await("the TV in the home grid", 10000, () -> home.gridView.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("客厅的电视"), rows(home.gridView));
        // The first stored device is the working TV.
        assertEquals(tv.location(), DeviceDao.getAllDevices().get(0).location);
    }

    @Test
    public void storedTvIsFoundWithoutSearchAndOneThatNoLongerAnswersIsDropped() throws Exception {
        // Neither TV answers the search, so they can only be found through their stored entries.
        StandInTv tv = CastSupport.tv("书房的电视", false);
        StandInTv gone = CastSupport.tv("卧室的电视", false);
        // The gone TV is stored and then closed, so the check of stored devices cannot reach it.
        DeviceDao.insertDevice(CastSupport.device(gone));
        gone.close();
        DeviceDao.insertDevice(CastSupport.device(tv));

        MainActivity main = CastSupport.open(MainActivity.class, null);
        WifiConnectFragment home = (WifiConnectFragment) main.tabManager.current;

        await("the stored TV in the home grid", 10000, () -> home.gridView.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("书房的电视"), rows(home.gridView));
        List<Device> stored = DeviceDao.getAllDevices();
        // One stored device left shows that the TV which no longer answers was removed.
        assertEquals(1, stored.size());
        assertEquals(tv.location(), stored.get(0).location);
    }
}
