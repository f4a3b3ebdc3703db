/*
 * Holds one list row's child views, found once so adapters can store the holder in the row's tag
 * and reuse it.
 */
package app.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavo.wnwxgjdz.R;

/**
 * @desc 列表项 viewholder
 */
public class ViewHolder {
    public TextView titleView;
    public TextView subtitleView;
    public View containerView;
    public View badgeView;
    public ImageView checkImage;
    public ImageView iconView;
    /**
     * Any id missing from the inflated layout leaves its field null, so each adapter uses only
     * fields its layout has.
     */
    public ViewHolder(View convertView) {
        titleView = convertView.findViewById(R.id.txt1);
        subtitleView = convertView.findViewById(R.id.txt2);
        containerView = convertView.findViewById(R.id.v1);
        badgeView = convertView.findViewById(R.id.v2);
        checkImage = convertView.findViewById(R.id.image1);
        iconView = convertView.findViewById(R.id.image2);
    }
}
