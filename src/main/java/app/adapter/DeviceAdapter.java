/*
 * Shows each Device as one list row holding only its name, reusing recycled rows through the
 * ViewHolder kept in each row's tag. The devices list is read directly, so changes to it appear
 * only after notifyDataSetChanged.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvavo.wnwxgjdz.R;

import app.model.Device;
import app.model.ViewHolder;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    public List<Device> devices;
    public Context context;
    public DeviceAdapter(List<Device> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }
    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to recycle, so the holder's lookups run
        // once per row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        Device item = devices.get(position);

        holder.titleView.setText(item.name);

        return convertView;
    }
}
