package com.netease.XY2Pocket;

import android.os.Bundle;
import android.util.Log;

import java.io.File;

/**
 * Decides whether an engine update's native libraries are to be loaded. The update puts them in
 * files/neox_lib_new, where FakePackageManagerForNative points the native library folder.
 */
public class HookPackageManagerHelper {
    private final static String TAG = "HookPackageManager";

    private Client m_client;
    public boolean m_need_load_new_so = false;

    public HookPackageManagerHelper(Client client) {
        m_client = client;
        String[] libs = new File(client.getFilesDir(), "neox_lib_new").list();
        m_need_load_new_so = libs != null && libs.length > 0;
    }

    /**
     * A failed hook is logged and the activity is still created, with the libraries it was
     * installed with.
     */
    public void hookNativeActivityPackage(Bundle savedInstanceState) {
        try {
            FakePackageManagerForNative.hookPMS(m_client.getApplicationContext());
        } catch (Throwable t) {
            Log.e(TAG, "hookPMS failed", t);
        }
        m_client.CallBaseOnCreate(savedInstanceState);
    }
}
