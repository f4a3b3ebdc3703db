/*
 * Runs on the handler's thread and takes the media list the background loader posts as message 0,
 * using it to fill the activity's grid. An empty list hides the grid and shows the empty view.
 * Otherwise the grid layout is set by media type, item clicks are routed to the activity and a new
 * adapter is attached.
 */
package app.player;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.adapter.MediaAdapter;
import app.model.MediaItem;
import app.util.DeviceUtil;

import com.welvavo.wnwxgjdz.LocalMediaChoseActivity;

import java.util.List;

public class ChoseHandler extends Handler {
    public final LocalMediaChoseActivity activity;

    public ChoseHandler(LocalMediaChoseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                List<MediaItem> listData = (List<MediaItem>) msg.obj;
                if (listData.size() == 0) {
                    activity.gridView.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.VISIBLE);
                } else {
                    // Type 2 is the audio list in the loader and is shown as one column. Other
                    // types keep the grid's column setting and get 15 dp horizontal and 5 dp
                    // vertical spacing.
                    if (activity.mediaType == 2) {
                        activity.gridView.setNumColumns(1);
                    } else {
                        activity.gridView.setHorizontalSpacing(DeviceUtil.dpToPx(activity, 15));
                        activity.gridView.setVerticalSpacing(DeviceUtil.dpToPx(activity, 5));
                    }
                    activity.gridView.setOnItemClickListener(activity);
                    MediaAdapter adapter = new MediaAdapter(listData, activity, activity.mediaType);
                    activity.gridView.setAdapter(adapter);
                }
                break;
        }
    }

}
