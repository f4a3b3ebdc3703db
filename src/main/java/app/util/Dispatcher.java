package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the head of a BaseActivity's permission queue. A permission already held counts as
 * granted without asking.
 */
public class Dispatcher {

    public static final int REQUEST_CODE = 100;

    /**
     * Cleared while PermissionFailActivity is open.
     */
    public static boolean enabled = true;

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void dispatch(BaseActivity activity) {
        activity.items.addAll(activity.permissionList);
        activity.permissionList.clear();
        if (activity.items.size() == 0) {
            return;
        }
        String permission = activity.items.get(0);
        if (hasPermission(activity, permission)) {
            activity.onPermissionResult(true);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        }
    }
}
