/*
 * Fetches an anycast list over HTTP GET, decodes the Base64 JSON body and returns a random entry
 * from its mainland array. Any failure or an empty array yields null.
 */
package com.netease.ntunisdk.core.httpdns.dns;

import com.netease.ntunisdk.core.httpdns.widget.Logging;
import com.netease.ntunisdk.core.network.FetchUrl;
import com.netease.ntunisdk.core.network.UrlMethod;
import com.netease.ntunisdk.core.network.UrlRequest;
import com.netease.ntunisdk.core.network.UrlResponse;
import com.netease.ntunisdk.core.security.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsServer {
	public String fetchAnycastIp(String anycastUrl) {
		try {
			UrlRequest req = new UrlRequest(
					UrlMethod.GET,
					anycastUrl,
					null,
					null,
					null,
					3000,
					3000
			);
			UrlResponse resp = FetchUrl.fetchUrl(req);
			String body = new String(resp.content);
			MainlandIpList ipList = new MainlandIpList(body);
			// An empty list falls through to return null instead of calling nextInt(0), which
			// would throw.
			if(ipList.mainlandIps.size() > 0) {
				// Example: with three IPs, nextInt(3) gives 0, 1 or 2, each equally likely.
				return ipList.mainlandIps.get((new Random()).nextInt(ipList.mainlandIps.size()));
			}
		} catch (JSONException jsonException) {
			Logging.logStacktrace(jsonException);
		} catch (Exception exception) {
			Logging.logStacktrace(exception);
		}

		return null;
	}

	// Parses the Base64-encoded JSON list of anycast IPs
	static final class MainlandIpList {
		private final String mainlandKey;
		private final String overseaKey;
		List<String> mainlandIps;

		public MainlandIpList(String encoded) throws JSONException {
			this.mainlandKey = "mainland";
			this.overseaKey = "oversea";
			JSONObject json = new JSONObject(new String(Base64.decode(encoded, 0)));
			// Throws JSONException if the mainland key is missing or not an array, making
			// fetchAnycastIp return null.
			JSONArray ips = json.getJSONArray(this.mainlandKey);
			this.mainlandIps = new ArrayList<>(ips.length());

			for(int i = 0; i < ips.length(); ++i) {
				this.mainlandIps.add(ips.getString(i));
			}
		}
	}
}
