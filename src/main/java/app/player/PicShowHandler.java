/*
 * Reacts to the result of casting a picture from the viewer. On message 1 it closes the progress
 * dialog and opens the picture control screen. That screen gets the picture's name, a URL built
 * from this device's IP address, port 9527 and the title, the chosen device, and the pager's
 * current page. On message 2 it shows a toast and closes the dialog.
 */
package app.player;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.dlna.discovery.AppUtils;
import app.util.DeviceUtil;

import com.welvavo.wnwxgjdz.PicControlActivity;
import com.welvavo.wnwxgjdz.PicShowActivity;

import java.net.URLDecoder;

public class PicShowHandler extends Handler {

    public final PicShowActivity activity;

    public PicShowHandler(PicShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (activity.progressDialog != null) {
                activity.progressDialog.cancel();
            }
            //跳转投屏界面
            Intent intent = new Intent(activity, PicControlActivity.class);
            intent.putExtra("name", activity.currentPic.title);
            // The title goes through asciiOrPlaceholder before being placed in the path. The whole
            // URL is then URL-decoded with the platform default charset.
            String tempUrl = "http://" + AppUtils.getLocalIpAddress(activity) + ":9527/" + AppUtils.asciiOrPlaceholder(activity.currentPic.title);
            intent.putExtra("path", URLDecoder.decode(tempUrl));
            intent.putExtra("device", activity.selectedDevice);
            intent.putExtra("pos", activity.viewPager.getCurrentItem());
            activity.startActivity(intent);
        } else if (msg.what == 2) {
            DeviceUtil.showToast("投屏失败", activity);
            if (activity.progressDialog != null) {
                activity.progressDialog.cancel();
            }
        }
    }
}
