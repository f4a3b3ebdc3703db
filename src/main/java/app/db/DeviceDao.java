/*
 * Stores devices in the devices table and reads them back as Device objects through the shared
 * MyLocalApp.databaseHelper. The table has no unique constraint, so hasDevice, which matches on
 * udn and location, is the only duplicate check here.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvavo.wnwxgjdz.myview.MyLocalApp;

import app.model.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 对devices表操作
 */
public class DeviceDao {
    public static long insertDevice(Device device) {
        SQLiteDatabase db = MyLocalApp.databaseHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The lock covers only copying fields into values; the insert below runs outside it.
        synchronized (DeviceDao.class) {
            values.put("host",device.host);
            values.put("udn",device.udn);
            // Field and column names differ: avTransportPath goes to AVTransportUrl and
            // renderingControlPath to RenderingControlUrl.
            values.put("AVTransportUrl",device.avTransportPath);
            values.put("RenderingControlUrl",device.renderingControlPath);
            values.put("location",device.location);
            values.put("name",device.name);
            values.put("port",device.port);
        }

        return db.insert("devices",null,values);
    }

    public static List<Device> getAllDevices() {
        SQLiteDatabase db = MyLocalApp.databaseHelper.getReadableDatabase();
        // There is no ORDER BY, so SQLite returns the rows in no guaranteed order.
        Cursor cursor = db.query("devices",null,null,null,null,null,null);
        List<Device> devices = new ArrayList<Device>();
        Device device ;
        while (cursor.moveToNext()) {
            device = new Device();
            device.id = cursor.getInt(cursor.getColumnIndex("id"));
            device.port = cursor.getInt(cursor.getColumnIndex("port"));
            device.name = cursor.getString(cursor.getColumnIndex("name"));
            device.host = cursor.getString(cursor.getColumnIndex("host"));
            device.udn = cursor.getString(cursor.getColumnIndex("udn"));
            device.location = cursor.getString(cursor.getColumnIndex("location"));
            device.renderingControlPath = cursor.getString(cursor.getColumnIndex("RenderingControlUrl"));
            device.avTransportPath = cursor.getString(cursor.getColumnIndex("AVTransportUrl"));
            devices.add(device);
        }
        cursor.close();

        return  devices;
    }

    public static boolean hasDevice(String udn,String location) {
        SQLiteDatabase db = MyLocalApp.databaseHelper.getReadableDatabase();
        // Both values are LIKE patterns, so matching ignores ASCII case and treats % and _ as
        // wildcards; the result is true if any row matches.
        Cursor cursor = db.query("devices",null,"udn like ? and location like ?",new String[]{udn,location},null,null,null);

        boolean found = cursor.moveToNext();
        cursor.close();
        return  found;
    }

    public static void deleteDevice(int id) {
        SQLiteDatabase db = MyLocalApp.databaseHelper.getReadableDatabase();
        db.execSQL("delete from devices where id=?",new Object[]{id});
    }
}
