/*
 * Switches the bottom tabs of a screen. switchTab first restyles every tab for the chosen index,
 * then finds the tab's fragment by a tag equal to its class name. Each fragment is added once and
 * afterwards only hidden and shown, so it keeps its state. current records which fragment is
 * visible. icons, texts, onIcons and offIcons are parallel arrays indexed by tab position and must
 * each be at least as long as icons.
 */
package app.util;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Bottom tabs: shows the fragment of the chosen tab in the container (made once, then hidden and
 * shown) and marks the tab with its on icon and colour.
 */
public class TabManager {
    public ImageView[] icons;
    public TextView[] texts;
    public FragmentActivity activity;
    public int containerId;
    public int chosenColor;
    public int normalColor;
    public int[] onIcons;
    public int[] offIcons;
    /**
     * Null until the first switchTab call.
     */
    public Fragment current;

    public TabManager(ImageView[] icons, TextView[] texts, FragmentActivity activity, int containerId,
                      int chosenColor, int normalColor, int[] onIcons, int[] offIcons) {
        this.icons = icons;
        this.texts = texts;
        this.activity = activity;
        this.containerId = containerId;
        this.chosenColor = chosenColor;
        this.normalColor = normalColor;
        this.onIcons = onIcons;
        this.offIcons = offIcons;
    }

    public void switchTab(Class<? extends Fragment> fragmentClass, int index) {
        // The restyle runs even when the chosen tab is already showing.
        for (int i = 0; i < icons.length; i++) {
            icons[i].setImageResource(i == index ? onIcons[i] : offIcons[i]);
            texts[i].setTextColor(i == index ? chosenColor : normalColor);
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(fragmentClass.getName());
        // Choosing the tab that is already showing returns without starting a transaction.
        if (fragment != null && fragment == current) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment == null) {
            try {
                // newInstance needs a public no-argument constructor; a failure here is rethrown
                // as IllegalStateException.
                fragment = fragmentClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Tagging with the class name lets findFragmentByTag find this instance later, so each
            // class gets one fragment.
            transaction.add(containerId, fragment, fragmentClass.getName());
        } else {
            transaction.show(fragment);
        }
        current = fragment;
        // commitAllowingStateLoss does not throw if the switch happens after the state has been
        // saved.
        transaction.commitAllowingStateLoss();
    }
}
