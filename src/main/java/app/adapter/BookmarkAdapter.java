/*
 * Shows bookmarks as list rows and handles taps in two modes. In selection mode (mode 1), each
 * row's check image toggles the bookmark's in-memory selected flag and updates the shared
 * select-all image. Otherwise, tapping a title opens SearchActivity with the bookmark's url.
 * Recycled rows keep their ViewHolder in the view tag, and each clickable view is tagged with its
 * Bookmark so onClick can find it.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvavo.wnwxgjdz.R;
import com.welvavo.wnwxgjdz.SearchActivity;

import app.db.Bookmark;
import app.model.ViewHolder;

import java.util.List;

public class BookmarkAdapter extends BaseAdapter implements View.OnClickListener {
    public List<Bookmark> items;
    public Context context;
    public ImageView selectAllView;
    /**
     * A value of 1 turns on selection mode, and any other value shows plain clickable titles.
     * getView reads it for every row, so call notifyDataSetChanged after changing it.
     */
    public int mode;
    public BookmarkAdapter(List<Bookmark> items, Context context, ImageView selectAllView) {
        this.items = items;
        this.context = context;
        this.selectAllView = selectAllView;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bookmark,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        Bookmark item = items.get(position);

        if (mode == 1) {
            holder.checkImage.setVisibility(View.VISIBLE);
            holder.checkImage.setTag(item);
            holder.checkImage.setOnClickListener(this);

            if (item.selected) {
                holder.checkImage.setImageResource(R.mipmap.pic20);
            }else {
                holder.checkImage.setImageResource(R.mipmap.pic18);
            }
        }else {
            holder.checkImage.setVisibility(View.GONE);

            holder.titleView.setOnClickListener(this);
        }
        holder.titleView.setTag(item);

        // Name and url are joined with no separator.
        holder.titleView.setText(item.name + item.url);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // In ViewHolder, image1 is the check image and txt1 is the title, so both carry the
        // Bookmark tag set in getView.
        Bookmark item = (Bookmark) v.getTag();
        switch (v.getId()) {
            case R.id.image1:
                item.selected = !item.selected;
                notifyDataSetChanged();

                // ok stays true only when every item is selected; for example, 3 items with 2
                // selected give false.
                boolean ok = true;
                for (Bookmark item1 : items) {
                   if (!item1.selected) ok = false;
                }

                if (ok) {
                    // A non-null tag marks the select-all view as all-selected, and null marks it
                    // as not all-selected.
                    selectAllView.setTag("");
                    selectAllView.setImageResource(R.mipmap.pic19);
                }else {
                    selectAllView.setTag(null);
                    selectAllView.setImageResource(R.mipmap.pic18);
                }

                break;
            case R.id.txt1:
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("str",item.url);
                intent.putExtra("type",1);
                context.startActivity(intent);
                break;
        }
    }
}
