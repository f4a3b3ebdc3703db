/*
 * Sends one HTTPS GET or POST and returns the response body as text, or null for any non-2xx
 * status or failure. Each request builds an X509TrustManager from the platform's default trust
 * store, wraps it in a TLS SSLContext and installs that socket factory as the process-wide default
 * before opening the connection. The body is read through readStream and decoded with the charset
 * that parseCharset pulls from Content-Type.
 */
package com.bytedance.sdk.openadsdk.api.plugin.net;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslHttpClient {

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static final class SingletonHolder {
        public static final SslHttpClient instance = new SslHttpClient();
        public static SslHttpClient getInstance(){
            return SingletonHolder.instance;
        }
    }

    public static SslHttpClient getInstance(){
        return SingletonHolder.getInstance();
    }

    private SslHttpClient(){
    }

    private X509TrustManager getSystemTrustManager() throws IOException {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system default trust anchors.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Exactly one X509TrustManager is required; anything else raises
            // IllegalStateException, which request's catch-all turns into a null result.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new IOException("No System TLS", e);
        }
    }

    public String request(boolean post,String url, byte[] message){
        HttpsURLConnection conn = null;
        try {
            URL u = new URL(url);
            X509TrustManager trustManager = getSystemTrustManager();
            // setDefaultSSLSocketFactory is static, so this replaces the default for every
            // HttpsURLConnection opened afterwards in the process, not just this one.
            HttpsURLConnection.setDefaultSSLSocketFactory(createSocketFactory(trustManager));
            conn  = (HttpsURLConnection)u.openConnection();
            conn.setConnectTimeout(5000);
            conn.setHostnameVerifier(HostVerifiers.DEFAULT);
            // POST is used only when post is true and message has at least one byte; otherwise the
            // request goes out as GET and no body is sent.
            if (post && null!=message && message.length>0) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(message.length);
                BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
                out.write(message);
                out.flush();
                out.close();
            }else {
                conn.setRequestMethod("GET");
            }
            int code = conn.getResponseCode();
            // Only 2xx statuses produce a body; any other status falls through to return null.
            if (code >= 200 && code < 300) {
                String charset = parseCharset(conn.getHeaderField("Content-Type"), "utf-8");
                return new String(readStream(conn.getInputStream(), 1024), charset);
            }
        } catch (Exception e) {
            // Any failure, such as a malformed URL or a connect that exceeds 5000 ms, is printed
            // and ends in null.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception x) {}
            }
        }
        return null;
    }

    /**
     * Reads the stream to EOF and closes it, using a buffer of bufferSize bytes (values below 1
     * become 1). A null stream yields null.
     */
    public static byte[] readStream(InputStream stream, int bufferSize) throws IOException {
        if (stream == null) {
            return null;
        } else {
            if (bufferSize < 1) {
                bufferSize = 1;
            }

            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buf = new byte[bufferSize];

            while(true) {
                int read = stream.read(buf);
                if (read == -1) {
                    bout.close();
                    stream.close();
                    return bout.toByteArray();
                }

                bout.write(buf, 0, read);
            }
        }
    }

    public static String parseCharset(String contentType, String defaultCharset) {
        // Example: "text/html; charset=GBK" splits into "text/html" and " charset=GBK"; that
        // second part is trimmed and split on "=" to give "GBK". The key match is case-sensitive,
        // and a null header or no match yields defaultCharset.
        if (contentType != null) {
            String[] params = contentType.split(";", 0);

            // Index 0 is the media type itself, so the scan starts at 1.
            for(int i = 1; i < params.length; ++i) {
                String[] pair = params[i].trim().split("=", 0);
                if (pair.length == 2 && pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }

        return defaultCharset;
    }

    private SSLSocketFactory createSocketFactory(X509TrustManager trustManager) throws IOException {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null SecureRandom let SSLContext use its defaults; only the
            // given trust manager decides which server certificates pass.
            sslContext.init(null, new TrustManager[] {trustManager},null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException("No System TLS", e);
        }
    }
}
