/*
 * Runs a search when the keyboard's search action fires, passing the edit field's current text to
 * the activity's loadQuery.
 */
package app.player;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.welvavo.wnwxgjdz.SearchActivity;

public class SearchEditorListener implements TextView.OnEditorActionListener {

    public final SearchActivity activity;

    public SearchEditorListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the search action; other actions return false so that default
        // handling proceeds.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.loadQuery(activity.searchEdit.getText().toString());
            return true;
        }
        return false;
    }
}
