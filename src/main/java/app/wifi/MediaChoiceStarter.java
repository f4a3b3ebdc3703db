/*
 * Runs after the storage permission request for one of the three media tiles and, when permission
 * was granted, opens the local media picker for the tapped tile.
 */
package app.wifi;

import android.content.Intent;
import android.view.View;

import app.util.ProxyTarget;

import com.welvavo.wnwxgjdz.LocalMediaChoseActivity;

public class MediaChoiceStarter implements ProxyTarget {
    public final WifiConnectFragment fragment;
    public final View view;

    public MediaChoiceStarter(WifiConnectFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onPermissionResult(boolean granted) {
        if (granted) {
            Intent intent = new Intent(this.fragment.getActivity(), LocalMediaChoseActivity.class);
            // The tile's tag, set to 1, 0 or 2 in WifiConnectFragment.initViews, becomes the
            // picker's type extra; the view must carry an Integer tag.
            intent.putExtra("type", ((Integer) this.view.getTag()).intValue());
            this.fragment.startActivity(intent);
        }
    }
}
