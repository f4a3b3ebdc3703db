/*
 * Pager adapter for the picture viewer that creates one ImageView per item of the shared item list
 * and decodes each bitmap using the pager's current width and height. Pages are added to and
 * removed from the activity's pager directly. The page object returned is the view itself, which
 * is why isViewFromObject compares by identity.
 */
package app.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.pager.PagerAdapter;
import app.util.ImageLoader;

import com.welvavo.wnwxgjdz.PicShowActivity;
import com.welvavo.wnwxgjdz.myview.MyLocalApp;

public class PicPagerAdapter extends PagerAdapter {
    public final PicShowActivity activity;

    public PicPagerAdapter(PicShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return MyLocalApp.itemList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        activity.viewPager.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        try {
            // Decode errors are swallowed, so a failed image leaves an empty ImageView page
            // instead of stopping the pager. The pager's width and height are read at creation
            // time and passed to decodeBitmap.
            imageView.setImageBitmap(ImageLoader.decodeBitmap(MyLocalApp.itemList.get(position).path, activity.viewPager.getWidth(), activity.viewPager.getHeight(), activity));
        } catch (Exception e) {
        }
        activity.viewPager.addView(imageView);
        return imageView;
    }

}
