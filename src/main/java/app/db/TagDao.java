/*
 * Maps rows of the tag table to TagItem objects and back. It supports insert, update by id, lookup
 * by name, a newest-first listing and a full clear. Each call opens the database itself, so no
 * call order is needed.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvavo.wnwxgjdz.myview.MyLocalApp;

import app.model.TagItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the tag table through the shared MyLocalApp.databaseHelper.
 */
public class TagDao {
    public static long insertTag(TagItem tag) {
        SQLiteDatabase db = MyLocalApp.databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", tag.name);
        values.put("date",tag.date);
        // The new row id comes back, or -1 if SQLite rejects the insert; autoincrement assigns the
        // id.
        return db.insert("tag",null,values);
    }

    public static void updateTag(TagItem tag) {
        SQLiteDatabase db = MyLocalApp.databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name",tag.name);
        values.put("date",tag.date);
        // Only the row whose id equals tag.id changes; a tag that was never stored matches no row.
        db.update("tag", values, "id=?", new String[]{tag.id + ""});
    }

    public static TagItem findTagByName(String name) {
        SQLiteDatabase db = MyLocalApp.databaseHelper.getReadableDatabase();
        // LIKE matches ignoring ASCII case and treats % and _ in name as wildcards; the first row
        // found is used, or null if none.
        Cursor cursor = db.query("tag", null, "name like ? ", new String[]{name}, null, null, null);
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
        SQLiteDatabase db = MyLocalApp.databaseHelper.getReadableDatabase();

        Cursor cursor = db.query("tag", null, null, null, null, null, "date desc");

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
        SQLiteDatabase db = MyLocalApp.databaseHelper.getReadableDatabase();
        // Autoincrement ids start at 1, so excluding id 0 still deletes every tag.
        db.execSQL("delete from tag where id != ?", new String[]{"0"});
    }
}
