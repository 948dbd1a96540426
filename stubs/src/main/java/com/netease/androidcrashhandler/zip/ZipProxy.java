// Stand-in for the crash hunter SDK's ZipProxy; the SDK and its crash server are not rebuilt, so a
// zip waits in the upload folder.
package com.netease.androidcrashhandler.zip;

import com.netease.androidcrashhandler.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipProxy {
    private static final ZipProxy INSTANCE = new ZipProxy();

    public static ZipProxy getInstance() {
        return INSTANCE;
    }

    /**
     * Zips the files of dir into uploadDir as {@code <type>_<dir name>.zip}.
     */
    public void zipAndUploadTypeFile(String type, String dir, String uploadDir) {
        File src = new File(dir);
        File zip = new File(uploadDir, type + "_" + src.getName() + ".zip");
        File[] files = src.listFiles();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buf = new byte[8192];
            for (File f : files == null ? new File[0] : files) {
                if (!f.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                out.closeEntry();
            }
            LogUtils.i("trace", "ZipProxy [zipAndUploadTypeFile] " + zip.getAbsolutePath() + " waits for upload");
        } catch (IOException e) {
            LogUtils.w("trace", "ZipProxy [zipAndUploadTypeFile] " + zip.getAbsolutePath() + " failed: " + e);
        }
    }
}
