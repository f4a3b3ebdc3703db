package app.player;

import com.welvavo.wnwxgjdz.PicControlActivity;

public class PicAutoPlayThread extends Thread {
    public final PicControlActivity activity;

    public PicAutoPlayThread(PicControlActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Runs playPicAt with 1 and false off the UI thread.
        PicControlActivity.playPicAt(activity, 1, false);
    }
}
