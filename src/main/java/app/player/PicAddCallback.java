/*
 * Adds each device found by DLNA discovery to the picture activity's shared device list, shows the
 * list in place of the loading view, and either builds the adapter on the first device or
 * refreshes the existing one.
 */
package app.player;

import android.view.View;
import android.widget.BaseAdapter;

import com.welvavo.wnwxgjdz.PicShowActivity;

import app.adapter.DeviceAdapter;
import app.dlna.discovery.DlnaDiscovery;
import app.model.Device;

/**
 * 图片投屏时的设备发现回调，将发现的设备动态加入列表。
 */
public class PicAddCallback implements DlnaDiscovery.DiscoveryListener {

    public final PicShowActivity activity;

    public PicAddCallback(PicShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceFound(Device device) {
        activity.devices.add(device);
        if (activity.devices.size() != 0) {
            activity.listView.setVisibility(View.VISIBLE);
            activity.loadingView.setVisibility(View.GONE);
            BaseAdapter adapter = activity.listAdapter;
            // The adapter is created and bound only once; each later device just notifies it that
            // the data changed.
            if (adapter == null) {
                activity.listAdapter = new DeviceAdapter(activity.devices, activity);
                activity.listView.setAdapter(activity.listAdapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
