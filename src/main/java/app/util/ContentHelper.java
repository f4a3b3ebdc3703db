package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContentHelper {

    /**
     * A resolver query that gives null instead of throwing, e.g. when no provider serves the uri.
     */
    public static Cursor query(Context context, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        try {
            return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            return null;
        }
    }
}
