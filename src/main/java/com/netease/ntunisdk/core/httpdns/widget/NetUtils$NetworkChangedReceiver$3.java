package com.netease.ntunisdk.core.httpdns.widget;

import com.netease.ntunisdk.core.security.DeviceInfoCache;

import java.util.Iterator;

final class NetUtils$NetworkChangedReceiver$3 implements Runnable {
	final NetUtils.NetworkChangedReceiver val$receiver;

	NetUtils$NetworkChangedReceiver$3(NetUtils.NetworkChangedReceiver receiver) {
		this.val$receiver = receiver;
	}

	@Override
	public final void run() {
		// Connectivity broadcasts can repeat for an unchanged state. Listeners are notified only
		// when the type differs from the stored one.
		int networkType = DeviceInfoCache.getNetworkTypeInt();
		if(NetUtils.NetworkChangedReceiver.getNetworkType(this.val$receiver) != networkType) {
			NetUtils.NetworkChangedReceiver.setNetworkType(this.val$receiver, networkType);
			// A type of -1 is treated as no network, so listeners get onDisconnected. Any other
			// type is passed to onConnected.
			if(networkType == -1) {
				Iterator iterator = NetUtils.NetworkChangedReceiver.getListeners(this.val$receiver).iterator();

				while(iterator.hasNext()) {
					NetUtils.OnNetworkStatusChangedListener listener = (NetUtils.OnNetworkStatusChangedListener)iterator.next();
					listener.onDisconnected();
				}
			} else {
				Iterator iterator = NetUtils.NetworkChangedReceiver.getListeners(this.val$receiver).iterator();

				while(iterator.hasNext()) {
					NetUtils.OnNetworkStatusChangedListener listener = (NetUtils.OnNetworkStatusChangedListener)iterator.next();
					listener.onConnected(networkType);
				}
			}

		}
	}
}
