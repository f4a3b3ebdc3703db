/*
 * Keeps browsing history in the history table through the shared MyLocalApp.databaseHelper,
 * mapping rows to HistoryItem. insertHistory never checks for an existing match, so
 * findHistoryByName with updateHistory is how an existing entry gets refreshed in place.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvavo.wnwxgjdz.myview.MyLocalApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 对history表操作
 */
public class HistoryDao {
    public static long insertHistory(HistoryItem item) {
        SQLiteDatabase db = MyLocalApp.databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name",item.name);
        values.put("url",item.url);
        values.put("date",item.date);

        // SQLite assigns the autoincrement id; the result is that row id, or -1 if the insert
        // fails.
        return db.insert("history",null,values);
    }

    public static void updateHistory(HistoryItem item) {
        SQLiteDatabase db = MyLocalApp.databaseHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name",item.name);
        values.put("url",item.url);
        values.put("date",item.date);
        // Matches on item.id, so item needs the id read back from the table; an id with no row
        // updates nothing.
        db.update("history",values,"id=?",new String[]{item.id + ""});
    }

    public static HistoryItem findHistoryByName(String name) {
        SQLiteDatabase db = MyLocalApp.databaseHelper.getReadableDatabase();

        // name is a LIKE pattern, so matching ignores ASCII case and treats % and _ as wildcards;
        // the first matching row is returned, or null.
        Cursor cursor = db.query("history",null,"name like ? ",new String[]{name},null,null,null);
        HistoryItem item = null;
        if (cursor.moveToNext()) {
            item = new HistoryItem();
            item.id = cursor.getInt(cursor.getColumnIndex("id"));
            item.name = cursor.getString(cursor.getColumnIndex("name"));
            item.date = cursor.getLong(cursor.getColumnIndex("date"));
            item.url = cursor.getString(cursor.getColumnIndex("url"));
        }
        cursor.close();
        return  item;
    }

    public static List<HistoryItem> getAllHistory() {
        SQLiteDatabase db = MyLocalApp.databaseHelper.getReadableDatabase();

        // Sorted by date descending, newest first.
        Cursor cursor = db.query("history",null,null,null,null,null,"date desc");

        HistoryItem item;
        List<HistoryItem> items = new ArrayList<HistoryItem>();
        while (cursor.moveToNext()) {
            item = new HistoryItem();
            item.id = cursor.getInt(cursor.getColumnIndex("id"));
            item.name = cursor.getString(cursor.getColumnIndex("name"));
            item.date = cursor.getLong(cursor.getColumnIndex("date"));
            item.url = cursor.getString(cursor.getColumnIndex("url"));
            items.add(item);
        }
        cursor.close();
        return  items;
    }

    public static void clearHistory() {
        SQLiteDatabase db = MyLocalApp.databaseHelper.getReadableDatabase();
        // Removes every row whose id is not 0; autoincrement ids start at 1, so this empties the
        // table.
        db.execSQL("delete from history where id != ?",new String[]{"0"});
    }
}
