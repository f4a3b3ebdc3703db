/*
 * Serves one media item to the renderer from a local NanoHTTPD-based server started in the
 * constructor. serve answers only the path built from the item's title: types 0 and 2 go to
 * serveRange, which handles conditional requests and byte ranges, and type 1 goes to serveWhole,
 * which sends the whole file as an image. Each request opens the item's content URI afresh. Other
 * paths, other types and errors return null.
 */
package app.dlna.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import app.model.MediaItem;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import server.http.LocalServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * Local HTTP server that serves the shared media item to the renderer.
 */
public class VideoStreamServer extends LocalServer {

    public MediaItem media;

    public Context context;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Sunday is 1.
     */
    public String[] weekDays = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };


    public VideoStreamServer(int port, Handler mainThreadHandler, Context context, MediaItem media) {
        super(port);
        this.handler = mainThreadHandler;
        this.media = media;
        this.context = context;
        try {
            // Listening starts as soon as the object is built; any exception from start is
            // discarded.
            start();
        } catch (Exception e) {
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        String url = session.getUri();
        Log.i("wo", url + "@@");

        Log.i("wo", media.type + "sssssss" + media);
        Log.i("wo", AppUtils.asciiOrPlaceholder(media.title) + "@@");
        try {
            // The renderer must request exactly this path, so the cast URL has to be built with
            // the same asciiOrPlaceholder call on the title.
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

    public final Response serveWhole(IHTTPSession session) {
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(media.uri, "r");
            // Closing the stream after the response also closes the descriptor.
            FileInputStream fileInputStream = new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
            Response response = newChunkedResponse(Status.OK,
                    "application/octet-stream", fileInputStream);
            // Disabling chunking makes the explicit Content-Length below the length of the body.
            response.setChunkedTransfer(false);
            // The image type is chosen by the title's ending: png gives image/png, anything else
            // image/jpeg.
            response.addHeader("Content-Type", media.title.toLowerCase().endsWith("png")?"image/png":"image/jpeg");
            response.addHeader("Content-Length", media.size + "");
            return response;
        } catch (Exception e) {
            Log.i("wo", e + "");
            return null;
        }
    }

    public final Response serveRange(IHTTPSession session) {
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(media.uri, "r");
            // Closing the stream after the response also closes the descriptor.
            FileInputStream fileInputStream = new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);

            Date date = new Date(media.dateTaken);

            // The weekday is taken in GMT, like the date after it.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTimeInMillis(media.dateTaken);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            String lastModified = weekDays[dayOfWeek - 1] + ", " + date.toGMTString();
            // A weak validator built from id and dateTaken, so it changes only when one of them
            // does.
            String eTag = "W/\"" + media.id + "-" + media.dateTaken + "\"";
            Map<String, String> headers = session.getHeaders();

            String contentRange = "", contentLength = "";
            String key = "";
            int count = 0;
            Iterator<String> iterator = headers.keySet().iterator();
            while (iterator.hasNext()) {
                key = iterator.next();
                Log.i("wo", key + ":" + headers.get(key));
                // Header names are compared in lowercase, as the session's header map is matched
                // here.
                if ("If-Modified-Since".toLowerCase().equals(key) && lastModified.equals(headers.get(key)))
                    count++;
                if ("If-None-Match".toLowerCase().equals(key) && eTag.equals(headers.get(key)))
                    count++;
                if ("range".equals(key))
                    contentRange = headers.get(key);
            }
            // both validators match: the client's copy is still current
            if (count == 2) {
                fileInputStream.close();
                Response response = newChunkedResponse(
                        Status.NOT_MODIFIED, null, (InputStream) null);
                response.addHeader("ETag", eTag);
                return response;
            }

            if (!TextUtils.isEmpty(contentRange)) {
                String[] ranges = contentRange.split("=");

                // Example: "bytes=0-" on a 1000-byte file gives "bytes 0-999/1000" with length
                // 1000, still as a 206.
                if ("0-".equals(ranges[1])) {
                    contentRange = "bytes " + "0-" + (media.size - 1) + "/" + media.size;
                    contentLength = media.size + "";
                } else {
                    String[] ranges2 = ranges[1].split("-");
                    // A suffix range "-N" asks for the last N bytes.
                    if (ranges2[0].isEmpty())
                        ranges2 = new String[] { String.valueOf(Math.max(0, media.size - Long.parseLong(ranges2[1]))) };
                    long start = Long.parseLong(ranges2[0]);
                    // The stream is advanced to the range start when that start lies inside the
                    // file.
                    if (start < media.size)
                        fileInputStream.skip(start);
                    // Open-ended "500-" on 1000 bytes gives "bytes 500-999/1000" and length 500.
                    if (ranges2.length == 1) {
                        contentRange = "bytes " + start + "-" + (media.size - 1) + "/" +
                                media.size;
                        contentLength = (media.size - start) + "";
                    } else {
                        // A closed range "100-199" echoes its bounds and gives length 199 - 100 +
                        // 1 = 100.
                        contentRange = "bytes " + ranges2[0] + "-" + ranges2[1] + "/" +
                                media.size;
                        contentLength = (Long.parseLong(ranges2[1]) - start + 1) + "";
                    }
                }
            } else {
                contentRange = "";
            }

            Log.i("wo", "cao1:" + contentRange);
            Log.i("wo", "cao2:" + contentLength);

            Response response;
            // Without a Range header the whole file is sent with 200 and the full size as length.
            if ("".equals(contentRange)) {
                response = newChunkedResponse(Status.OK,
                        "application/octet-stream", fileInputStream);
                response.setChunkedTransfer(false);
                contentLength = media.size + "";
            } else {
                response = newChunkedResponse(Status.PARTIAL_CONTENT, "application/octet-stream",
                        fileInputStream);
                response.setChunkedTransfer(false);
                response.addHeader("Content-Range", contentRange);
            }
            // Type 0 is labelled video/mp4; the other ranged type, 2, audio/mpeg.
            if (media.type == 0)
                response.addHeader("Content-Type", "video/mp4");
            else
                response.addHeader("Content-Type", "audio/mpeg");
            response.addHeader("Content-Length", contentLength);
            response.addHeader("Keep-Alive", "timeout=20");
            response.addHeader("Connection", "keep-alive");
            // Advertises byte ranges so the renderer can seek with Range requests.
            response.addHeader("Accept-Ranges", "bytes");
            response.addHeader("Last-Modified", lastModified);
            response.addHeader("ETag", eTag);
            return response;
        } catch (Exception e) {
            Log.i("wo", e.toString());
            return null;
        }
    }
}
