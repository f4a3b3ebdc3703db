/*
 * Appends each discovered device to the dialog's shared list. The first device creates the adapter
 * over that same list and attaches it to the view; later ones only notify, because the adapter
 * already sees the added element. Repeats are filtered by URL on the discovery side, not here.
 */
package app.dlna.cast;

import android.content.Context;
import android.widget.ListView;

import app.adapter.DeviceAdapter;
import app.dlna.discovery.DlnaDiscovery;
import app.model.Device;

public class DeviceListListener implements DlnaDiscovery.DiscoveryListener {
    public final CastDialog owner;
    public final Context context;
    public final ListView listView;

    public DeviceListListener(CastDialog owner, Context context, ListView listView) {
        this.owner = owner;
        this.context = context;
        this.listView = listView;
    }

    @Override
    public void onDeviceFound(Device device) {
        owner.devices.add(device);
        if (owner.adapter == null) {
            owner.adapter = new DeviceAdapter(owner.devices, context);
            listView.setAdapter(owner.adapter);
        } else {
            owner.adapter.notifyDataSetChanged();
        }
    }
}
