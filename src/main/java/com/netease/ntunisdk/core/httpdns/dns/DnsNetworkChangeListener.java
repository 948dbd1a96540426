/*
 * Listens for connectivity events and clears the DNS manager's map whenever the reported network
 * type differs from the last one seen; disconnects are only logged.
 */
package com.netease.ntunisdk.core.httpdns.dns;

import com.netease.ntunisdk.core.httpdns.widget.Logging;
import com.netease.ntunisdk.core.security.DeviceInfoCache;

final class DnsNetworkChangeListener implements DeviceInfoCache.NetworkManager.NetworkChangeListener {
	final HttpDns dns;
	/**
	 * Starts at -1, so the first onConnected with any other type counts as a change.
	 */
	int lastNetworkType = -1;

	DnsNetworkChangeListener(HttpDns httpdns) {
		this.dns = httpdns;
	}

	@Override
	public final void onConnected(int networkType) {
		Logging.detail("onConnected: " + networkType);

		if(this.lastNetworkType != networkType) {
			Logging.detail("networkType before: " + this.lastNetworkType + ", after: " + networkType);
			// With no manager, nothing is invalidated, but the new type is still recorded below.
			if(HttpDns.getDnsManager(this.dns) != null) {
				HttpDns.getDnsManager(this.dns).invalidateDnsMap();
			}
		}

		this.lastNetworkType = networkType;
	}

	@Override
	public final void onDisconnected() {
		Logging.detail("onDisconnected");
	}
}
