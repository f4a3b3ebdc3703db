package app.dlna.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import app.model.MediaItem;
import e.a.a.a.c_2;
import e.a.a.a.f_2;
import e.a.a.a.c.d_2;
import e.a.a.a.c.e_2;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Local HTTP server that serves the shared media item to the renderer.
 */
public class VideoStreamServer extends f_2 {

    public MediaItem media;

    public Context context;

    public String[] weekDays = { "Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Sat" };


    public VideoStreamServer(int port, Handler mainThreadHandler, Context context, MediaItem media) {
        super(port);
        this.e_4 = mainThreadHandler;
        this.media = media;
        this.context = context;
        try {
            d();
        } catch (Exception e) {
        }
    }

    @Override
    public d_2 b(c_2 session) {
        String url = session.getUri();
        Log.i("wo", url + "@@");

        Log.i("wo", media.type + "sssssss" + media);
        Log.i("wo", AppUtils.asciiOrPlaceholder(media.title) + "@@");
        try {
            if (url.equals("/" + AppUtils.asciiOrPlaceholder(media.title))) {
                // types 0 and 2 are streamed with range support, type 1 is sent whole
                if (media.type == 0 || media.type == 2)
                    return serveRange(session);
                else if (media.type == 1) {
                    return serveWhole(session);
                }
            }
        } catch (Exception e) {
            Log.i("wo", e.toString());
        }
        return null;
    }

    public final d_2 serveWhole(c_2 session) {
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(media.uri, "r");
            FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            d_2 response = d_2.a(e_2.OK,
                    "application/octet-stream", fileInputStream);
            response.a(false);
            response.a("Content-Type", media.title.toLowerCase().endsWith("png")?"image/png":"image/jpeg");
            response.a("Content-Length", media.id + "");
            return response;
        } catch (Exception e) {
            Log.i("wo", e + "");
            return null;
        }
    }

    public final d_2 serveRange(c_2 session) {
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(media.uri, "r");
            FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());

            Date date = new Date(media.dateTaken);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(media.dateTaken);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            String lastModified = weekDays[dayOfWeek - 1] + ", " + date.toGMTString();
            String eTag = "W/\"" + media.id + "-" + media.dateTaken + "\"";
            Map<String, String> headers = session.getHeaders();

            String contentRange = "", contentLength = "";
            String key = "";
            int count = 0;
            Iterator<String> iterator = headers.keySet().iterator();
            while (iterator.hasNext()) {
                key = iterator.next();
                Log.i("wo", key + ":" + headers.get(key));
                if ("If-Modified-Since".toLowerCase().equals(key) && lastModified.equals(headers.get(key)))
                    count++;
                if ("If-None-Match".toLowerCase().equals(key) && eTag.equals(headers.get(key)))
                    count++;
                if ("range".equals(key))
                    contentRange = headers.get(key);
            }
            // both validators match: the client's copy is still current
            if (count == 2) {
                d_2 response = d_2.a(
                        e_2.NOT_MODIFIED, null, (InputStream) null);
                response.a("ETag", eTag);
                return response;
            }

            if (!TextUtils.isEmpty(contentRange)) {
                String[] ranges = contentRange.split("=");

                if ("0-".equals(ranges[1])) {
                    contentRange = "bytes " + "0-" + (media.id - 1) + "/" + media.id;
                    contentLength = media.id + "";
                } else {
                    String[] ranges2 = ranges[1].split("-");
                    long start = Long.parseLong(ranges2[0]);
                    if (start < media.id)
                        fileInputStream.skip(start);
                    if (ranges2.length == 1) {
                        contentRange = "bytes " + start + "-" + (media.id - 1) + "/" +
                                media.id;
                        contentLength = media.id + "";
                    } else {
                        contentRange = "bytes " + ranges2[0] + "-" + ranges2[1] + "/" +
                                media.id;
                        contentLength = (Long.parseLong(ranges2[1]) - start + 1) + "";
                    }
                }
            } else {
                contentRange = "";
            }

            Log.i("wo", "cao1:" + contentRange);
            Log.i("wo", "cao2:" + contentLength);

            d_2 response;
            if ("".equals(contentRange)) {
                response = d_2.a(e_2.OK,
                        "application/octet-stream", fileInputStream);
                response.a(false);
                contentLength = media.id + "";
            } else {
                response = d_2.a(e_2.PARTIAL_CONTENT, "application/octet-stream",
                        fileInputStream);
                response.a(false);
                response.a("Content-Range", contentRange);
            }
            if (media.type == 0)
                response.a("Content-Type", "video/mp4");
            else
                response.a("Content-Type", "audio/mpeg");
            response.a("Content-Length", contentLength);
            response.a("Keep-Alive", "timeout=20");
            response.a("Connection", "keep-alive");
            response.a("Accept-Ranges", "bytes");
            response.a("Last-Modified", lastModified);
            response.a("ETag", eTag);
            return response;
        } catch (Exception e) {
            Log.i("wo", e.toString());
            return null;
        }
    }
}
