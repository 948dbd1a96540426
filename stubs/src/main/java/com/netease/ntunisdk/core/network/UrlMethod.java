// Stand-in for the UniSDK core's HTTP method (com.netease.ntunisdk.core.network.UrlMethod); the UniSDK core is not rebuilt.
package com.netease.ntunisdk.core.network;

public enum UrlMethod {
    GET,
    POST
}
