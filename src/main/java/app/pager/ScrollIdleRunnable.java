package app.pager;

import androidx.viewpager.widget.ViewPager;

// 将ViewPager的滚动状态置为空闲并重新填充页面.

public class ScrollIdleRunnable implements Runnable {
    public final ViewPager pager;

    public ScrollIdleRunnable(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        // The state is set to idle first, so populate runs with the pager already idle.
        pager.setScrollState(ViewPager.SCROLL_STATE_IDLE);
        pager.populate();
    }
}
