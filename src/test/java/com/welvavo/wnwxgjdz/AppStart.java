package com.welvavo.wnwxgjdz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.AppServer;
import stubs.StandInTv;

/**
 * The app's start, hosted by Robolectric (run by start.sh): SplashActivity is launched as Android
 * would, the first run's consent is accepted, the update check goes to the app's server stand-in
 * (stubs/host/stubs/AppServer.java), the home tab finds the stand-in TV (stubs/host/stubs/StandInTv.java),
 * and the main screen's texts are printed and its picture saved to target/main-screen.png. The tests drive the app through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The app's server stand-in, whose latest version is the app's own: the update check finds none.
        AppServer server = new AppServer(1, "1.0", "", "tpzs.apk", new byte[0]);
        // A stand-in TV on this machine, which the home tab's search finds over the phone's Wi-Fi.
        CastSupport.wifiOnThisMachine();
        StandInTv tv = new StandInTv("客厅的电视").start(true);
        MainActivity main = startToMain();
        View grid = main.findViewById(R.id.gridview);
        try {
            CastSupport.await("the TV in the home grid", 15000, () -> grid.isShown());
        } finally {
            server.stop();
            tv.close();
        }
        List<String> texts = new ArrayList<String>();
        visibleTexts(main.getWindow().getDecorView(), texts);
        System.out.println("Main screen shows: " + texts);
        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    /**
     * Launches SplashActivity, accepts the consent dialog and follows the splash to MainActivity.
     */
    public static MainActivity startToMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = nextStarted(splash, 15000);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Idles the main looper until the activity starts another one, or the time is up.
     */
    public static Intent nextStarted(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    public static void visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
