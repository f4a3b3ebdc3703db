/*
 * Steps the TV volume by one on its own thread. It queries the current volume, adds or subtracts
 * one depending on mode, clamps the result to 0–100 and sends the new value back. Holding the
 * activity's monitor keeps concurrent presses from interleaving their read-then-set sequences.
 */
package app.player;

import android.util.Log;

import app.dlna.discovery.AppUtils;
import app.dlna.discovery.UpnpSoap;

import com.welvavo.wnwxgjdz.VideoControlActivity;

/**
 * 调节电视音量的后台线程（音量 +/-）。
 */
public class VolumeThread extends Thread {

    public final VideoControlActivity activity;
    public final int mode;

    public VolumeThread(VideoControlActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        synchronized (activity) {
            try {
                String body = UpnpSoap.volumeBody;
                String request = UpnpSoap.buildVolumeRequest(activity.device, body.length(), true);
                String resp = AppUtils.sendHttpRequest(activity.device, request, body);
                if (resp.contains("200 OK")) {
                    String[] pp = resp.split("CurrentVolume");
                    // For "<CurrentVolume>35</CurrentVolume>", pp[1] is ">35</", and dropping the
                    // first character and the last two leaves "35".
                    Integer vol = Integer.parseInt(pp[1].substring(1, pp[1].length() - 2));
                    // Mode 2 raises the volume and any other mode lowers it, so at the limits 100
                    // stays 100 and 0 stays 0.
                    if (mode == 2) {
                        vol = vol + 1;
                        if (vol > 100) {
                            vol = 100;
                        }
                    } else {
                        vol = vol - 1;
                        if (vol < 0) {
                            vol = 0;
                        }
                    }

                    String setBody = UpnpSoap.getSetVolumeBody(vol);
                    String setRequest = UpnpSoap.buildVolumeRequest(activity.device, setBody.length(), false);
                    String setResp = AppUtils.sendHttpRequest(activity.device, setRequest, setBody);
                    if (setResp.contains("200 OK")) {
                        Log.i("wo", "设置声音成功");
                    } else {
                        Log.i("wo", "设置声音失败");
                    }
                } else {
                    Log.i("wo", "设置声音失败");
                }
            } catch (Exception e) {
                Log.i("wo", "设置声音失败");
            }
        }
    }
}
