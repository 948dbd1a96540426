/*
 * Guesses whether the device is rooted by probing for superuser packages and su binaries.
 * checkRootedDevice checks one file, then four package names, then seven more file paths. It
 * returns true on the first hit and false only when every probe misses.
 */
package com.netease.XY2Pocket;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public class XyCheckRoot {
	
	/**
	 * Casts the application-level context to Application, the type that checkRootedDevice and
	 * isPackageInstalled expect.
	 */
	public static Application getCurApplication(Context context) {
		return (Application) context
				.getApplicationContext();
	}
	
	//判断App中是否存在对应的 package name
	private static boolean isPackageInstalled(Application app, String packageName)
    {
        // A null application or package manager counts as not installed, so those probes simply
        // miss.
        if (app == null)
        	return false;
        
        PackageManager pm = app.getPackageManager();
        if (pm == null)
        	return false;
        
        try {
			// Found means installed; NameNotFoundException or any other exception is swallowed and
			// answers false.
			pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			return true;
		} catch(Throwable t) {
		}
        
        return false;
    }		
	
	//判断指定文件是否存在
	private static boolean isFileExists(String path){
		File f = new File(path);
		if (f.exists()) {
			return true;
		} else {
			return false;
		}
	}

	//检查ROOT信息，但不能绝对判断设备已经ROOT
	//参数：app : Application 应用对象	
	//返回值：  true ： 可能已经ROOT ； false : 没有ROOT
	public static boolean checkRootedDevice(Application app){
				
		// The first match ends the method, so later paths and packages are never checked.
		if (isFileExists("/system/app/Superuser.apk")) {
			return true;
		}
		
		if ( isPackageInstalled(app, "com.noshufou.android.su") ) {
			return true;
		}
		
		if ( isPackageInstalled(app, "com.thirdparty.superuser") ) {
			return true;
		}
		
		if ( isPackageInstalled(app, "eu.chainfire.supersu") ) {
			return true;
		}		
		if ( isPackageInstalled(app, "com.koushikdutta.superuser") ) {
			return true;
		}

        if (isFileExists("/system/bin/su")) {
			return true;
		}       
        if (isFileExists("/system/xbin/su")) {
			return true;
		}        
        if (isFileExists("/sbin/su")) {
			return true;
		}        
        if (isFileExists("/system/su")) {
			return true;
		}        
        if (isFileExists("/system/bin/.ext/.su")) {
			return true;
		}
        if (isFileExists("/system/usr/we-need-root/su-backup")) {
			return true;
		}        
        if (isFileExists("/system/xbin/mu")) {
			return true;
		}        
    
        return false;
	}	
}
