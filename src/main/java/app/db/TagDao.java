package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvavo.wnwxgjdz.myview.MyLocalApp;

import app.model.TagItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the tag table through the shared MyLocalApp.sdkClient helper.
 */
public class TagDao {
    /**
     * Returns the new row id, or -1 on failure. tag.id is not written.
     */
    public static long insertTag(TagItem tag) {
        SQLiteDatabase sdkClient = MyLocalApp.sdkClient.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", tag.name);
        values.put("date",tag.date);
        return sdkClient.insert("tag",null,values);
    }

    public static void updateTag(TagItem tag) {
        SQLiteDatabase sdkClient = MyLocalApp.sdkClient.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name",tag.name);
        values.put("date",tag.date);
        // Matches by id only. An id with no row changes nothing.
        sdkClient.update("tag", values, "id=?", new String[]{tag.id + ""});
    }

    public static TagItem findTagByName(String name) {
        SQLiteDatabase sdkClient = MyLocalApp.sdkClient.getReadableDatabase();
        // LIKE compares the whole name, ignoring ASCII case, unless it holds % or _. Returns the
        // first match, or null.
        Cursor cursor = sdkClient.query("tag", null, "name like ? ", new String[]{name}, null, null, null);
        TagItem tag = null;
        if (cursor.moveToNext()) {
            tag = new TagItem();
            tag.id = cursor.getInt(cursor.getColumnIndex("id"));
            tag.name = cursor.getString(cursor.getColumnIndex("name"));
            tag.date = cursor.getLong(cursor.getColumnIndex("date"));
        }
        cursor.close();
        return tag;
    }

    public static List<TagItem> getAllTags() {
        SQLiteDatabase sdkClient = MyLocalApp.sdkClient.getReadableDatabase();

        // Newest date first.
        Cursor cursor = sdkClient.query("tag", null, null, null, null, null, "date desc");

        TagItem tag;
        List<TagItem> tags = new ArrayList<TagItem>();
        while (cursor.moveToNext()) {
            tag = new TagItem();
            tag.id = cursor.getInt(cursor.getColumnIndex("id"));
            tag.name = cursor.getString(cursor.getColumnIndex("name"));
            tag.date = cursor.getLong(cursor.getColumnIndex("date"));
            tags.add(tag);
        }
        cursor.close();
        return tags;
    }

    public static void clearTags() {
        SQLiteDatabase sdkClient = MyLocalApp.sdkClient.getReadableDatabase();
        // AUTOINCREMENT ids start at 1, so this empties the table.
        sdkClient.execSQL("delete from tag where id != ?", new String[]{"0"});
    }
}
