/*
 * Adds a listener to the receiver's list. When that makes it the only listener, it first records
 * the current network type and then registers the receiver's shared instance for connectivity
 * broadcasts, so a later run of NotifyListenersTask notifies only on a change from that type.
 */
package com.netease.ntunisdk.core.httpdns.widget;

import android.content.Context;
import android.content.IntentFilter;

import com.netease.ntunisdk.core.security.DeviceInfoCache;

final class RegisterListenerTask implements Runnable {
	final NetUtils.NetworkChangedReceiver receiver;
	final NetUtils.OnNetworkStatusChangedListener listener;
	final Context context;

	RegisterListenerTask(NetUtils.NetworkChangedReceiver receiver, NetUtils.OnNetworkStatusChangedListener listener, Context context) {
		this.receiver = receiver;
		this.listener = listener;
		this.context = context;
	}

	@Override
	public final void run() {
		// The size is read before the add, so registering happens only on the step from empty to
		// one; later additions never register the receiver again.
		int size = NetUtils.NetworkChangedReceiver.getListeners(this.receiver).size();
		NetUtils.NetworkChangedReceiver.getListeners(this.receiver).add(this.listener);
		// Register the broadcast receiver when the first listener is added
		if(size == 0 && NetUtils.NetworkChangedReceiver.getListeners(this.receiver).size() == 1) {
			NetUtils.NetworkChangedReceiver.setNetworkType(this.receiver, DeviceInfoCache.getNetworkTypeInt());
			IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
			this.context.registerReceiver(NetUtils.NetworkChangedReceiver.getInstance(), filter);
		}

	}
}
