/*
 * Checks Client start-up: the plugins it registers, the game view placed first in the content,
 * where the neox root string comes from, and a hook on the package service when an updated library
 * folder exists. The library test swaps ActivityThread's static package service for a proxy before
 * building Client. It then reads the field back and expects Client's wrapper in its place,
 * answering with the update folder.
 */
package com.netease.XY2Pocket;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.netease.neox.NeoXView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClientStartTest {
    @Test
    public void startRegistersPluginsAndShowsTheGameView() {
        Client client = Robolectric.buildActivity(Client.class).setup().get();
        // Each of these names must have a plugin registered after setup.
        for (String name : new String[]{"NeoXView", "App", "EnvSDK", "CCMini", "UniSDK", "CrashHunter",
                "NGPush", "Media", "CCLive"})
            assertNotNull(name, client.getPlugin(name));
        ViewGroup content = client.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof NeoXView);
        // With no NeoXRoot stored, the neox_root value equals the resource string.
        assertEquals(client.getString(R.string.neox_root), client.getValue("string", "neox_root"));
    }

    @Test
    public void neoxRootPreferenceOverridesTheResource() {
        Context context = RuntimeEnvironment.getApplication();
        // The preference is stored before the activity starts, so start-up reads it.
        context.getSharedPreferences("neox_config", Context.MODE_PRIVATE).edit()
                .putString("NeoXRoot", "/sdcard/neox").commit();
        Client client = Robolectric.buildActivity(Client.class).setup().get();
        assertEquals("/sdcard/neox", client.getValue("string", "neox_root"));
    }

    @Test
    public void updatedLibrariesBecomeTheNativeLibraryFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File libs = new File(context.getFilesDir(), "neox_lib_new");
        libs.mkdirs();
        // An empty libneox.so inside files/neox_lib_new is what makes the update branch run.
        new FileOutputStream(new File(libs, "libneox.so")).close();
        // The device's package service, which the update branch wraps: it knows the app's activity.
        Class<?> service = Class.forName("android.content.pm.IPackageManager");
        Object devicePm = Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service},
                (proxy, method, args) -> {
                    // Only Client's own component gets an ActivityInfo, with a fixed native
                    // library folder; every other call gets null.
                    if (!method.getName().equals("getActivityInfo")
                            || !((ComponentName) args[0]).getClassName().equals(Client.class.getName()))
                        return null;
                    ActivityInfo info = new ActivityInfo();
                    info.applicationInfo = new ApplicationInfo();
                    info.applicationInfo.nativeLibraryDir = "/data/app/lib";
                    return info;
                });
        Field sPackageManager = Class.forName("android.app.ActivityThread").getDeclaredField("sPackageManager");
        sPackageManager.setAccessible(true);
        // The static field now points at the proxy, so start-up wraps it.
        sPackageManager.set(null, devicePm);

        Client client = Robolectric.buildActivity(Client.class).setup().get();
        assertNotNull(client.getPlugin("NeoXView"));
        // Read back after start-up: the field is expected to hold the wrapper that Client
        // installed around the proxy.
        Object pm = sPackageManager.get(null);
        ActivityInfo info = (ActivityInfo) service.getMethod("getActivityInfo", ComponentName.class, long.class, int.class)
                .invoke(pm, new ComponentName(client, Client.class), 0L, 0);
        // The wrapper is expected to replace nativeLibraryDir with the update folder.
        assertEquals(libs.getPath(), info.applicationInfo.nativeLibraryDir);
        // a component the device does not know is answered with null, as without the hook
        assertNull(service.getMethod("getActivityInfo", ComponentName.class, long.class, int.class)
                .invoke(pm, new ComponentName(client, "com.netease.XY2Pocket.Missing"), 0L, 0));
    }
}
