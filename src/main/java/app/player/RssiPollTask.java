/*
 * Loops forever, sleeping two seconds and then sending the current Wi-Fi RSSI to the activity's
 * handler as a what-0 message, and stops once the activity is finishing.
 */
package app.player;

import android.os.Message;

import com.welvavo.wnwxgjdz.SignalDetectionActivity;

public class RssiPollTask implements Runnable {

    public final SignalDetectionActivity activity;

    public RssiPollTask(SignalDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any exception, including an interrupt during the sleep, ends the polling silently.
        try {
            while (true) {
                Thread.sleep(2_000L);
                if (activity.isFinishing()) {
                    return;
                }
                Message msg = activity.handler.obtainMessage();
                msg.what = 0;
                msg.obj = activity.wifiManager.getConnectionInfo().getRssi();
                activity.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // 忽略异常，结束轮询
        }
    }
}
