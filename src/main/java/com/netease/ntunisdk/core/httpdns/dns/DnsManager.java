package com.netease.ntunisdk.core.httpdns.dns;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The DNS map: host to IP. Written by the refresh thread, emptied from the network thread.
 */
public class DnsManager {
	private final Map<String, String> dnsMap = new ConcurrentHashMap<>();

	public void putIp(String host, String ip) {
		this.dnsMap.put(host, ip);
	}

	public String getIp(String host) {
		return this.dnsMap.get(host);
	}

	public void invalidateDnsMap() {
		this.dnsMap.clear();
	}
}
