// Stand-in for the engine's crash hunter module: starting it is where the crash hunter learns the
// app's context.
package com.netease.neox;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.netease.androidcrashhandler.NTCrashHunterKit;
import com.netease.androidcrashhandler.entity.di.DiInfo;
import com.netease.androidcrashhandler.init.InitProxy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PluginCrashHunter extends Plugin {
    private PrePostCallback m_listener;

    public PluginCrashHunter() {
        super("CrashHunter");
    }

    public PluginCrashHunter setPrePostListener(PrePostCallback listener) {
        m_listener = listener;
        return this;
    }

    @Override
    protected void onStart(NeoXClient client) {
        Context context = client.getApplicationContext();
        NTCrashHunterKit.sharedKit().setContext(context);
        File dir = new File(context.getFilesDir(), "crashhunter");
        if (!dir.exists())
            dir.mkdirs();
        InitProxy.sUploadFilePath = dir.getAbsolutePath();
        try (FileWriter w = new FileWriter(new File(dir, DiInfo.sCurFileName))) {
            w.write("brand=" + Build.BRAND + "\n"
                    + "manufacturer=" + Build.MANUFACTURER + "\n"
                    + "model=" + Build.MODEL + "\n"
                    + "fingerprint=" + Build.FINGERPRINT + "\n"
                    + "sdk=" + Build.VERSION.SDK_INT + "\n"
                    + "abis=" + String.join(",", Build.SUPPORTED_ABIS) + "\n");
        } catch (IOException e) {
            Log.w("CrashHunter", "device info not written: " + e);
        }
    }
}
