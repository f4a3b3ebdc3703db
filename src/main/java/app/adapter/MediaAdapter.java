/*
 * Builds rows for media items and picks layout and text by mediaType. Type 2 gets an audio row
 * with title, size and date. Every other type gets a square video-layout cell whose image
 * ImageLoader fills through a ThumbnailLoader. mediaType should not change once rows exist,
 * because recycled views keep the layout chosen when they were inflated.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvavo.wnwxgjdz.R;

import app.model.MediaItem;
import app.model.ViewHolder;
import app.util.DeviceUtil;
import app.util.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MediaAdapter extends BaseAdapter {
    public int mediaType;
    public Context context;
    public List<MediaItem> items;
    public SimpleDateFormat dateFormat;

    public MediaAdapter(List<MediaItem> items, Context context,int mediaType) {
        this.items = items;
        this.context = context;
        this.mediaType = mediaType;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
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
            if (mediaType == 2) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio,null);
                holder = new ViewHolder(convertView);
            }else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video,null);
                holder = new ViewHolder(convertView);
                // three square cells per row with four 15dp gaps
                int width = (DeviceUtil.getScreenWidth(context) - DeviceUtil.dpToPx(context,15) * 4) / 3;
                // Example: on a 1080 px screen where 15dp is 45 px, width is (1080 - 180) / 3 =
                // 300 px, used for both sides to keep the cell square.
                holder.containerView.getLayoutParams().width = width;
                holder.containerView.getLayoutParams().height = width;
            }
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        MediaItem item = items.get(position);

        if (mediaType == 2) {
            holder.titleView.setText(item.title);
            // dateTaken is a boxed Long, so a null value throws when it is unboxed here.
            Date date = new Date(item.dateTaken);
            holder.subtitleView.setText(DeviceUtil.formatSize(item.size) + "   " + dateFormat.format(date));
            return convertView;
        }

        holder.checkImage.setTag(position);

        if (mediaType == 0) {
            holder.titleView.setText(DeviceUtil.formatSize(item.size));
        }else if (mediaType == 1) {
            File file = new File(item.path);
            // The label names the folder that holds path, so path needs a parent and children must
            // be non-null; a folder Camera with 12 items shows Camera(12).
            holder.titleView.setText(file.getParentFile().getName() + "(" + item.children.size() + ")");
            holder.iconView.setVisibility(View.GONE);
        }else if (mediaType == 3) {
            holder.badgeView.setVisibility(View.GONE);
        }

        ImageLoader imageLoader = ImageLoader.getInstance(context);
        // ThumbnailLoader builds the bitmap from item.path and reads this adapter's mediaType and
        // context.
        imageLoader.display(item.path,null,holder.checkImage,position,
                new ThumbnailLoader(MediaAdapter.this));

        return convertView;
    }
}
