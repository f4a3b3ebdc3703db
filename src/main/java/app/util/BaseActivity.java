package app.util;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welvavo.wnwxgjdz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: the title bar (title text, back) and the permission queue. Callers add
 * permissions to permissionList, set a listener, then call Dispatcher.dispatch; ProxyHandler walks
 * items one request at a time and tells the listener the outcome.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Permissions added since the last dispatch.
     */
    public List<String> permissionList = new ArrayList<String>();
    /**
     * Permissions still to be asked for; the head is the one being asked.
     */
    public List<String> items = new ArrayList<String>();
    /**
     * 1 goes on to the next permission after a denial; any other value stops at a denial.
     */
    public int mode;
    public ProxyTarget permissionListener;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View back = findViewById(R.id.image_back);
        if (back != null) {
            back.setOnClickListener(this);
        }
    }

    public void setTitleText(String title) {
        TextView titleView = findViewById(R.id.txt_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setPermissionListener(ProxyTarget target) {
        ProxyHandler handler = new ProxyHandler();
        handler.setTarget(target);
        handler.setQueue(this);
        permissionListener = (ProxyTarget) handler.createProxy();
    }

    public void onPermissionResult(boolean granted) {
        if (permissionListener != null) {
            permissionListener.onPermissionResult(granted);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Dispatcher.REQUEST_CODE) {
            onPermissionResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            finish();
        }
    }
}
