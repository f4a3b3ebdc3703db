/*
 * Shows history entries as rows whose text is the entry's name joined to its url with no
 * separator. Recycled rows are reused through the ViewHolder kept in each view's tag, and no click
 * listeners are set here, so taps are left to the list itself.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvavo.wnwxgjdz.R;

import app.db.HistoryItem;
import app.model.ViewHolder;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    public List<HistoryItem> items;
    public Context context;

    public HistoryAdapter(List<HistoryItem> items, Context context) {
        this.items = items;
        this.context = context;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        HistoryItem item = items.get(position);

        // items.get(position) is the same object as item, so both parts come from one entry.
        holder.titleView.setText(item.name + items.get(position).url);

        return convertView;
    }
}
