/*
 * Maps the picture control view's button types to actions on the casting screen: type 1 toggles
 * pause, 4 steps to the next picture and 5 to the previous one. Each step then casts the current
 * picture. The pause button's tag holds the state, where a null tag means playing and an empty
 * string means paused. Any exception is caught and logged.
 */
package app.player;

import android.util.Log;

import com.welvavo.wnwxgjdz.PicControlActivity;
import com.welvavo.wnwxgjdz.R;
import com.welvavo.wnwxgjdz.myview.MyLocalApp;
import com.welvavo.wnwxgjdz.myview.PicControlView;

public class PicControlListener implements PicControlView.PicListener {
    public final PicControlActivity activity;

    public PicControlListener(PicControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int type) {
        try {
            if (type == 1) {
                // A null tag means playing, so this switches to paused: it changes the icon, marks
                // the tag and clears running.
                if (activity.pauseButton.getTag() == null) {
                    activity.pauseButton.setImageResource(R.mipmap.pic14);
                    activity.pauseButton.setTag("");
                    activity.running = false;
                } else {
                    activity.pauseButton.setImageResource(R.mipmap.pic13);
                    activity.pauseButton.setTag(null);
                    activity.running = true;
                    // running is set to true before the play thread starts, so the thread sees the
                    // flag already set.
                    activity.startPlayThread();
                }
            } else if (type == 4) {
                //下一张
                activity.position.set(activity.position.get() + 1);
                activity.castCurrentPicture();
            } else if (type == 5) {
                //上一张
                activity.position.set(activity.position.get() - 1);
                // Wraps from before the first picture to the last. With 5 items, position 0 minus
                // one gives -1, which becomes 4.
                if (activity.position.get() == -1) {
                    activity.position.set(MyLocalApp.itemList.size() - 1);
                }
                Log.i("wo", activity.position.get() + "wocao");
                activity.castCurrentPicture();
            }
        } catch (Exception e) {
            Log.i("wo", e.toString());
        }
    }
}
