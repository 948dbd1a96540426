/*
 * Compares the current network type from DeviceInfoCache with the one stored on the receiver. Only
 * when they differ does it store the new type and tell each of the receiver's listeners:
 * onDisconnected when the type is -1, onConnected with the type otherwise. A run with no change
 * notifies nobody.
 */
package com.netease.ntunisdk.core.httpdns.widget;

import com.netease.ntunisdk.core.security.DeviceInfoCache;

import java.util.Iterator;

final class NotifyListenersTask implements Runnable {
	final NetUtils.NetworkChangedReceiver receiver;

	NotifyListenersTask(NetUtils.NetworkChangedReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		int networkType = DeviceInfoCache.getNetworkTypeInt();
		if(NetUtils.NetworkChangedReceiver.getNetworkType(this.receiver) != networkType) {
			NetUtils.NetworkChangedReceiver.setNetworkType(this.receiver, networkType);
			// Only -1 counts as disconnected here; every other value, including 0, is passed to
			// onConnected.
			if(networkType == -1) {
				Iterator<NetUtils.OnNetworkStatusChangedListener> iterator = NetUtils.NetworkChangedReceiver.getListeners(this.receiver).iterator();

				while(iterator.hasNext()) {
					NetUtils.OnNetworkStatusChangedListener listener = iterator.next();
					listener.onDisconnected();
				}
			} else {
				Iterator<NetUtils.OnNetworkStatusChangedListener> iterator = NetUtils.NetworkChangedReceiver.getListeners(this.receiver).iterator();

				while(iterator.hasNext()) {
					NetUtils.OnNetworkStatusChangedListener listener = iterator.next();
					listener.onConnected(networkType);
				}
			}

		}
	}
}
