/*
 * On a what-0 message, keeps the message object as the push button's tag and sets the push icon;
 * other message codes are ignored.
 */
package app.player;

import android.os.Handler;
import android.os.Message;

import com.welvavo.wnwxgjdz.R;
import com.welvavo.wnwxgjdz.SearchActivity;

public class SearchHandler extends Handler {

    public final SearchActivity activity;

    public SearchHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.pushButton.setTag(msg.obj);
            activity.pushButton.setImageResource(R.mipmap.ic_pushtv);
        }
    }
}
