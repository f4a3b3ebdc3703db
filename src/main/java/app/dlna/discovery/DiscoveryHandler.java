/*
 * Forwards messages with what 0 from the search thread to the discovery's listener, unpacking obj
 * as a Device; anything arriving while no listener is set is dropped.
 */
package app.dlna.discovery;

import android.os.Handler;
import android.os.Message;

import app.model.Device;

public class DiscoveryHandler extends Handler {
    public final DlnaDiscovery discovery;

    public DiscoveryHandler(DlnaDiscovery discovery) {
        this.discovery = discovery;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && discovery.listener != null) {
            Device device = (Device) msg.obj;
            discovery.listener.onDeviceFound(device);
        }
    }
}
