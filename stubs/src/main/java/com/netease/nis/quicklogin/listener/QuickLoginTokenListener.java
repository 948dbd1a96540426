// Stand-in for the one-pass login SDK's listener
// (com.netease.nis.quicklogin.listener.QuickLoginTokenListener): the carrier service is not
// rebuilt.
package com.netease.nis.quicklogin.listener;

public interface QuickLoginTokenListener {
    void onGetTokenSuccess(String YDToken, String accessCode);

    void onGetTokenError(String YDToken, String msg);
}
