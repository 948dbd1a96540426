/*
 * One shared broadcast receiver passes connectivity changes on to registered listeners.
 * Registering, unregistering and each received broadcast are handed to one single-thread executor
 * as tasks, which run one at a time in the order they were queued. onReceive therefore returns at
 * once without reading the network itself, and each task does its own check of the current type.
 */
package com.netease.ntunisdk.core.httpdns.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetUtils {
	public interface OnNetworkStatusChangedListener {
		void onConnected(int type);

		void onDisconnected();
	}

	// The listeners and the type are touched only on the executor's thread.
	public static final class NetworkChangedReceiver extends BroadcastReceiver {
		private static final NetworkChangedReceiver INSTANCE = new NetworkChangedReceiver();

		/**
		 * A LinkedHashSet holds a listener added twice only once, and it notifies listeners in the
		 * order they were registered.
		 */
		private final Set<OnNetworkStatusChangedListener> listeners = new LinkedHashSet<>();
		private final ExecutorService executor = Executors.newSingleThreadExecutor();
		/**
		 * Starts at -1 until the first registration seeds it with the real type. A broadcast that
		 * moves it to -1 counts as no network and sends onDisconnected.
		 */
		private int networkType = -1;

		private NetworkChangedReceiver() {
		}

		public static NetworkChangedReceiver getInstance() {
			return INSTANCE;
		}

		static Set<OnNetworkStatusChangedListener> getListeners(NetworkChangedReceiver receiver) {
			return receiver.listeners;
		}

		static int getNetworkType(NetworkChangedReceiver receiver) {
			return receiver.networkType;
		}

		static void setNetworkType(NetworkChangedReceiver receiver, int type) {
			receiver.networkType = type;
		}

		public void registerListener(Context context, OnNetworkStatusChangedListener listener) {
			this.executor.execute(new RegisterListenerTask(this, listener, context));
		}

		public void unregisterListener(Context context, OnNetworkStatusChangedListener listener) {
			this.executor.execute(new UnregisterListenerTask(this, listener, context));
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			this.executor.execute(new NotifyListenersTask(this));
		}
	}
}
