/*
 * Feeds devices reported by DLNA discovery into WifiConnectFragment's shared results list and
 * grid, replacing the loading view with the grid once a device appears.
 */
package app.wifi;

import android.view.View;

import app.adapter.DeviceAdapter;
import app.dlna.discovery.DlnaDiscovery;
import app.model.Device;

public class ScanResultListener implements DlnaDiscovery.DiscoveryListener {
    public final WifiConnectFragment fragment;

    public ScanResultListener(WifiConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDeviceFound(Device device) {
        this.fragment.results.add(device);
        if (this.fragment.results.size() != 0) {
            this.fragment.gridView.setVisibility(View.VISIBLE);
            this.fragment.loadingView.setVisibility(View.GONE);
            // resetScanner sets adapter to null, so the first device after each restart builds a
            // new adapter over the shared results list. Later devices only notify it, because the
            // list was already appended to.
            if (this.fragment.adapter == null) {
                this.fragment.adapter = new DeviceAdapter(this.fragment.results, this.fragment.getActivity());
                this.fragment.gridView.setAdapter(this.fragment.adapter);
                return;
            }
            this.fragment.adapter.notifyDataSetChanged();
        }
    }
}
