package server.http;

import android.os.Handler;

import fi.iki.elonen.NanoHTTPD;

/**
 * Base of the app's local HTTP servers. The handler belongs to the screen that started the server.
 */
public class LocalServer extends NanoHTTPD {

    public Handler handler;

    public LocalServer(int port) {
        super(port);
    }
}
