/*
 * Holds the package's two custom permission names as string constants, nested under permission so
 * code can refer to them by field name.
 */
package com.netease.XY2Pocket;

public final class Manifest {
    public static final class permission {
        public static final String DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION =
                "com.netease.XY2Pocket.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        public static final String ngpush =
                "com.netease.XY2Pocket.permission.ngpush";
    }
}
