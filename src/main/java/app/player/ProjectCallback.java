/*
 * Passes link clicks from the web page to the preview screen's handler as message 0 carrying the
 * url. The scroll-to-bottom callback does nothing.
 */
package app.player;

import android.os.Message;

import app.util.WebBridge;

import com.welvavo.wnwxgjdz.VideoPreViewActivity;

public class ProjectCallback extends WebBridge {
    public final VideoPreViewActivity activity;

    public ProjectCallback(VideoPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollBottom() {

    }

    @Override
    public void onLinkClicked(String url) {
        // The url becomes the message's obj, which ProjectHandler turns into a string to choose
        // the mode.
        Message msg = activity.handler.obtainMessage();
        msg.obj = url;
        msg.what = 0;
        activity.handler.sendMessage(msg);
    }
}
