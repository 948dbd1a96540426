package com.netease.ntunisdk.core.httpdns.widget;

import android.content.Context;

final class NetUtils$NetworkChangedReceiver$2 implements Runnable {
	final NetUtils.NetworkChangedReceiver val$receiver;
	final NetUtils.OnNetworkStatusChangedListener val$listener;
	final Context val$context;

	NetUtils$NetworkChangedReceiver$2(NetUtils.NetworkChangedReceiver receiver, NetUtils.OnNetworkStatusChangedListener listener, Context context) {
		this.val$receiver = receiver;
		this.val$listener = listener;
		this.val$context = context;
	}

	@Override
	public final void run() {
		// Unregister only on the 1-to-0 transition. Removing a listener that was never added
		// leaves the size unchanged and keeps the receiver registered.
		int size = NetUtils.NetworkChangedReceiver.getListeners(this.val$receiver).size();
		NetUtils.NetworkChangedReceiver.getListeners(this.val$receiver).remove(this.val$listener);
		// Unregister the broadcast receiver when the last listener is removed
		if(size == 1 && NetUtils.NetworkChangedReceiver.getListeners(this.val$receiver).size() == 0) {
			this.val$context.unregisterReceiver(NetUtils.NetworkChangedReceiver.getInstance());
		}

	}
}
