// Stand-in for the crash hunter SDK's device-info entity (DiInfo); the SDK is not rebuilt.
package com.netease.androidcrashhandler.entity.di;

public class DiInfo {
    /** Name of the device-info file that the crash hunter keeps in its upload folder. */
    public static String sCurFileName = "di_info";
}
