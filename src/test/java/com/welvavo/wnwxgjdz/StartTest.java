package com.welvavo.wnwxgjdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartAsksConsentThenShowsTheCastTab() throws Exception {
        MainActivity main = AppStart.startToMain();
        assertTrue(main.getSharedPreferences("user", 0).getBoolean("first", false));
        assertEquals("投屏", ((TextView) main.findViewById(R.id.txt1)).getText().toString());
        assertTrue(main.tabManager.current instanceof app.wifi.WifiConnectFragment);
        assertTrue(main.findViewById(R.id.layout_loading).isShown());
    }
}
