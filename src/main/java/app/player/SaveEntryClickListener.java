/*
 * Handles the dialog button that saves a bookmark from the name and URL fields, keyed by name: a
 * new name inserts a record, and an existing name has its URL and timestamp replaced.
 */
package app.player;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import app.db.Bookmark;
import app.db.BookmarkDao;
import app.util.DeviceUtil;

import com.welvavo.wnwxgjdz.SearchActivity;

public class SaveEntryClickListener implements DialogInterface.OnClickListener {

    public final SearchActivity activity;
    public final EditText keyField;
    public final EditText valueField;

    public SaveEntryClickListener(SearchActivity activity, EditText keyField, EditText valueField) {
        this.activity = activity;
        this.keyField = keyField;
        this.valueField = valueField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = keyField.getText().toString();
        String url = valueField.getText().toString();
        // If either field is empty, a toast is shown and nothing is written, so no blank name or
        // URL reaches the store.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
            DeviceUtil.showToast("内容不能为空", activity);
            return;
        }

        // Lookup by name means that saving "news" twice through this dialog leaves one record
        // holding the second URL.
        Bookmark exist = BookmarkDao.findBookmarkByName(name);
        if (exist == null) {
            Bookmark item = new Bookmark();
            item.name = name;
            item.url = url;
            item.date = System.currentTimeMillis();
            BookmarkDao.insertBookmark(item);
        } else {
            exist.url = url;
            exist.date = System.currentTimeMillis();
            BookmarkDao.updateBookmark(exist);
        }
    }
}
