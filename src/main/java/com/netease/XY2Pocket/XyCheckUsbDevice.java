/*
 * Lists USB devices by walking /sys/bus/usb/devices and building one map per entry that has usable
 * vendor and product ids. readLineFromFile reads the first trimmed line of an attribute file or
 * returns null, and hexToInt validates the ids. The remaining attributes are copied only when
 * their files can be read.
 */
package com.netease.XY2Pocket;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class XyCheckUsbDevice {
	
	// attribute 数值读取
	public static String readLineFromFile(String filepath) {
		// Returns null for a missing file, one that can't be opened, an empty file or a failed
		// read, so callers treat all of these as an absent attribute.
		File file = new File(filepath);
		if (!file.exists())
			return null;

		BufferedReader br;
		try {
			br = new BufferedReader(new FileReader(file));
		} catch (FileNotFoundException e) {
			return null;
		}

		String s = null;
		try {
			s = br.readLine();
		} catch (IOException e) {
			// s stays null, so the reader is still closed below.
		}
		
		try {
			br.close();
		} catch (IOException e) {
		}
		
		// 空文件没有可读的行
		if (s == null)
			return null;
		
		return s.trim();		
	}	

	//c 的 strtol() 函数
	public static int hexToInt(String hex) {
		try {
			// Parse failures return Integer.MIN_VALUE, which callers catch with a < 0 test. For
			// example "18d1" parses to 6353, while "xyz" or an empty string gives MIN_VALUE.
			return Integer.valueOf(hex, 16);
		} catch (NumberFormatException e) {
			return Integer.MIN_VALUE;
		}
	}
		
	//功能：枚举手机中的 USB 设备
	//参数：
	//	[out] usbDevList：保存枚举的usb 设备信息	
	//注意：读取的文件可能被占用，需要处理；只读取以下固定信息	
	//	上面的字段
	// {"usb_vendor_id", "..."},	//设备的VID值
	// {"usb_product_id", "..."},	//设备的PID值
	// {"usb_manufacturer", "..."}, //设备商
	// {"usb_product", "..."}, //设备产品信息
	// {"usb_serial", "..."}, //设备序列号
	// {"usb_version", "..."}，	
	// {"usb_device_class", "..."},
	// {"usb_sub_class", "..."}, 
	// {"usb_device_protocol", "..."}, 
	// {"usb_bcdDevice",  "..."},
	// {"usb_bMaxPower", "..."},
	// {"usb_speed", "..."}	
	public static void enumUSBDevice(ArrayList<HashMap<String, String>> usbDevList) {
		
		File dir = new File("/sys/bus/usb/devices");
		if (!dir.exists())
			return;
		
		File[] fileExists = dir.listFiles();
		if (fileExists == null)
			return ;
		
		for (int i = 0; i < fileExists.length; i++) {
			
			String dev_name = fileExists[i].getName();
			
			//读取最基本的 VID
			String vendor_id = readLineFromFile("/sys/bus/usb/devices/" + dev_name + "/" + "idVendor");
			// Entries that have no readable idVendor file are skipped.
			if (vendor_id == null) 
				continue; //没有 VID usb 设备不存在
			
			// Only the vendor id must be exactly four characters; the product id is checked only
			// for being valid hex.
			if (vendor_id.length() != 4)
				continue;

			//读取最基本的 PID			
			String product_id = readLineFromFile("/sys/bus/usb/devices/" + dev_name + "/" + "idProduct");
			if (product_id == null) 
				continue; //没有 PID
			
			//简单验证数字合法
			if (hexToInt(vendor_id) < 0)
				continue;			
			if (hexToInt(product_id) < 0)
				continue;
			
			// Vendor and product ids are always present in each map, while every other key appears
			// only when its attribute file yields a line.
			HashMap<String, String> usbDevObj = new HashMap<String, String>();
			usbDevObj.put("usb_vendor_id", vendor_id);
			usbDevObj.put("usb_product_id", product_id);
			
			//读取 其他属性			
			String s = null;
			
			s = readLineFromFile("/sys/bus/usb/devices/" + dev_name + "/" + "manufacturer");
			if (s != null) {
				usbDevObj.put("usb_manufacturer", s);
			}
						
			s = readLineFromFile("/sys/bus/usb/devices/" + dev_name + "/" + "product");
			if (s != null) {
				usbDevObj.put("usb_product", s);
			}
			
			s = readLineFromFile("/sys/bus/usb/devices/" + dev_name + "/" + "serial");
			if (s != null) {
				usbDevObj.put("usb_serial", s);
			}
			
			s = readLineFromFile("/sys/bus/usb/devices/" + dev_name + "/" + "version");
			if (s != null) {
				usbDevObj.put("usb_version", s);
			}
			
			s = readLineFromFile("/sys/bus/usb/devices/" + dev_name + "/" + "bDeviceClass");
			if (s != null) {
				usbDevObj.put("usb_device_class", s);
			}
			
			s = readLineFromFile("/sys/bus/usb/devices/" + dev_name + "/" + "bDeviceSubClass");
			if (s != null) {
				usbDevObj.put("usb_sub_class", s);
			}
			
			s = readLineFromFile("/sys/bus/usb/devices/" + dev_name + "/" + "bDeviceProtocol");
			if (s != null) {
				usbDevObj.put("usb_device_protocol", s);
			}
			
			s = readLineFromFile("/sys/bus/usb/devices/" + dev_name + "/" + "bcdDevice");
			if (s != null) {
				usbDevObj.put("usb_bcdDevice", s);
			}
			
			s = readLineFromFile("/sys/bus/usb/devices/" + dev_name + "/" + "bMaxPower");
			if (s != null) {
				usbDevObj.put("usb_bMaxPower", s);
			}

			s = readLineFromFile("/sys/bus/usb/devices/" + dev_name + "/" + "speed");
			if (s != null) {
				usbDevObj.put("usb_speed", s);
			}

			// Maps are appended in the order listFiles returned the entries, which that call does
			// not define.
			usbDevList.add(usbDevObj);
			
		}		
	}	

}
