package com.bytedance.sdk.openadsdk.api.plugin.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class HostVerifiers {

    /**
     * The platform's own check that the certificate names the host.
     */
    public static final HostnameVerifier DEFAULT = HttpsURLConnection.getDefaultHostnameVerifier();
}
