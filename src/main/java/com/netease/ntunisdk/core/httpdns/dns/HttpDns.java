/*
 * One shared instance keeps the anycast URL and the host-to-IP map. init stores the URL and hooks
 * a network listener that empties the map when the network type changes. updateAnycastIp fetches
 * an IP for that URL and files it under the URL's host, skipping a null result.
 */
package com.netease.ntunisdk.core.httpdns.dns;

import android.content.Context;
import android.net.Uri;

import com.netease.ntunisdk.core.httpdns.widget.Logging;
import com.netease.ntunisdk.core.security.DeviceInfoCache;

public class HttpDns {
	private static final HttpDns INSTANCE = new HttpDns();

	private final DnsManager dnsManager = new DnsManager();
	private volatile String anycastUrl;

	private HttpDns() {
	}

	public static HttpDns getInstance() {
		return INSTANCE;
	}

	public static DnsManager getDnsManager(HttpDns dns) {
		return dns.dnsManager;
	}

	public void init(Context context, String anycastUrl) {
		this.anycastUrl = anycastUrl;
		DeviceInfoCache.NetworkManager.addListener(context, new DnsNetworkChangeListener(this));
	}

	public void updateAnycastIp(Context context) {
		String ip = new HttpDnsServer().fetchAnycastIp(this.anycastUrl);
		Logging.detail("anycast ip: " + ip);
		if(ip != null) {
			this.dnsManager.putIp(Uri.parse(this.anycastUrl).getHost(), ip);
		}
	}
}
