/*
 * Runs SslHttpClient's request, readStream and parseCharset against a local HTTPS server that is
 * started before each test and stopped after it. An /echo route answers in GBK, so the client must
 * take the charset from the Content-Type header.
 */
package com.bytedance.sdk.openadsdk.api.plugin.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import stubs.AppServer;

/** SslHttpClient against the app's server stand-in over HTTPS on this machine. */
public class SslHttpClientTest {

    AppServer server;

    @Before
    public void startServer() throws Exception {
        // The test relies on this server answering /download/app.apk with these bytes.
        server = new AppServer(2, "1.1", "", "app.apk", "apk body".getBytes(StandardCharsets.UTF_8));
        // Echoes a posted UTF-8 text back in GBK, saying so in its Content-Type.
        server.server.createContext("/echo", exchange -> {
            byte[] body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).getBytes("GBK");
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=GBK");
            // The length is the GBK byte count, not the character count, so the client reads the
            // whole body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void requestGivesTheBodyOf2xxInItsCharsetAndNullOtherwise() {
        SslHttpClient client = SslHttpClient.getInstance();
        assertEquals("apk body", client.request(false, "https://update.example/download/app.apk", null));
        // Decoding the GBK reply back to the posted text only works if the client uses the charset
        // named in Content-Type.
        assertEquals("投屏助手", client.request(true, "https://app.service.example/echo",
                "投屏助手".getBytes(StandardCharsets.UTF_8)));
        assertNull(client.request(false, "https://update.example/download/other.apk", null));
        assertNull(client.request(true, "https://update.example/api/upgrade", "vercode=1&sign=x".getBytes()));
    }

    @Test
    public void readStreamAndParseCharset() throws Exception {
        final boolean[] closed = {false};
        ByteArrayInputStream in = new ByteArrayInputStream("abcdef".getBytes()) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // The whole stream comes back with 0 as the second argument, and the flag shows the stream
        // was closed; a null stream gives null.
        assertArrayEquals("abcdef".getBytes(), SslHttpClient.readStream(in, 0));
        assertTrue(closed[0]);
        assertNull(SslHttpClient.readStream(null, 1024));
        // The charset parameter is used when present; without one, or with no header at all, the
        // given default comes back.
        assertEquals("gbk", SslHttpClient.parseCharset("text/html; charset=gbk", "utf-8"));
        assertEquals("utf-8", SslHttpClient.parseCharset("text/html", "utf-8"));
        assertEquals("utf-8", SslHttpClient.parseCharset(null, "utf-8"));
    }
}
