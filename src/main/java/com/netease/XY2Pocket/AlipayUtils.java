/*
 * Starts Alipay payments from an order string on a new background thread and reports the result to
 * native code through NativeInterface. The reply carries the result status, plus the trade number
 * only when the status is "9000". init must run first, since both pay and getSDKVersion build a
 * PayTask from the stored activity.
 */
package com.netease.XY2Pocket;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.netease.neox.NativeInterface;

import java.util.Map;

public class AlipayUtils {
    private final static String TAG = "AlipayUtils";

    /**
     * Shared by pay and getSDKVersion; it stays null until init is called.
     */
    private static Activity mActivity = null;

    public static void init(Activity theActivity) {
        mActivity = theActivity;
    }

    public static void pay(final String orderInfo) {
        // An empty or null order is dropped without any reply to native code.
        if (TextUtils.isEmpty(orderInfo)) {
            return;
        }

        class PayThread implements Runnable {
            private final static String TAG = "PayThread";
            private String mOrderInfo;

            public PayThread(String orderInfo) {
                mOrderInfo = orderInfo;
            }

            @Override
            public void run() {
                boolean isShowScheme = true;

                PayTask payTask = new PayTask(mActivity);
                // The payment call runs on the thread started below, so the caller of pay returns
                // at once.
                Map<String, String> result = payTask.payV2(mOrderInfo, isShowScheme);
                final PayResult pResult = new PayResult(result);
                String resultStatus = pResult.getResultStatus();
                // Only status "9000" forwards the trade number; every other status replies with an
                // empty string.
                if (TextUtils.equals(resultStatus, "9000")) {
                    NativeInterface.NativeOnAlipayPayReply(resultStatus, pResult.getTradeNo());
                } else {
                    NativeInterface.NativeOnAlipayPayReply(resultStatus, "");
                }
            }
        }

        Thread payThread = new Thread(new PayThread(orderInfo));
        payThread.start();
    }

    public static String getSDKVersion() {
        PayTask payTask = new PayTask(mActivity);
        return payTask.getVersion();
    }
}
