/*
 * Handles a tap on a tag in WifiHistoryFragment's tag flow. It opens SearchActivity with the tag
 * text as str and type 1, the same extras a history row tap sends.
 */
package app.wifi;

import android.content.Intent;

import com.welvavo.wnwxgjdz.SearchActivity;
import com.welvavo.wnwxgjdz.myview.FlowView;

public class SsidChoiceListener implements FlowView.TagListener {
    public final WifiHistoryFragment fragment;

    public SsidChoiceListener(WifiHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTagChosen(String tag, int index) {
        Intent intent = new Intent(fragment.getActivity(), SearchActivity.class);
        intent.putExtra("str", tag);
        intent.putExtra("type", 1);
        fragment.startActivity(intent);
    }
}
