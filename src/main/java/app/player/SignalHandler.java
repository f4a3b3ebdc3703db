/*
 * Shows each RSSI value that arrives as a what-0 message and sorts it into one of three
 * signal-quality labels.
 */
package app.player;

import android.os.Handler;
import android.os.Message;

import com.welvavo.wnwxgjdz.SignalDetectionActivity;

public class SignalHandler extends Handler {

    public final SignalDetectionActivity activity;

    public SignalHandler(SignalDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            int rssi = (Integer) msg.obj;
            activity.progressText.setText("" + rssi);
            // The bands are in dBm: -45 is the best band and -60 the middle one, while -70 falls
            // in the lowest because the checks are strict.
            if (rssi > -50) {
                activity.statusText.setText("信号极好");
            } else if (rssi > -70) {
                activity.statusText.setText("信号一般");
            } else {
                activity.statusText.setText("信号差");
            }
        }
    }
}
