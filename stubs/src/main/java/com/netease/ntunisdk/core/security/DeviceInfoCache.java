// Stand-in for the UniSDK core's device info (com.netease.ntunisdk.core.security.DeviceInfoCache); the UniSDK core is not rebuilt. It reads the active network from ConnectivityManager, with the application context that NetworkManager.addListener keeps.
package com.netease.ntunisdk.core.security;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.ntunisdk.core.httpdns.widget.NetUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceInfoCache {
    private static volatile Context appContext;

    // The active network's type (ConnectivityManager.TYPE_*), or -1 with none (or no context kept yet).
    public static int getNetworkTypeInt() {
        Context context = appContext;
        if (context == null) {
            return -1;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    public static class NetworkManager implements NetUtils.OnNetworkStatusChangedListener {
        public interface NetworkChangeListener {
            void onConnected(int networkType);

            void onDisconnected();
        }

        private static final NetworkManager INSTANCE = new NetworkManager();

        private final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();

        public static synchronized void addListener(Context context, NetworkChangeListener listener) {
            appContext = context.getApplicationContext();
            INSTANCE.listeners.add(listener);
            if (INSTANCE.listeners.size() == 1) {
                NetUtils.NetworkChangedReceiver.getInstance().registerListener(appContext, INSTANCE);
            }
        }

        @Override
        public void onConnected(int type) {
            for (NetworkChangeListener listener : listeners) {
                listener.onConnected(type);
            }
        }

        @Override
        public void onDisconnected() {
            for (NetworkChangeListener listener : listeners) {
                listener.onDisconnected();
            }
        }
    }
}
