/*
 * Receives devices found by DLNA discovery and shows them in the preview screen's device list.
 * Each found device is appended to the activity's list, and the list is shown in place of the
 * loading view. The adapter is created for the first device and only notified for later ones.
 */
package app.player;

import android.view.View;

import app.adapter.DeviceAdapter;
import app.dlna.discovery.DlnaDiscovery;
import app.model.Device;

import com.welvavo.wnwxgjdz.VideoPreViewActivity;

public class MediaListener implements DlnaDiscovery.DiscoveryListener {

    public final VideoPreViewActivity activity;

    public MediaListener(VideoPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceFound(final Device device) {
        activity.devices.add(device);
        if (activity.devices.size() != 0) {
            activity.deviceList.setVisibility(View.VISIBLE);
            activity.loadingLayout.setVisibility(View.GONE);
            // The adapter is created once and stored on the activity, and later discoveries reuse
            // it.
            if (activity.deviceAdapter == null) {
                activity.deviceAdapter = new DeviceAdapter(activity.devices, activity);
                activity.deviceList.setAdapter(activity.deviceAdapter);
            } else {
                activity.deviceAdapter.notifyDataSetChanged();
            }
        }
    }
}
