/*
 * Initialises HttpDns with the anycast URL, then queues the anycast IP fetch on one background
 * thread, so init returns without waiting for the network.
 */
package com.netease.ntunisdk.core.httpdns;

import android.content.Context;

import com.netease.ntunisdk.core.httpdns.dns.HttpDns;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDnsAgent {
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	public static void init(Context context, String anycastUrl) {
		HttpDns.getInstance().init(context, anycastUrl);
		EXECUTOR.execute(new AnycastIpUpdater(context));
	}
}
