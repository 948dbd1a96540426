/*
 * Collects CPU details into a caller-supplied map. enumCpuInfo picks a CPU family from the os.arch
 * property and the build's primary ABI, stores it under cpu_type, then passes the same map to the
 * ARM or x86 reader. Each reader scans /proc/cpuinfo line by line and asks valueForKey whether the
 * line holds one of its fixed keys. A key seen on several lines, such as processor on a multi-core
 * device, keeps the value from the last line read.
 */
package com.netease.XY2Pocket;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XyCheckCpu {

	
	// 功能：枚举CPU信息
	// 参数：
	// [out] cpuObj 用于保存枚举到的cpu信息
	// 返回值：无
	// 举例：
	// HashMap<String, String> cpuObj = new HashMap<String, String>();
	// XyCheckCpu.enumCpuInfo(cpuObj);
	public static void enumCpuInfo(HashMap<String, String> cpuObj) {

		String arch_name = System.getProperty("os.arch", "undefined").toUpperCase(Locale.ENGLISH);		
		if (arch_name == null)
			return;
		
		String cpu_abi = Build.CPU_ABI.toUpperCase(Locale.ENGLISH);
		if (cpu_abi == null)
			return;
			
		// ARM is tested first, so an ABI of arm64-v8a, uppercased to ARM64-V8A, lands here. When
		// neither branch matches, the map gets no cpu_type and nothing else.
		if (arch_name.equals("AARCH64") 
				|| cpu_abi.startsWith("ARM")
				|| arch_name.equals("ARM")) {
			cpuObj.put("cpu_type", "arm");
			enumArmCpuInfo(cpuObj);
		} else if (arch_name.equals("I686")
				|| arch_name.equals("X86_64")
				|| cpu_abi.startsWith("X86")) {
			cpuObj.put("cpu_type", "x86");
			enumX86CpuInfo(cpuObj);
		} else {			
			return;
		}		
	}
	

	//枚举手机CPU信息，针对ARM CPU
	private static void enumArmCpuInfo(HashMap<String, String> cpuObj) {
		
		File cpuInfo = new File("/proc/cpuinfo");
		if (!cpuInfo.exists())
			return;

		BufferedReader br;
		try {
			br = new BufferedReader(new FileReader(cpuInfo));
		} catch (FileNotFoundException e) {
			return;
		}

		while (true) {			
			try {
				String line = br.readLine();
				if (line == null)
					break;
				
				String k = null;
				
				// Every key is tried against every line. Since valueForKey must match from the
				// start of the line, "MSM Hardware\t: x" fills only msm_hardware, not hardware.
				if ( ( k = valueForKey(line, "processor") ) != null) {
					cpuObj.put("processor", k);
				}	
				
				if ( ( k = valueForKey(line, "Chip name") ) != null) {
					cpuObj.put("chip_name", k);
				}				
				if ( ( k = valueForKey(line, "Hardware") ) != null) {
					cpuObj.put("hardware", k);
				}			
				if ( ( k = valueForKey(line, "MSM Hardware") ) != null) {
					cpuObj.put("msm_hardware", k);
				}				
				if ( ( k = valueForKey(line, "CPU implementer") ) != null) {
					cpuObj.put("cpu_implementer", k);
					try {
						// For "0x41", stripping the prefix leaves "41", base-16 parsing gives 65,
						// and decodeARMImplementer names it. An unparsable value keeps
						// cpu_implementer but sets no implementer_name.
						int a = Integer.parseInt(k.replaceAll("^0[x|X]", ""), 16);
						cpuObj.put("implementer_name", decodeARMImplementer(a));
					} catch (NumberFormatException e) {
					}
				}				
				if ( ( k = valueForKey(line, "CPU architecture") ) != null) {
					cpuObj.put("cpu_architecture", k);
				}				
				if ( ( k = valueForKey(line, "CPU variant") ) != null) {
					cpuObj.put("cpu_variant", k);
				}				
				if ( ( k = valueForKey(line, "CPU part") ) != null) {
					cpuObj.put("cpu_part", k);
				}				
				if ( ( k = valueForKey(line, "CPU revision") ) != null) {
					cpuObj.put("cpu_revision", k);
				}

			} catch (IOException e) {
				// A read error ends the scan but still reaches close, keeping what was gathered so
				// far.
				break;
			}
		}

		try {
			br.close();
		} catch (IOException e) {
		}				
	}
	
	//枚举手机CPU信息，针对x86 CPU
	private static void enumX86CpuInfo(HashMap<String, String> cpuObj) {
		
		File cpuInfo = new File("/proc/cpuinfo");
		if (!cpuInfo.exists())
			return;

		BufferedReader br;
		try {
			br = new BufferedReader(new FileReader(cpuInfo));
		} catch (FileNotFoundException e) {
			return;
		}

		while (true) {			
			try {
				String line = br.readLine();
				if (line == null)
					break;
				
				String k = null;
				
				if ( ( k = valueForKey(line, "vendor_id") ) != null) {
					cpuObj.put("vendor_id", k);
				}				
				if ( ( k = valueForKey(line, "model name") ) != null) {
					cpuObj.put("model_name", k);
				}			
				if ( ( k = valueForKey(line, "cpu family") ) != null) {
					cpuObj.put("cpu_family", k);
				}				
				// A "model name\t: ..." line fails this whole-line pattern, so model and
				// model_name stay separate.
				if ( ( k = valueForKey(line, "model") ) != null) {
					cpuObj.put("model", k);
				}				
				if ( ( k = valueForKey(line, "stepping") ) != null) {
					cpuObj.put("stepping", k);
				}				
				if ( ( k = valueForKey(line, "processor") ) != null) {
					cpuObj.put("processor", k);
				}				
				if ( ( k = valueForKey(line, "cpu cores") ) != null) {
					cpuObj.put("cpu_cores", k);
				}
			} catch (IOException e) {
				break;
			}
		}
		
		try {
			br.close();
		} catch (IOException e) {
		}			
	}
	

	private static String valueForKey(String line, String key) {
		
		// The key is matched case-insensitively, then any number of tabs, a colon and exactly one
		// space. For "processor\t: 3" the group is "3", while a line with a space before the colon
		// gives null.
		String regex = "(?i)" + key + "\t*: (.*)";
        
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(line);
        if (matcher.matches()) {
            return matcher.group(1).trim();
        }
        
        return null;
	}
	

	/**
	 * Unlisted ids fall to a formatted string, so 0x99 yields "Unknown Vendor (id = 0x99)" and the
	 * result is never null.
	 */
	private static String decodeARMImplementer(int implementer) {
		
		switch (implementer) {
		case 0x41:
			return "ARM";
		case 0x42:
			return "Broadcom";
		case 0x43:
			return "Cavium";
		case 0x44:
			return "DEC";
		case 0x4D:
			return "Freescale";
		case 0x4E:
			return "nVIDIA";
		case 0x50:
			return "AppliedMicro";
		case 0x51:
			return "Qualcomm";
		case 0x53:
			return "Samsung";
		case 0x56:
			return "Marvell";
		case 0x69:
			return "Intel";
		case 0x48:
			return "HiSilicon";
		case 0x73:
			return "Unisoc";
		default:
			return String.format("Unknown Vendor (id = 0x%02X)", implementer);
		}
	}

}
