/*
 * Collects helpers for casting local media to a UPnP/DLNA renderer: joining a Wi-Fi network and
 * checking which one is active, finding the device's IPv4 address, sending one raw HTTP request
 * over a socket, and scanning MediaStore for videos, audio and images as MediaItem lists.
 * startSendThread hands a Device and a file path to SendMediaThread, which builds its requests
 * with UpnpSoap and sends each one through sendHttpRequest. The MediaItem type codes set here (0
 * video, 1 image, 2 audio) are the mediaType values that getSetUriBody branches on. Apart from the
 * lock that SendMediaThread takes on this class, the helpers keep no shared state.
 */
package app.dlna.discovery;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.model.Device;
import app.model.MediaItem;
import app.util.ContentHelper;
import app.util.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class AppUtils {

    // returns 1 on success, 0 on failure
    public static int connectToWifi(String ssid, String password, WifiManager wifiManager) {

        // Saved configurations are searched first, so a known network is re-enabled instead of
        // being added a second time.
        List<WifiConfiguration> configuredNetworkList = wifiManager.getConfiguredNetworks();
        // The list is null while Wi-Fi is off.
        if (configuredNetworkList == null) {
            configuredNetworkList = new ArrayList<WifiConfiguration>();
        }
        WifiConfiguration wifiConfiguration = null;
        for (WifiConfiguration configuredNetwork : configuredNetworkList) {
            // WifiConfiguration stores SSIDs in double quotes, so "Home" has to be compared as
            // "\"Home\"". The first match wins.
            if (("\"" + ssid + "\"").equals(configuredNetwork.SSID)) {
                wifiConfiguration = configuredNetwork;
                break;
            }
        }

        if (wifiConfiguration == null) {
            // A new entry gets only an SSID and a quoted pre-shared key, so it is set up as a
            // WPA-PSK network. An open network can't be joined through this path.
            wifiConfiguration = new WifiConfiguration();
            wifiConfiguration.SSID = "\"" + ssid + "\"";
            wifiConfiguration.preSharedKey = "\"" + password + "\"";
            int netId = wifiManager.addNetwork(wifiConfiguration);
            if (netId != -1) {
                // The second argument true disables the other configured networks. The boolean
                // result is not read here, so 1 is returned as soon as addNetwork hands back an
                // id.
                wifiManager.enableNetwork(netId, true);
            } else {
                return 0;
            }
        } else {
            // For a saved network the outcome rests only on enableNetwork. Its stored password is
            // kept and the password argument is not used.
            boolean result = wifiManager.enableNetwork(wifiConfiguration.networkId, true);
            if (!result)
                return 0;
        }
        return 1;

    }
    /**
     * Returns value unchanged if it is pure ASCII, otherwise the fixed text "pic". For example,
     * "clip.mp4" stays as it is, while any name with an accented letter becomes "pic".
     */
    public static String asciiOrPlaceholder(String value)
    {
        // getBytes uses the platform charset. Java bytes are signed, so each byte of a non-ASCII
        // character reads as negative and is caught by c<0.
        for (byte c:value.getBytes()) {
            if (c>127 || c<0) {
                value = "pic";
                break;
            }
        }
        return value;
    }
    /**
     * Returns at once. The outcome arrives later on handler as message 1 (played) or 2 (failed).
     */
    public static void startSendThread(Device device, int mediaType, String filePath, Handler handler) {
        new SendMediaThread(mediaType, filePath, device, handler).start();
    }
    /**
     * WifiInfo.getSSID reports the name in double quotes when it decodes as UTF-8, so one leading
     * and one trailing quote are stripped before an exact, case-sensitive match. Null info or a
     * null SSID gives false.
     */
    public static boolean isConnectedToSsid(String ssid, WifiInfo wi) {
        if (wi!=null) {
            String reportedSsid = wi.getSSID();
            if (reportedSsid!=null) {
                if (reportedSsid.startsWith("\"")) {
                    reportedSsid = reportedSsid.substring(1);
                }
                if (reportedSsid.endsWith("\"")) {
                    reportedSsid = reportedSsid.substring(0, reportedSsid.length()-1);
                }
                if (reportedSsid.equals(ssid)) {
                    return true;
                }
            }
        }

        return false;
    }
    /**
     * A key that was never written reads as false.
     */
    public static boolean getPreferenceBoolean(SharedPreferences sp, String key) {
        return sp.getBoolean(key, false);
    }



    public static void setPreferenceTrue(SharedPreferences sp, String key) {
        // commit writes to disk synchronously before returning. Its boolean result is dropped.
        sp.edit().putBoolean(key, true).commit();
    }
    public static void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        // NARROW_COLUMNS is used on KitKat (API 19) and above, NORMAL below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
    }
    /**
     * Returns the address as dotted IPv4 text, or null when there is no connected active network,
     * when it is neither mobile nor Wi-Fi, or when listing interfaces fails.
     */
    public static String getLocalIpAddress(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected()) {
            if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // On mobile data, interfaces are walked in the order the system lists them and
                    // the first non-loopback IPv4 address is returned, whichever interface owns
                    // it. If none is found, the code falls through to return null.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) { // IPv4 only
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException ex) {
                    ex.printStackTrace();
                    return null;
                }
            } else if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiInfo wi = ((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                int ip = wi.getIpAddress();
                return formatIpAddress(ip);
            }
        }
        return null;
    }
    public static String formatIpAddress(int ip) {
        return ((ip & 0xFF) + "." +((ip >>>= 8) & 0xFF) + "." +((ip >>>= 8) & 0xFF) + "." +((ip >>>= 8) & 0xFF)) ;
    }
    /**
     * Sends header, a line break and body as a single request, then returns the whole raw
     * response, status line included. SendMediaThread searches that text for "200 OK".
     */
    public static String sendHttpRequest(Device device, String header, String body) throws Exception
    {
        Socket socket = new Socket();
        try {
            // The 5000 ms limit applies only to connecting. No read timeout is set, so the read
            // loop below blocks until the renderer closes the connection.
            socket.connect(new InetSocketAddress(device.host, device.port), 5000);
            PrintStream o = new PrintStream(socket.getOutputStream());
            o.print(header);
            // UpnpSoap headers end each line with "\n" and carry no blank line, so this extra "\n"
            // is what separates the headers from the body.
            o.print("\n");
            o.print(body);
            o.flush();
            InputStream is = socket.getInputStream();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;

            // The loop ends only at end of stream. It relies on the "Connection: close" header in
            // every UpnpSoap request, which asks the renderer to close once it has replied.
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            // Decodes the bytes with the platform default charset.
            String result = baos.toString();
            is.close();
            baos.close();
            return result;
        } finally {
            // Closes the socket also when connecting, writing or reading throws.
            socket.close();
        }
    }
    /**
     * Returns external-storage .mp4 videos, newest first. A null cursor gives an empty list.
     */
    public static List<MediaItem> getVideoList(Context context) {
        List<MediaItem> localItems=new ArrayList<MediaItem>();
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The selection matches the file path, so only files whose path ends in .mp4 are returned.
        Cursor videoCursor = context.getContentResolver().query(videoUri, null,
                "_data like '%.mp4'", null, "date_added desc");
        if (videoCursor == null) {
            return localItems;
        }
        try {
            while (videoCursor.moveToNext()) {
                MediaItem item= new MediaItem();
                long id = videoCursor.getLong(videoCursor.getColumnIndex("_id"));
                String filePath = videoCursor.getString(videoCursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // The item URI is the collection URI plus the row id, for example
                // .../video/media/42.
                String fileUriString = videoUri.buildUpon()
                        .appendPath(String.valueOf(id)).build().toString();
                File videoFile = new File(filePath);
                // Rows whose file no longer exists on disk are skipped.
                if (!videoFile.exists()) {
                    continue;
                }
                long duration = videoCursor.getLong(videoCursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                // DATE_ADDED is in seconds and is multiplied by 1000 to get milliseconds, matching
                // the lastModified values used for audio and images.
                long addedDate = videoCursor
                        .getLong(videoCursor
                                .getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) * 1000l;
                long videoSize = videoCursor.getLong(videoCursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                long durationSeconds = duration / 1000;
                // Integer division drops any clip shorter than 1000 ms, since 999 / 1000 = 0.
                // Zero-byte files are dropped as well.
                if (durationSeconds == 0 || videoSize == 0) {
                    continue;
                }
                item.path=filePath;
                item.dateTaken=addedDate;
                item.title=videoFile.getName();
                // Type codes match getSetUriBody's mediaType: 0 video, 1 image, 2 audio.
                item.type=0;
                item.size=videoSize;
                item.durationSeconds=durationSeconds;
                item.uri=Uri.parse(fileUriString);
                // Items with no added date are built and then discarded rather than added.
                if (addedDate == 0)
                    continue;
                localItems.add(item);
            }
        } catch (Exception e) {
            // A failure on any row stops the scan, and the items gathered before it are still
            // returned.
            e.printStackTrace();
        } finally {
            videoCursor.close();
        }
        return localItems;
    }

    /**
     * Returns every external-storage audio file, newest first by date added. A null cursor gives
     * an empty list.
     */
    public static List<MediaItem> getAudioList(Context context) {
        List<MediaItem> localItems=new ArrayList<MediaItem>();
        Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor audioCursor = context.getContentResolver().query(audioUri, null, null, null,
                "date_added desc");
        if (audioCursor == null) {
            return localItems;
        }
        try {
            while (audioCursor.moveToNext()) {

                // The try sits around each row, so a bad row is skipped and the scan goes on,
                // unlike the video scan.
                try {
                    MediaItem item= new MediaItem();
                    String filePath = audioCursor.getString(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    long id = audioCursor.getLong(audioCursor.getColumnIndex("_id"));
                    String fileUriString = audioUri.buildUpon().appendPath(String.valueOf(id)).build().toString();
                    File audioFile = new File(filePath);
                    if (!audioFile.exists()) {
                        continue;
                    }
                    long duration = audioCursor.getLong(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    // Audio duration also goes through seconds, so tracks under one second or of
                    // zero size are left out.
                    long audioSize = audioCursor.getLong(audioCursor.getColumnIndexOrThrow("_size"));

                    long durationSeconds = duration / 1000;
                    if (durationSeconds == 0 || audioSize == 0) {
                        continue;
                    }
                    item.path=filePath;
                    item.type=2;
                    // Audio items take their date from the file's modification time, not from the
                    // MediaStore column the list is sorted by.
                    item.dateTaken=audioFile.lastModified();
                    item.size=audioSize;
                    item.durationSeconds=durationSeconds;
                    item.uri=Uri.parse(fileUriString);
                    item.title=audioFile.getName();
                    localItems.add(item);

                } catch (Exception e) {
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            audioCursor.close();
        }
        return localItems;
    }
    /**
     * Reads only the three-part H:MM:SS form. "01:02:03" gives 3600 + 120 + 3 = 3723. A two-part
     * "1:30", fractional seconds such as "00:00:01.500", null input or non-numeric parts all
     * return 0.
     */
    public static int parseDurationSeconds(String duration) {
        try {
            if (duration.contains(":")) {
                String[] tokens = duration.split(":");
                if (tokens.length == 3) {
                    int secs = Integer.parseInt(tokens[0]) * 60 * 60;
                    secs += Integer.parseInt(tokens[1]) * 60;
                    secs += Integer.parseInt(tokens[2]);
                    return secs;
                }
            }
        } catch (Exception e) { }
        return 0;
    }
    /**
     * Returns each external-storage image whose file exists and whose header decodes. The list is
     * never null, and it is empty when the cursor is null.
     */
    public static List<MediaItem> getImageList(Context context) {
        List<MediaItem> mediaItems;
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // No sort order is passed, so the order of the list is the one the cursor returns.
        Cursor imageCursor = ContentHelper.query(context, imageUri, null, null, null, null);
        mediaItems = new ArrayList<MediaItem>();
        if (imageCursor != null) {
            try {
                while (imageCursor.moveToNext()) {
                    String filePath = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    long id = imageCursor.getLong(imageCursor.getColumnIndex("_id"));
                    String fileUri = imageUri.buildUpon().appendPath(String.valueOf(id)).build().toString();
                    File image = new File(filePath);
                    if (!image.exists()) {
                        continue;
                    }
                    try {
                        BitmapFactory.Options options = ImageLoader.decodeOptions(filePath, true, 1, context);
                        BitmapFactory.decodeFile(filePath, options);
                        // BitmapFactory sets outWidth to -1 when it can't decode the file, so
                        // unreadable or non-image files are skipped. Exceptions thrown while
                        // decoding skip the row too.
                        if (options.outWidth == -1) {
                            continue;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                    MediaItem item = new MediaItem();
                    item.type=1;
                    item.title=image.getName();
                    item.path = filePath;
                    // The size comes from the file on disk rather than from a MediaStore column.
                    item.size = image.length();
                    item.uri=Uri.parse(fileUri);
                    item.dateTaken = image.lastModified();
                    mediaItems.add(item);
                }
            } catch (Exception e) {
            } finally {
                // An exception in the loop ends the scan silently. The cursor is still closed and
                // the items found so far are returned.
                imageCursor.close();
            }
        }
        return mediaItems;
    }
}
