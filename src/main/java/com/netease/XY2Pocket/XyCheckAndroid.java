package com.netease.XY2Pocket;

import android.os.Build;

import java.util.HashMap;

public class XyCheckAndroid {
    //功能：枚举 Android 系统信息
    //参数：
    //	[out] androidObj : <key,value> 序列
    //返回值：无
    //结果：   androidObj 保存【key,value】, 取自 android.os.Build
    //		{"android_release", "..."}：系统版本，如 "15"
    //		{"android_sdk_int", "..."}：SDK 级别，如 "35"
    //		{"android_brand"/"android_manufacturer"/"android_model"/"android_device"/
    //		 "android_product"/"android_hardware"/"android_board"/"android_fingerprint", "..."}
    // The android_ prefix keeps these apart from XyCheckCpu's "hardware" and "model", which share
    // the same map in Client.getXyCheckInfo.
    public static void enumAndroidInfo(HashMap<String, String> androidObj) {
        androidObj.put("android_release", Build.VERSION.RELEASE);
        androidObj.put("android_sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        androidObj.put("android_brand", Build.BRAND);
        androidObj.put("android_manufacturer", Build.MANUFACTURER);
        androidObj.put("android_model", Build.MODEL);
        androidObj.put("android_device", Build.DEVICE);
        androidObj.put("android_product", Build.PRODUCT);
        androidObj.put("android_hardware", Build.HARDWARE);
        androidObj.put("android_board", Build.BOARD);
        androidObj.put("android_fingerprint", Build.FINGERPRINT);
    }
}
