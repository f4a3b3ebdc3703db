/*
 * Base adapter for ViewPager pages that keeps the framework contract but forwards each ViewGroup
 * callback to a View-typed overload, so subclasses can override either form. Subclasses must
 * supply the page count, page creation, page removal and the view-to-object match. The remaining
 * callbacks default to no-ops, full-width pages, no saved state and unchanged positions.
 */
package app.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object obj);

    public float getPageWidth(int i) {
        return 1.f;
    }

    @Deprecated
    public void startUpdate(View container) {};

    /**
     * Forwards to the View overload, which is empty by default, so an override of either signature
     * takes effect.
     */
    public void startUpdate(ViewGroup view) {
        startUpdate((View) view);
    }

    public abstract Object instantiateItem(ViewGroup container, int pos);

    public abstract void destroyItem(ViewGroup container, int pos, Object obj);

    public void setPrimaryItem(ViewGroup container, int pos, Object obj) {
        setPrimaryItem((View) container, pos, obj);
    }

    @Deprecated
    public void setPrimaryItem(View container, int pos, Object obj) {};

    public void finishUpdate(ViewGroup view) {
        finishUpdate((View) view);
    }

    @Deprecated
    public void finishUpdate(View view) {};

    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {};

    /**
     * Returning POSITION_UNCHANGED tells the pager to keep existing pages where they are when a
     * data change is notified.
     */
    public int getItemPosition(Object obj) {
        return POSITION_UNCHANGED;
    }

    /**
     * The write happens under this adapter's monitor, so the observer reference is swapped
     * consistently with any other code that locks on the adapter.
     */
    public void setViewPagerObserver(DataSetObserver obs) {
        synchronized (this) {
            observer = obs;
        }
    }

    // 数据集改变的监听观察者.
    public final DataSetObservable observable = new DataSetObservable();
    public DataSetObserver observer;
}
