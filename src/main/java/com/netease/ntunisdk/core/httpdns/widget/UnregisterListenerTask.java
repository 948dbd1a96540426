/*
 * Removes a listener from the receiver's list and unregisters the shared receiver instance from
 * the context only when that removal took the list from one listener to none.
 */
package com.netease.ntunisdk.core.httpdns.widget;

import android.content.Context;

final class UnregisterListenerTask implements Runnable {
	final NetUtils.NetworkChangedReceiver receiver;
	final NetUtils.OnNetworkStatusChangedListener listener;
	final Context context;

	UnregisterListenerTask(NetUtils.NetworkChangedReceiver receiver, NetUtils.OnNetworkStatusChangedListener listener, Context context) {
		this.receiver = receiver;
		this.listener = listener;
		this.context = context;
	}

	@Override
	public final void run() {
		// Removing a listener that is not in the list leaves the size unchanged, so it never
		// unregisters.
		int size = NetUtils.NetworkChangedReceiver.getListeners(this.receiver).size();
		NetUtils.NetworkChangedReceiver.getListeners(this.receiver).remove(this.listener);
		// Unregister the broadcast receiver when the last listener is removed
		if(size == 1 && NetUtils.NetworkChangedReceiver.getListeners(this.receiver).size() == 0) {
			this.context.unregisterReceiver(NetUtils.NetworkChangedReceiver.getInstance());
		}

	}
}
