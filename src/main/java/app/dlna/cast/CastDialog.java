/*
 * Shows a dialog listing DLNA renderers found on the network and sends the given URL to the one
 * the user taps. The constructor builds the dialog and starts a DlnaDiscovery search.
 * DeviceListListener fills the shared devices list and adapter as devices arrive. CastHandler
 * receives the send result on this object's handler and closes the dialogs or re-enables picking
 * through the casting flag.
 */
package app.dlna.cast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.DeviceAdapter;
import app.dlna.discovery.AppUtils;
import app.dlna.discovery.DlnaDiscovery;
import app.model.Device;
import app.util.DialogFactory;
import app.util.dialog.LoadingDialog;

import com.welvavo.wnwxgjdz.HelpCenterActivity;
import com.welvavo.wnwxgjdz.R;

import java.util.ArrayList;
import java.util.List;

public class CastDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    public Dialog dialog;

    public Device selectedDevice;

    public DlnaDiscovery discovery;

    public List<Device> devices = new ArrayList<Device>();

    public DeviceAdapter adapter;

    public Context context;

    public String deviceName;

    public String castUrl;

    /**
     * Built during field initialisation, so it is bound to the looper of the thread that
     * constructs this dialog, which must therefore have one; send results are handled there.
     */
    public Handler handler = new CastHandler(this);

    public LoadingDialog progressDialog;

    // 标记是否正在投屏
    public boolean casting;

    public CastDialog(Context context, String url, String name) {
        Log.i("wo", url);
        this.castUrl = url;
        this.context = context;
        this.deviceName = name;

        int[] buttonIds = {R.id.txt_help, R.id.txt_cancle};
        int[] listIds = {R.id.listview};
        View[] views = new View[1];
        // The one-slot views array is read back right after as the list view, so the factory is
        // expected to fill it for the single id in listIds; the two buttons report to onClick
        // here.
        dialog = DialogFactory.createDialog(R.layout.dialog_devices, false, buttonIds, false, listIds, views, R.style.mydialog, context, this);
        ListView listView = (ListView) views[0];
        listView.setOnItemClickListener(this);

        // 开始搜索设备
        discovery = new DlnaDiscovery(context);
        // Starting before setListener loses nothing: found devices reach DiscoveryHandler as
        // messages on this thread, which run only after the constructor returns and the listener
        // is set.
        discovery.startSearch();
        discovery.setListener(new DeviceListListener(this, context, listView));
    }

    @Override
    public void onClick(View view) {
        // Both buttons stop the background search before closing the dialog; help also opens the
        // help screen.
        switch (view.getId()) {
            case R.id.txt_help:
                discovery.stopSearch();
                dialog.cancel();
                context.startActivity(new Intent(context, HelpCenterActivity.class));
                break;
            case R.id.txt_cancle:
                discovery.stopSearch();
                dialog.cancel();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Blocks further taps while a send is in flight; CastHandler clears the flag only on the
        // failure result.
        if (!casting) {
            casting = true;
            // The context must be an Activity here, since it is cast for the loading dialog.
            progressDialog = LoadingDialog.create((Activity) context);
            progressDialog.setMessage("正在投屏中，请稍候……");
            progressDialog.setCancelable(false);

            DeviceAdapter adapter = (DeviceAdapter) adapterView.getAdapter();
            selectedDevice = adapter.devices.get(position);

            // The outcome comes back to handler as a message that CastHandler reads.
            AppUtils.startSendThread(selectedDevice, 0, castUrl, handler);
        }
    }

}
