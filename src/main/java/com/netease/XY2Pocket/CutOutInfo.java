/*
 * Plain holder for a cutout flag and four safe-area insets, each -1 until set.
 */
package com.netease.XY2Pocket;

/**
 * 本地保存，刘海屏信息的类
 */
class CutOutInfo {
    public boolean mIsCutOut = false;
    public int mSafeAreaLeft = -1;
    public int mSafeAreaRight = -1;
    public int mSafeAreaTop = -1;
    public int mSafeAreaBottom = -1;
}
