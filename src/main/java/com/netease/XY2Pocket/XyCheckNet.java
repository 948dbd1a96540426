/*
 * Fills a map with SIM and Wi-Fi state. sim_state1 is the default telephony SIM state and
 * sim_state2 comes from XyCheckSim.getSimState. Wi-Fi adds wifi_state and, only when Wi-Fi is
 * enabled, ssid and bssid.
 */
package com.netease.XY2Pocket;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.HashMap;

public class XyCheckNet {
	//功能：枚举SIM卡、WiFi
	//参数：
	//  app : Application 对象
	//	[out] netObj : <key,value> 序列
	//返回值：无
	//结果：   netObj 保存【key,value】
	//		{"sim_state1", "..."}：SIM卡1状态
	//		{"sim_state2", "..."}：SIM卡2状态
	//		{"wifi_state", "..."}：WIFI设备状态
	public static void enumNetInfo(Application app, HashMap<String, String> netObj){
		
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Without a telephony service the method returns before the Wi-Fi part, so the map gets no
		// Wi-Fi keys either.
		if (tm == null)
			return;
		

		// SIM 卡信息
		netObj.put("sim_state1", String.valueOf(tm.getSimState()));
		netObj.put("sim_state2", String.valueOf(XyCheckSim.getSimState(app)));
		
		
		//WIFI 设备
		WifiManager wifiManager = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null)
			return;
		
		// A state outside these four, such as unknown, writes no wifi_state key.
		switch(wifiManager.getWifiState()) {
		case WifiManager.WIFI_STATE_DISABLED:
			netObj.put("wifi_state", "disable");
			break;
		case WifiManager.WIFI_STATE_DISABLING:
			netObj.put("wifi_state", "disableing");
			break;
		case WifiManager.WIFI_STATE_ENABLED:
			netObj.put("wifi_state", "enabled");
			break;
		case WifiManager.WIFI_STATE_ENABLING:
			netObj.put("wifi_state", "enabling");
			break;
		}

		if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
		{
			WifiInfo wifiInfo =  wifiManager.getConnectionInfo();
			netObj.put("ssid", wifiInfo.getSSID());
			netObj.put("bssid", wifiInfo.getBSSID());
		}
	}

}
