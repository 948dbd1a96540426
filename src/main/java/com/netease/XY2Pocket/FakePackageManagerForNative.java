/*
 * Points the app's native library directory at "neox_lib_new" under its files directory. hookPMS
 * swaps two references for one dynamic proxy: the package-manager object held by ActivityThread,
 * and the one inside the context's PackageManager. Every call on that proxy goes to invoke, which
 * forwards it to the real object. It then rewrites nativeLibraryDir on each ActivityInfo that
 * getActivityInfo returns. hookPMS changes only what later lookups see, so it must run before the
 * lookups it should affect.
 */
package com.netease.XY2Pocket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class FakePackageManagerForNative implements InvocationHandler {
    private Context context;
    /**
     * The real package-manager object that every proxied call is forwarded to.
     */
    private Object pm;

    public FakePackageManagerForNative(Context context, Object pm) {
        this.context = context;
        this.pm = pm;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // An exception thrown by the real method comes out of Method.invoke wrapped in
        // InvocationTargetException.
        Object ret = method.invoke(pm, args);
        // A null answer (component not found) is passed on as it is.
        if ("getActivityInfo".equals(method.getName()) && ret != null) {
            ActivityInfo info = (ActivityInfo)ret;
            String newlibpath = new File(context.getFilesDir(), "neox_lib_new").getPath();
            // The returned object is changed in place, so the caller of getActivityInfo sees the
            // new directory.
            info.applicationInfo.nativeLibraryDir = newlibpath;
        }

        return ret;
    }

    public static void hookPMS(Context applicationContext) throws Throwable {
        Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
        @SuppressLint("DiscouragedPrivateApi") Method method = activityThreadClazz.getDeclaredMethod("currentActivityThread");
        Object sCurrentActivityThreadObj = method.invoke(null);
        @SuppressLint("DiscouragedPrivateApi") Field sPackageManagerField = activityThreadClazz.getDeclaredField("sPackageManager");
        sPackageManagerField.setAccessible(true);
        // The original value is read before it is replaced, so the proxy can still delegate to it.
        Object iPackageManagerImplObj = sPackageManagerField.get(sCurrentActivityThreadObj);
        Class<?> iPackageManagerClazz = Class.forName("android.content.pm.IPackageManager");
        // The proxy implements IPackageManager so it can be stored where that interface is
        // expected.
        Object hookedPM = Proxy.newProxyInstance(
                iPackageManagerClazz.getClassLoader(),
                new Class[]{
                    iPackageManagerClazz
                },
                new FakePackageManagerForNative(applicationContext, iPackageManagerImplObj)
        );
        sPackageManagerField.set(sCurrentActivityThreadObj, hookedPM);

        PackageManager ctxPM = applicationContext.getPackageManager();

        // The context's PackageManager holds its own mPM reference, which the static field swap
        // does not reach, so it is pointed at the same proxy.
        @SuppressLint("DiscouragedPrivateApi") Field mPMField = ctxPM.getClass().getDeclaredField("mPM");
        mPMField.setAccessible(true);
        mPMField.set(ctxPM, hookedPM);
    }
}
