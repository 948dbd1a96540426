package com.netease.ntunisdk.core.httpdns;

import android.content.Context;

import com.netease.ntunisdk.core.httpdns.dns.HttpDns;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// No anonymous or local classes here: javac would name them HttpDnsAgent$1, the committed class.
public class HttpDnsAgent {
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	public static void init(Context context, String anycastUrl) {
		HttpDns.getInstance().init(context, anycastUrl);
		EXECUTOR.execute(new HttpDnsAgent$1(context));
	}
}
