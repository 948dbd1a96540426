// Stand-in for the UniSDK core's HTTP request (com.netease.ntunisdk.core.network.UrlRequest); the UniSDK core is not rebuilt.
package com.netease.ntunisdk.core.network;

import java.util.Map;

public class UrlRequest {
    public final UrlMethod method;
    public final String url;
    public final Map<String, String> headers;
    public final byte[] body;
    public final String contentType;
    public final int connectTimeoutMs;
    public final int readTimeoutMs;

    // headers, body and contentType may be null.
    public UrlRequest(UrlMethod method, String url, Map<String, String> headers, byte[] body,
                      String contentType, int connectTimeoutMs, int readTimeoutMs) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.contentType = contentType;
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
    }
}
