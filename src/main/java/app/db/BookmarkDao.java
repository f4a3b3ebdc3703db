/*
 * Reads and writes the bookmark table through the shared MyLocalApp.databaseHelper, copying rows
 * to and from Bookmark objects. Each method opens the database itself, so no call order is needed,
 * and the selected flag is never stored.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvavo.wnwxgjdz.myview.MyLocalApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 对bookmark表操作
 */
public class BookmarkDao {
    public static long insertBookmark(Bookmark bookmark) {
        SQLiteDatabase db = MyLocalApp.databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name",bookmark.name);
        values.put("url",bookmark.url);
        values.put("date",bookmark.date);

        // id is left out so the autoincrement column assigns it; the result is the new row id, or
        // -1 if the insert fails.
        return db.insert("bookmark",null,values);
    }

    public static void updateBookmark(Bookmark bookmark) {
        SQLiteDatabase db = MyLocalApp.databaseHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name",bookmark.name);
        values.put("url",bookmark.url);
        values.put("date",bookmark.date);
        // The row is matched by bookmark.id, so the object needs the id read from the table; name,
        // url and date all overwrite the stored values.
        db.update("bookmark",values,"id=?",new String[]{bookmark.id + ""});
    }

    public static List<Bookmark> getAllBookmarks() {
        SQLiteDatabase db = MyLocalApp.databaseHelper.getReadableDatabase();

        // Rows come newest first by date, and selected stays false on every returned bookmark.
        Cursor cursor = db.query("bookmark",null,null,null,null,null,"date desc");

        Bookmark bookmark;
        List<Bookmark> items = new ArrayList<Bookmark>();
        while (cursor.moveToNext()) {
            bookmark = new Bookmark();
            bookmark.id = cursor.getInt(cursor.getColumnIndex("id"));
            bookmark.name = cursor.getString(cursor.getColumnIndex("name"));
            bookmark.date = cursor.getLong(cursor.getColumnIndex("date"));
            bookmark.url = cursor.getString(cursor.getColumnIndex("url"));
            items.add(bookmark);
        }
        cursor.close();
        return  items;
    }

    public static Bookmark findBookmarkByName(String name) {
        SQLiteDatabase db = MyLocalApp.databaseHelper.getReadableDatabase();

        // LIKE without wildcards matches the whole name ignoring ASCII case, while % or _ in name
        // act as wildcards; the first match is returned, or null if there is none.
        Cursor cursor = db.query("bookmark",null,"name like ? ",new String[]{name},null,null,null);
        Bookmark bookmark = null;
        if (cursor.moveToNext()) {
            bookmark = new Bookmark();
            bookmark.id = cursor.getInt(cursor.getColumnIndex("id"));
            bookmark.name = cursor.getString(cursor.getColumnIndex("name"));
            bookmark.date = cursor.getLong(cursor.getColumnIndex("date"));
            bookmark.url = cursor.getString(cursor.getColumnIndex("url"));
        }
        cursor.close();
        return  bookmark;
    }

    public static void deleteBookmark(int id) {
        SQLiteDatabase db = MyLocalApp.databaseHelper.getReadableDatabase();
        db.execSQL("delete from bookmark where id = ?",new String[]{id + ""});
    }
}
