// Stand-in for the one-pass login SDK's listener
// (com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener): the carrier service is not
// rebuilt.
package com.netease.nis.quicklogin.listener;

public interface QuickLoginPreMobileListener {
    void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

    void onGetMobileNumberError(String YDToken, String msg);
}
