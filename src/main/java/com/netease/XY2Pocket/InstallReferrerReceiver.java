/*
 * Receives broadcasts and checks for the install-referrer action, but takes no action for it or
 * for any other action.
 */
package com.netease.XY2Pocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
        }
    }
}
