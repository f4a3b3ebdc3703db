/*
 * Opens the SQLite file abc.db at schema version 1 and, when the file is first made, creates four
 * tables: devices, history, tag and bookmark. The column names here must match the strings used by
 * the Dao classes, such as AVTransportUrl for a device's avTransportPath.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库 管理
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context,"abc.db",null,1);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file does not exist yet.
        String sqlText = "CREATE TABLE devices(id integer primary key autoincrement," +
                "port integer," +
                "name varchar," +
                "udn varchar," +
                "location varchar," +
                "host varchar," +
                "AVTransportUrl varchar," +
                "RenderingControlUrl varchar)";
        sqLiteDatabase.execSQL(sqlText);

        sqlText = "CREATE TABLE history(id integer primary key autoincrement,url varchar,name varchar,date long)";
        sqLiteDatabase.execSQL(sqlText);

        sqLiteDatabase.execSQL("CREATE TABLE tag(id integer primary key autoincrement,name varchar,date long)");

        sqLiteDatabase.execSQL("CREATE TABLE bookmark(id integer primary key autoincrement,name varchar,date long,url varchar)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
