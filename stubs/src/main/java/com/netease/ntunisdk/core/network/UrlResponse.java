// Stand-in for the UniSDK core's HTTP response (com.netease.ntunisdk.core.network.UrlResponse); the UniSDK core is not rebuilt.
package com.netease.ntunisdk.core.network;

public class UrlResponse {
    public final int code;
    public final byte[] content;

    public UrlResponse(int code, byte[] content) {
        this.code = code;
        this.content = content;
    }
}
