// Stand-in for the UniSDK core's Base64 (com.netease.ntunisdk.core.security.Base64); the UniSDK core is not rebuilt. It hands on to android.util.Base64.
package com.netease.ntunisdk.core.security;

public class Base64 {
    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}
