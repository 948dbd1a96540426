// Stand-in for the crash hunter SDK's CUtil; the SDK is not rebuilt. The crash hunter's parameter
// file is "crashhunter_param" in the upload folder (InitProxy.sUploadFilePath).
package com.netease.androidcrashhandler.util;

import com.netease.androidcrashhandler.NTCrashHunterKit;
import com.netease.androidcrashhandler.init.InitProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CUtil {
    private static final String PARAM_FILE_NAME = "crashhunter_param";

    /**
     * The app's own native library folder.
     */
    public static String getOriginalSoPath() {
        return NTCrashHunterKit.sharedKit().getContext().getApplicationInfo().nativeLibraryDir;
    }

    public static boolean copyFile(String src, String dst) {
        File srcFile = new File(src);
        if (!srcFile.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(srcFile); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtils.w("trace", "CUtil [copyFile] " + src + " -> " + dst + " failed: " + e);
            return false;
        }
    }

    /**
     * Copies the crash hunter's parameter file into dir when there is one.
     */
    public static void copyParamFile(String dir) {
        File param = new File(InitProxy.sUploadFilePath, PARAM_FILE_NAME);
        if (param.isFile()) {
            copyFile(param.getAbsolutePath(), new File(dir, PARAM_FILE_NAME).getAbsolutePath());
        }
    }
}
