// Stand-in for the crash hunter SDK's InitProxy; the SDK is not rebuilt. sUploadFilePath is set by
// the engine's crash hunter module when the game starts.
package com.netease.androidcrashhandler.init;

public class InitProxy {
    private static final InitProxy INSTANCE = new InitProxy();
    public static String sUploadFilePath = "";

    public static InitProxy getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the app's code runs inside a packer; none is used here.
     */
    public boolean isIsHardened() {
        return false;
    }
}
