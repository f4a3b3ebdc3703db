/*
 * On message 0, shows the title of the picture at the activity's current position. The position is
 * taken modulo the list size, so position 7 in a 5-item list shows the title at index 2.
 */
package app.player;

import android.os.Handler;
import android.os.Message;

import com.welvavo.wnwxgjdz.PicControlActivity;
import com.welvavo.wnwxgjdz.myview.MyLocalApp;

public class PicNameHandler extends Handler {
    public final PicControlActivity activity;

    public PicNameHandler(PicControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.nameText.setText("名称：" + MyLocalApp.itemList.get(activity.position.get() % MyLocalApp.itemList.size()).title);
        }
    }
}
