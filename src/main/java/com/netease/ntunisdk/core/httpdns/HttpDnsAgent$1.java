package com.netease.ntunisdk.core.httpdns;

import android.content.Context;

import com.netease.ntunisdk.core.httpdns.dns.HttpDns;

/**
 * Holds the context so the anycast IP refresh can run later as a queued task.
 */
final class HttpDnsAgent$1 implements Runnable {
	final Context val$context;

	HttpDnsAgent$1(Context context) {
		this.val$context = context;
	}

	@Override
	public final void run() {
		HttpDns.getInstance().updateAnycastIp(this.val$context);
	}
}
