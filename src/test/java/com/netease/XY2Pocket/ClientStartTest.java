package com.netease.XY2Pocket;

import android.content.ComponentName;
import android.content.Context;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.netease.neox.NeoXView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClientStartTest {
    @Test
    public void startRegistersPluginsAndShowsTheGameView() {
        Client client = Robolectric.buildActivity(Client.class).setup().get();
        for (String name : new String[]{"NeoXView", "App", "EnvSDK", "CCMini", "UniSDK", "CrashHunter",
                "NGPush", "Media", "CCLive"})
            assertNotNull(name, client.getPlugin(name));
        ViewGroup content = client.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof NeoXView);
        assertEquals(client.getString(R.string.neox_root), client.getValue("string", "neox_root"));
    }

    @Test
    public void neoxRootPreferenceOverridesTheResource() {
        Context context = ApplicationProvider.getApplicationContext();
        context.getSharedPreferences("neox_config", Context.MODE_PRIVATE).edit()
                .putString("NeoXRoot", "/sdcard/neox").commit();
        Client client = Robolectric.buildActivity(Client.class).setup().get();
        assertEquals("/sdcard/neox", client.getValue("string", "neox_root"));
    }

    @Test
    public void updatedLibrariesBecomeTheNativeLibraryFolder() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File libs = new File(context.getFilesDir(), "neox_lib_new");
        libs.mkdirs();
        new FileOutputStream(new File(libs, "libneox.so")).close();

        Client client = Robolectric.buildActivity(Client.class).setup().get();
        assertNotNull(client.getPlugin("NeoXView"));
        assertEquals(libs.getPath(), client.getPackageManager()
                .getActivityInfo(new ComponentName(client, Client.class), 0).applicationInfo.nativeLibraryDir);
    }
}
