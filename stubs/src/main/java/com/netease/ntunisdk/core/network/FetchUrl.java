// Stand-in for the UniSDK core's HTTP fetch (com.netease.ntunisdk.core.network.FetchUrl); the UniSDK core is not rebuilt. It makes the request with HttpURLConnection and throws on failure.
package com.netease.ntunisdk.core.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class FetchUrl {
    public static UrlResponse fetchUrl(UrlRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            conn.setRequestMethod(request.method.name());
            conn.setConnectTimeout(request.connectTimeoutMs);
            conn.setReadTimeout(request.readTimeoutMs);
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.contentType != null) {
                conn.setRequestProperty("Content-Type", request.contentType);
            }
            if (request.body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.body);
                }
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " from " + request.url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    content.write(buf, 0, n);
                }
                return new UrlResponse(code, content.toByteArray());
            }
        } finally {
            conn.disconnect();
        }
    }
}
