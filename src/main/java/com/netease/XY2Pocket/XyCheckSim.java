/*
 * Reports whether any SIM slot is ready by calling slot-indexed TelephonyManager methods through
 * reflection, so a method absent from a given build fails softly. getSimState first asks for the
 * slot count, then queries each slot. The two helpers turn the reflective result, or its failure,
 * into an int.
 */
package com.netease.XY2Pocket;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class XyCheckSim {
	
	//获取SIM卡状态
	//sim card state根据返回值需要映射成下面的值
	//	SimStateUnknow 		-1
	//	SimStateAbsent 		1
	//	SimStatePinRequired 	2
	//	SimStatePukRequired 	3
	//	SimStateNetworkLocked 	4
	//	SimStateReady 		5	
	//参数  app : Application 对象
	//返回值  SIM卡的状态： 见上面修改的值
	public static int getSimState(Application app){
		
		if (app == null)
			return -1;
				
		TelephonyManager telephonyManager = (TelephonyManager) app
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null)
			return -2; 	// sim state unknow
		
		// A negative count, meaning the reflective call failed, is lumped together with zero slots
		// into -3.
		int simCardCount = getDualSimInt_NoParam(telephonyManager, "getSimCount");
		if (simCardCount <= 0)
			return -3; 	// sim state unknow
				
		// For each slot the three method names are tried in order, each only while the previous
		// one returned a negative error code. The first slot reporting SIM_STATE_READY ends the
		// loop. Any other state is discarded, so a device with two absent SIMs ends at -4.
		for (int i = 0; i < simCardCount; i++) {

			int simState = getDualSimInt_IntSlotID(telephonyManager,
					"getSimState", i);
			if (simState < 0)
				simState = getDualSimInt_IntSlotID(telephonyManager,
						"getSimStateDs", i);
			if (simState < 0)
				simState = getDualSimInt_IntSlotID(telephonyManager,
						"getSimStateGemini", i);
			
			if (simState == TelephonyManager.SIM_STATE_READY)
				return  TelephonyManager.SIM_STATE_READY;
		}
		return -4; // sim state unknow
	}
	
	//反射调用双卡机函数   int f(int) 类型
	private static int getDualSimInt_IntSlotID(TelephonyManager localTelephonyManager,
            String methodName, int slotID)
    {
        try
        {
            // Looks up a public method taking one int on the runtime class of the manager, so a
            // subclass method is found too. A non-null result is parsed from its string form and
            // null gives -1. The four reflective failures map to -2 through -5, all below every
            // real SIM state.
            Class[] params = { Integer.TYPE };
            Object[] values = { Integer.valueOf(slotID) };
            Class c = Class.forName(localTelephonyManager.getClass().getName());
            Method m = c.getMethod(methodName, params);
            Object result = m.invoke(localTelephonyManager, values);
            
            if (result != null)
            	return Integer.parseInt(result.toString());
            
            return -1;
        }
        catch (InvocationTargetException e) {
            return -2;
        }
        catch (NoSuchMethodException e) {
            return -3;
        }
        catch (IllegalAccessException e) {
            return -4;
        }
        catch (ClassNotFoundException e) {
            return -5;
        }
    }
	
	//反射调用双卡机    int f() 类型
	 private static int getDualSimInt_NoParam(TelephonyManager localTelephonyManager,
	            String methodName)
	    {
	        try
	        {
	            // Same scheme with no arguments, used for getSimCount.
	            Class[] params = { };
	            Object[] values = { };
	            Class c = Class.forName(localTelephonyManager.getClass().getName());
	            Method m = c.getMethod(methodName, params);
	            Object result = m.invoke(localTelephonyManager, values);
	            
	            if (result != null)
	            	return Integer.parseInt(result.toString());
	            
	            return -1;
	        }
	        catch (InvocationTargetException e) {
	            return -2;
	        }
	        catch (NoSuchMethodException e) {
	            return -3;
	        }
	        catch (IllegalAccessException e) {
	            return -4;
	        }
	        catch (ClassNotFoundException e) {
	            return -5;
	        }
	    }	

}
