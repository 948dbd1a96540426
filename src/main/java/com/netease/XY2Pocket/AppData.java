/*
 * Holds a package name and version name pair, with a toString that quotes both fields.
 */
package com.netease.XY2Pocket;

class AppData {
    public String packageName;
    public String versionName;

    @Override
    public String toString() {
        return "AppData{" +
                "packageName='" + packageName + '\'' +
                ", versionName='" + versionName + '\'' +
                '}';
    }
}
