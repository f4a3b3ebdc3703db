/*
 * When the permission request succeeds, returns RESULT_OK to the caller and closes the screen. The
 * result carries the launching intent's str extra under the key permission. A failed result leaves
 * the screen open.
 */
package app.player;

import android.app.Activity;
import android.content.Intent;

import app.util.ProxyTarget;

import com.welvavo.wnwxgjdz.PermissionFailActivity;

public class PermissionCallback implements ProxyTarget {
    public final PermissionFailActivity activity;

    public PermissionCallback(PermissionFailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(boolean isSuccess) {
        if (isSuccess) {
            Intent intent = new Intent();
            // The value is passed back unchanged. It is null if the launching intent had no str
            // extra.
            intent.putExtra("permission", activity.getIntent().getStringExtra("str"));
            activity.setResult(Activity.RESULT_OK, intent);
            //关闭页面
            activity.finish();
        }
    }
}
