/*
 * Lets every child of a ViewPager receive the full window insets, instead of only the first child
 * consuming them, and reports back, for each edge, the smallest inset any child left unconsumed.
 * The pager's own default inset handling runs first. Its result is then dispatched unchanged to
 * each child in turn, and a reusable Rect is shrunk edge by edge to form the returned insets.
 */
package app.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

// 把窗口插图分发给每个子视图, 并以各边的最小值作为结果.

public class InsetsListener implements OnApplyWindowInsetsListener {
    public final ViewPager pager;
    /**
     * Scratch rect reused on every call to avoid allocating. All four edges are overwritten at the
     * start of each pass.
     */
    public final Rect tempRect;

    public InsetsListener(ViewPager pager) {
        this.pager = pager;
        tempRect = new Rect();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // The pager's own default handling runs first, and its result is what each child receives
        // below.
        WindowInsetsCompat originalInsets = ViewCompat.onApplyWindowInsets(v, insets);
        if (originalInsets.isConsumed()) {
            // 插图已被消耗, 直接返回.
            return originalInsets;
        }

        Rect res = tempRect;
        res.left = originalInsets.getSystemWindowInsetLeft();
        res.top = originalInsets.getSystemWindowInsetTop();
        res.right = originalInsets.getSystemWindowInsetRight();
        res.bottom = originalInsets.getSystemWindowInsetBottom();

        // Each child gets the same originalInsets, not what the previous child left, so one child
        // consuming insets does not starve the next. Example: top is 50, child A returns 0 and
        // child B returns 50, so res.top ends at 0.
        for (int i = 0, count = pager.getChildCount(); i < count; i++) {
            WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(pager.getChildAt(i), originalInsets);
            res.left = Math.min(childInsets.getSystemWindowInsetLeft(), res.left);
            res.top = Math.min(childInsets.getSystemWindowInsetTop(), res.top);
            res.right = Math.min(childInsets.getSystemWindowInsetRight(), res.right);
            res.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), res.bottom);
        }

        return originalInsets.replaceSystemWindowInsets(res.left, res.top, res.right, res.bottom);
    }
}
