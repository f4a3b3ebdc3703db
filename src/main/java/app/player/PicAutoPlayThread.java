package app.player;

import com.welvavo.wnwxgjdz.PicControlActivity;

public class PicAutoPlayThread extends Thread {
    public final PicControlActivity activity;

    public PicAutoPlayThread(PicControlActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Runs castPicture with 1 and false off the UI thread.
        activity.castPicture(1, false);
    }
}
