/*
 * A stand-in DLNA TV (a UPnP MediaRenderer) on this machine, for the tests and the start. It
 * answers SSDP M-SEARCH on 239.255.255.250:1900 with the location of its description, serves that
 * description, and handles the AVTransport and RenderingControl SOAP actions the app sends, keeping
 * its own state: URI, STOPPED / PLAYING / PAUSED_PLAYBACK, position, duration and volume. Every
 * reply closes the connection. On Play it fetches the URI it was given: an error status, or a body
 * whose length differs from its Content-Length, makes Play answer 500. The duration is 1 s per KB
 * fetched (at least 1 s); the position advances while playing, and at the end the TV stops on its
 * own. Plain JDK, loopback only: the HTTP side listens on 127.0.0.1 at a free port.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInTv {
    public static final String GROUP = "239.255.255.250";
    public static final String RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    public static final String AV = "urn:schemas-upnp-org:service:AVTransport:1";
    public static final String RC = "urn:schemas-upnp-org:service:RenderingControl:1";

    public final String name;
    public final String udn = "uuid:" + UUID.randomUUID();
    public ServerSocket http;
    public MulticastSocket ssdp;
    public volatile boolean closed;

    public String uri = "";
    public String state = "STOPPED";
    public long durationMs;
    public long positionMs;
    public long playingSince;
    public int volume = 20;
    /** Bytes fetched on the last Play that fetched, -1 before any. */
    public long fetchedBytes = -1;
    /** Names of the actions received, in order. */
    public List<String> actions = new CopyOnWriteArrayList<String>();
    /** Where the description is served. */
    public volatile String descriptionPath = "/description.xml";

    public StandInTv(String name) {
        this.name = name;
    }

    /** Starts the HTTP side and, when answerSearch is set, the SSDP answers. */
    public StandInTv start(boolean answerSearch) throws IOException {
        http = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(new Runnable() {
            public void run() {
                acceptLoop();
            }
        });
        if (answerSearch) {
            ssdp = new MulticastSocket(null);
            ssdp.setReuseAddress(true);
            // Bound to the group address, this socket gets only group traffic, so unicast replies
            // to the app's 0.0.0.0:1900 socket are never taken here.
            ssdp.bind(new InetSocketAddress(InetAddress.getByName(GROUP), 1900));
            ssdp.joinGroup(new InetSocketAddress(InetAddress.getByName(GROUP), 0),
                    NetworkInterface.getByInetAddress(InetAddress.getByName("127.0.0.1")));
            daemon(new Runnable() {
                public void run() {
                    searchLoop();
                }
            });
        }
        return this;
    }

    public String location() {
        return "http://127.0.0.1:" + http.getLocalPort() + descriptionPath;
    }

    public void close() throws IOException {
        closed = true;
        if (ssdp != null) {
            ssdp.close();
        }
        http.close();
    }

    public synchronized String state() {
        positionMs();
        return state;
    }

    public synchronized long positionMs() {
        if ("PLAYING".equals(state)) {
            long now = System.currentTimeMillis();
            positionMs += now - playingSince;
            playingSince = now;
            if (positionMs >= durationMs) {
                state = "STOPPED";
                positionMs = 0;
            }
        }
        return positionMs;
    }

    void daemon(Runnable r) {
        Thread t = new Thread(r, "StandInTv " + name);
        t.setDaemon(true);
        t.start();
    }

    void searchLoop() {
        try (DatagramSocket out = new DatagramSocket()) {
            byte[] buf = new byte[2048];
            while (!closed) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                ssdp.receive(p);
                String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                Map<String, String> h = headers(msg.split("\r?\n"));
                String st = h.get("st");
                // Only these three ST values get an answer, and ssdp:all gets a single reply,
                // while a UPnP device also answers searches for its uuid and its service types,
                // and answers ssdp:all once per device and per service. MX is never read, so the
                // reply goes out at once rather than after a random delay of up to MX seconds as
                // UPnP devices do.
                if (!msg.startsWith("M-SEARCH") || !"\"ssdp:discover\"".equals(h.get("man")) || st == null
                        || !(st.equals("ssdp:all") || st.equals("upnp:rootdevice") || st.equals(RENDERER))) {
                    continue;
                }
                String reply = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + location()
                        + "\r\nSERVER: Linux UPnP/1.0 StandInTv/1.0\r\nST: " + st + "\r\nUSN: " + udn + "::" + st + "\r\n\r\n";
                byte[] data = reply.getBytes(StandardCharsets.UTF_8);
                out.send(new DatagramPacket(data, data.length, p.getSocketAddress()));
            }
        } catch (IOException e) {
            // closed
        }
    }

    void acceptLoop() {
        while (!closed) {
            try {
                final Socket s = http.accept();
                daemon(new Runnable() {
                    public void run() {
                        serve(s);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    static Map<String, String> headers(String[] lines) {
        Map<String, String> h = new HashMap<String, String>();
        for (int i = 1; i < lines.length; i++) {
            int c = lines[i].indexOf(':');
            if (c > 0) {
                h.put(lines[i].substring(0, c).trim().toLowerCase(), lines[i].substring(c + 1).trim());
            }
        }
        return h;
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    /** One request per connection, lines ended by LF or CRLF; the reply closes the connection. */
    void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            List<String> lines = new ArrayList<String>();
            for (String l = readLine(in); !l.isEmpty(); l = readLine(in)) {
                lines.add(l);
            }
            Map<String, String> h = headers(lines.toArray(new String[0]));
            int length = h.containsKey("content-length") ? Integer.parseInt(h.get("content-length")) : 0;
            byte[] body = new byte[length];
            for (int n = 0; n < length; ) {
                int r = in.read(body, n, length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            String[] request = lines.get(0).split(" ");
            String[] reply;
            // Only the description is served by GET: the SCPD and event URLs it lists answer 404
            // here and SUBSCRIBE is never handled, while a UPnP device serves its service
            // descriptions and takes event subscriptions at those URLs.
            if ("GET".equals(request[0]) && descriptionPath.equals(request[1])) {
                reply = new String[]{"200 OK", description()};
            } else if ("POST".equals(request[0]) && h.containsKey("soapaction")
                    && ("/avtransport/control".equals(request[1]) || "/renderingcontrol/control".equals(request[1]))) {
                String action = h.get("soapaction").replace("\"", "");
                String service = action.substring(0, action.indexOf('#'));
                action = action.substring(action.indexOf('#') + 1);
                actions.add(action);
                reply = soap(service, action, new String(body, StandardCharsets.UTF_8));
            } else {
                reply = new String[]{"404 Not Found", ""};
            }
            byte[] data = reply[1].getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + reply[0] + "\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nContent-Length: "
                    + data.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(data);
            out.flush();
        } catch (Exception e) {
            // the caller went away
        }
    }

    String description() {
        return "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<device><deviceType>" + RENDERER + "</deviceType><friendlyName>" + name + "</friendlyName>"
                + "<manufacturer>stubs</manufacturer><modelName>StandInTv</modelName><UDN>" + udn + "</UDN><serviceList>"
                + service(AV, "avtransport") + service(RC, "renderingcontrol") + "</serviceList></device></root>";
    }

    static String service(String type, String path) {
        return "<service><serviceType>" + type + "</serviceType><serviceId>urn:upnp-org:serviceId:" + path
                + "</serviceId><SCPDURL>/" + path + "/scpd.xml</SCPDURL><controlURL>/" + path
                + "/control</controlURL><eventSubURL>/" + path + "/event</eventSubURL></service>";
    }

    static String arg(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1).trim() : null;
    }

    static String time(long ms) {
        long s = ms / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** Returns {status, body} for one action. */
    synchronized String[] soap(String service, String action, String body) {
        // InstanceID and Channel are never read, so every action works on one transport and one
        // volume whatever instance or channel it names.
        positionMs();
        String out;
        if (action.equals("SetAVTransportURI") && arg(body, "CurrentURI") != null) {
            uri = arg(body, "CurrentURI");
            state = "STOPPED";
            positionMs = 0;
            out = "";
        } else if (action.equals("Play") && !uri.isEmpty()) {
            if (state.equals("STOPPED")) {
                String error = fetch();
                if (error != null) {
                    return fault(716, error);
                }
                positionMs = 0;
            }
            state = "PLAYING";
            playingSince = System.currentTimeMillis();
            out = "";
        } else if (action.equals("Pause") && state.equals("PLAYING")) {
            state = "PAUSED_PLAYBACK";
            out = "";
        } else if (action.equals("Stop")) {
            state = "STOPPED";
            positionMs = 0;
            out = "";
        } else if (action.equals("Seek") && !state.equals("STOPPED") && "REL_TIME".equals(arg(body, "Unit"))) {
            String[] t = String.valueOf(arg(body, "Target")).split(":");
            if (t.length != 3) {
                return fault(711, "Illegal seek target");
            }
            long ms = (Long.parseLong(t[0]) * 3600 + Long.parseLong(t[1]) * 60 + Long.parseLong(t[2])) * 1000;
            positionMs = Math.max(0, Math.min(ms, durationMs));
            playingSince = System.currentTimeMillis();
            out = "";
        } else if (action.equals("GetTransportInfo")) {
            out = "<CurrentTransportState>" + state + "</CurrentTransportState><CurrentTransportStatus>OK"
                    + "</CurrentTransportStatus><CurrentSpeed>1</CurrentSpeed>";
        } else if (action.equals("GetPositionInfo")) {
            // The reply leaves out TrackMetaData, RelCount and AbsCount, which an AVTransport
            // GetPositionInfo response also carries, and AbsTime only repeats RelTime.
            out = "<Track>1</Track><TrackDuration>" + time(durationMs) + "</TrackDuration><TrackURI>" + uri
                    + "</TrackURI><RelTime>" + time(positionMs) + "</RelTime><AbsTime>" + time(positionMs) + "</AbsTime>";
        } else if (action.equals("GetVolume")) {
            out = "<CurrentVolume>" + volume + "</CurrentVolume>";
        } else if (action.equals("SetVolume") && arg(body, "DesiredVolume") != null
                && Integer.parseInt(arg(body, "DesiredVolume")) >= 0 && Integer.parseInt(arg(body, "DesiredVolume")) <= 100) {
            volume = Integer.parseInt(arg(body, "DesiredVolume"));
            out = "";
        } else {
            return fault(701, "Transition not available or invalid action");
        }
        return new String[]{"200 OK", "<?xml version=\"1.0\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action + "Response xmlns:u=\""
                + service + "\">" + out + "</u:" + action + "Response></s:Body></s:Envelope>"};
    }

    static String[] fault(int code, String text) {
        return new String[]{"500 Internal Server Error", "<?xml version=\"1.0\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail><UPnPError "
                + "xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode><errorDescription>" + text
                + "</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>"};
    }

    /** Fetches the URI whole; returns null when it came with the length it announced. */
    String fetch() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != 200) {
                return "Fetch answered " + conn.getResponseCode();
            }
            long announced = conn.getContentLengthLong();
            long n = 0;
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int r; (r = in.read(buf)) != -1; ) {
                    n += r;
                }
            }
            if (announced != -1 && announced != n) {
                return "Fetched " + n + " bytes of " + announced;
            }
            fetchedBytes = n;
            durationMs = Math.max(1, n / 1024) * 1000;
            return null;
        } catch (IOException e) {
            return "Fetch failed: " + e;
        }
    }
}
