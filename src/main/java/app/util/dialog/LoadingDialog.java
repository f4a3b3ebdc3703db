/*
 * A loading dialog built entirely in code: a white, centred vertical layout holding a spinner
 * above a message text. create shows it at once, and setMessage writes to the same text view, so
 * the message can be set after the dialog is showing.
 */
package app.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavo.wnwxgjdz.R;

import app.util.DeviceUtil;

/**
 * A small spinner with a message. create() shows it at once.
 */
public class LoadingDialog extends Dialog {

    public TextView messageView;

    public LoadingDialog(Activity activity) {
        super(activity, R.style.mydialog);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        // 20dp of padding on every side, converted to pixels.
        int padding = DeviceUtil.dpToPx(activity, 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        messageView.setTextColor(Color.DKGRAY);
        layout.addView(messageView);
        setContentView(layout);
    }

    public static LoadingDialog create(Activity activity) {
        LoadingDialog dialog = new LoadingDialog(activity);
        // Shown before it is returned, so callers such as UpgradeDownloader only need to set the
        // message and later cancel the dialog.
        dialog.show();
        return dialog;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
