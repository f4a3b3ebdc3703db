/*
 * Runs one cast on a background thread: it sends SetAVTransportURI for filePath to device and,
 * only if that reply contains "200 OK", sends Play. It reports to handler with message 1 when Play
 * also returns "200 OK", and with 2 after any other reply or any exception. The lock on
 * AppUtils.class is taken for the whole exchange, so casts started together run one after another
 * and their URI and Play requests never interleave.
 */
package app.dlna.discovery;

import android.os.Handler;
import android.util.Log;

import app.model.Device;

public final class SendMediaThread extends Thread
{
    public final int mediaType;
    public final String filePath;
    public final Device device;
    public final Handler handler;

    public SendMediaThread(int mediaType, String filePath, Device device,
                           Handler handler) {
        this.mediaType = mediaType;
        this.filePath = filePath;
        this.device = device;
        this.handler = handler;
    }
    @Override
    public void run()
    {
        synchronized (AppUtils.class) {
            String sendDataBody;
            String sendDataHeader;
            String response;
            try {
                String mimeType = null;
                // Only images get a MIME type. A path ending in "png" in any case is sent as
                // image/png, and every other image as image/jpeg.
                if (mediaType == 1) {
                    mimeType = "image/jpeg";
                    if (filePath.toLowerCase().endsWith("png")) {
                        mimeType = "image/png";
                    }
                }
                // filePath itself is the URI the renderer is given, and the title is empty.
                sendDataBody = UpnpSoap.getSetUriBody(filePath, "", mediaType, mimeType);
                sendDataHeader = UpnpSoap.buildSetUriRequest(device, sendDataBody.length());
                response = AppUtils.sendHttpRequest(device, sendDataHeader, sendDataBody);
                Log.i("wo", response);
                // The check is a plain substring search on the whole raw response, status line
                // included.
                if (response.contains("200 OK")) {
                    sendDataBody = UpnpSoap.getPlayBody();
                    sendDataHeader = UpnpSoap.buildPlayRequest(device, sendDataBody.length());
                    response = AppUtils.sendHttpRequest(device, sendDataHeader, sendDataBody);
                    Log.i("wo", response);
                    if(response.contains("200 OK"))
                    {
                        handler.sendEmptyMessage(1);
                    }else
                        handler.sendEmptyMessage(2);
                }
                else
                    handler.sendEmptyMessage(2);
            } catch (Exception e) {
               handler.sendEmptyMessage(2);
            }
        }
    }
}
