/*
 * Reacts to the result of a send on the dialog's thread. Code 1 closes both dialogs, stops
 * discovery, shows a toast and opens the video control screen with the URL, name and chosen
 * device. Code 2 shows a toast, closes the loading dialog and clears casting so another device can
 * be tapped.
 */
package app.dlna.cast;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.util.DeviceUtil;

import com.welvavo.wnwxgjdz.VideoControlActivity;

/**
 * Handles the result of sending the media to the selected device.
 */
public class CastHandler extends Handler {
    public final CastDialog owner;

    public CastHandler(CastDialog owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.dialog.cancel();
                owner.discovery.stopSearch();
                // The loading dialog exists only once a device has been tapped, hence the null
                // check.
                if (owner.progressDialog != null)
                    owner.progressDialog.cancel();
                DeviceUtil.showToast("投屏成功", owner.context);

                Intent intent = new Intent(owner.context, VideoControlActivity.class);
                intent.putExtra("url", owner.castUrl);
                intent.putExtra("name", owner.deviceName);
                // Passing the Device as an extra requires it to be Parcelable or Serializable for
                // this overload to exist.
                intent.putExtra("device", owner.selectedDevice);
                owner.context.startActivity(intent);
                break;
            case 2:
                DeviceUtil.showToast("投屏失败", owner.context);
                if (owner.progressDialog != null)
                    owner.progressDialog.cancel();
                owner.casting = false;
                break;
        }
    }
}
