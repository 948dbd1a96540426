/*
 * Collects the package name and version name of user-installed apps into a list of AppData.
 * enumAndroidApps asks the package manager for every installed package. It drops system and
 * persistent apps and any package whose name starts with one of the prefixes in isExclude. What
 * remains is appended in the order the package manager returns.
 */
package com.netease.XY2Pocket;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class XyEnumApps {
	
	//功能： 枚举手机已经安装的非系统应用
	//参数：
	//	context ： Activity对象
	//	[out] appsObj 枚举到的App 信息
	//返回值：无
	//
	//结果： appsObj 向量
	//	每个向量上对象有以下成员
	//	packageName = ..
	//	versionName = ..
	//	
	public static void enumAndroidApps(Context context, ArrayList<AppData> appsObj) {
		
		PackageManager pm = context.getPackageManager();
		if (pm == null)
			return;
				
		// Signature data is requested, but only packageName and versionName are read from each
		// entry.
		List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
		for (int i=0; i< packages.size(); i++) {
			PackageInfo pi = packages.get(i);
			
			// Each test isolates a single bit of the flags, so other flags set on the app don't
			// affect the result.
			if ( (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM )
				continue;
			
			if ( (pi.applicationInfo.flags & ApplicationInfo.FLAG_PERSISTENT) == ApplicationInfo.FLAG_PERSISTENT )
				continue;
			
			if (isExclude(pi.packageName))
				continue;

			// Entries are appended without clearing the list, so a second call on the same list
			// repeats every app.
			AppData o = new AppData();
			o.packageName = pi.packageName;
			o.versionName = pi.versionName;
			appsObj.add(o);
		}		
	}
	
	/**
	 * Tests plain string prefixes in sequence and returns true on the first match. Because a
	 * prefix need not end at a dot, "com.tc" also excludes a package named "com.tcx.app". A name
	 * matching no prefix returns false.
	 */
	private static boolean isExclude(String pname) {
		
		if (pname.startsWith("com.tencent"))
			return true;
		
		if (pname.startsWith("com.qq"))
			return true;

		if (pname.startsWith("com.qihoo"))
			return true;		
		
		if (pname.startsWith("com.baidu"))
			return true;		
		
		if (pname.startsWith("com.xiaomi"))
			return true;
		
		if (pname.startsWith("com.miui"))
			return true;
		
		if (pname.startsWith("com.huawei"))
			return true;
		
		if (pname.startsWith("com.android"))
			return true;
		
		if (pname.startsWith("com.meizu"))
			return true;
		
		if (pname.startsWith("com.wandoujia"))
			return true;
		
		if (pname.startsWith("com.dragon"))
			return true;
		
		if (pname.startsWith("com.pp"))
			return true;
		
		if (pname.startsWith("com.oppo"))
			return true;
		
		if (pname.startsWith("com.bbk"))
			return true;
		
		if (pname.startsWith("com.sogou"))
			return true;
		
		if (pname.startsWith("com.sec"))
			return true;
		
		if (pname.startsWith("com.lenovo"))
			return true;
		
		if (pname.startsWith("zte.com"))
			return true;
		
		if (pname.startsWith("com.hiapk"))
			return true;
		
		if (pname.startsWith("com.yingyonghui"))
			return true;
		
		if (pname.startsWith("com.mappn"))
			return true;
		
		if (pname.startsWith("com.hiapk"))
			return true;
		
		if (pname.startsWith("cn.goapk"))
			return true;
		
		if (pname.startsWith("com.yulong"))
			return true;		
		
		if (pname.startsWith("com.coolapk"))
			return true;
		
		if (pname.startsWith("com.gionee"))
			return true;
		
		if (pname.startsWith("com.jingdong"))
			return true;
		
		if (pname.startsWith("com.sdu"))
			return true;
		
		if (pname.startsWith("com.didi"))
			return true;
		
		if (pname.startsWith("com.tc"))
			return true;
		
		if (pname.startsWith("com.netease"))
			return true;
		
		if (pname.startsWith("com.MobileTicket"))
			return true;
		
		if (pname.startsWith("com.taobao"))
			return true;	
		
		if (pname.startsWith("com.sankuai"))
			return true;
		
		if (pname.startsWith("com.ss"))
			return true;
		
		if (pname.startsWith("com.eg.android.AlipayGphone"))
			return true;
		
		if (pname.startsWith("com.sina.weibo"))
			return true;
		
		if (pname.startsWith("com.mi"))
			return true;
		
		if (pname.startsWith("com.iflytek"))
			return true;
		
		return false;
	}

}
