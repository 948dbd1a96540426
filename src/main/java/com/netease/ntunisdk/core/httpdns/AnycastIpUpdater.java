/*
 * Wraps a context in a Runnable so the HttpDns singleton's anycast IP refresh can run on any
 * executor.
 */
package com.netease.ntunisdk.core.httpdns;

import android.content.Context;

import com.netease.ntunisdk.core.httpdns.dns.HttpDns;

final class AnycastIpUpdater implements Runnable {
	final Context context;

	AnycastIpUpdater(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		HttpDns.getInstance().updateAnycastIp(this.context);
	}
}
