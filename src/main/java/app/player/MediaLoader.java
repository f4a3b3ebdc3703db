/*
 * Background thread that loads local media by the activity's media type (0 video, 1 images, 2
 * audio) and posts the list to the activity's handler as message 0. Images are grouped by parent
 * folder. Each folder becomes one item whose children are that folder's images sorted newest
 * first, and whose path and type come from the newest image. Handing the list over in the Message
 * lets the handler's thread fill the grid.
 */
package app.player;

import android.os.Message;

import app.dlna.discovery.AppUtils;
import app.model.MediaItem;

import com.welvavo.wnwxgjdz.LocalMediaChoseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaLoader extends Thread {

    public final LocalMediaChoseActivity activity;

    public MediaLoader(LocalMediaChoseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<MediaItem> listData = null;
        if (activity.mediaType == 0) {
            listData = AppUtils.getVideoList(activity);
        } else if (activity.mediaType == 1) {
            listData = AppUtils.getImageList(activity);
            if (listData.size() > 0) {
                //先对图片按所在目录进行分类
                Map<String, List<MediaItem>> dataList = new HashMap<>();
                // Keys are absolute parent-folder paths, each mapped to that folder's images in
                // query order. Example: /a/x.jpg and /a/y.jpg share key /a, while /b/z.jpg gets
                // its own key.
                for (int i = 0; i < listData.size(); i++) {
                    MediaItem item = listData.get(i);
                    File file = new File(item.path);
                    List<MediaItem> tempList = dataList.get(file.getParentFile().getAbsolutePath());
                    if (tempList == null) {
                        List<MediaItem> itemList = new ArrayList<>();
                        itemList.add(item);
                        dataList.put(file.getParentFile().getAbsolutePath(), itemList);
                    } else {
                        tempList.add(item);
                    }
                }
                //对分类的结果进行封装
                Set<String> pathList = dataList.keySet();
                listData = new ArrayList<>();
                // Folders come out in HashMap iteration order, so the folder list is not sorted by
                // date or name.
                for (String filePath : pathList) {
                    List<MediaItem> childList = dataList.get(filePath);
                    // After the descending sort, index 0 is the newest image, which supplies the
                    // folder item's path and type.
                    Collections.sort(childList, new ItemComparator(this));
                    MediaItem mainItem = new MediaItem();
                    mainItem.children = childList;
                    mainItem.path = childList.get(0).path;
                    mainItem.type = childList.get(0).type;
                    listData.add(mainItem);
                }
            }
        } else if (activity.mediaType == 2) {
            listData = AppUtils.getAudioList(activity);
        }
        // obtainMessage takes a pooled Message already targeted at this handler, so handleMessage
        // runs on the handler's looper thread rather than this one.
        Message tempMsg = activity.handler.obtainMessage();
        tempMsg.obj = listData;
        tempMsg.what = 0;
        activity.handler.sendMessage(tempMsg);
    }
}
