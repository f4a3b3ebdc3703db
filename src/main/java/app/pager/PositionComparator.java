package app.pager;

import androidx.viewpager.widget.ViewPager;

import java.util.Comparator;

/**
 * Orders pager items by ascending position. The result is negative when lhs comes first.
 */
public final class PositionComparator implements Comparator<ViewPager.ItemInfo> {
    @Override
    public int compare(ViewPager.ItemInfo lhs, ViewPager.ItemInfo rhs) {
        return lhs.position - rhs.position;
    }
}
