// Stand-in for Alipay's client SDK (com.alipay.sdk.app.PayTask): Alipay's payment service is not
// rebuilt and may not be reached here, so payV2 answers unpaid ("6001", empty "result") unless a
// test has set the next answer with answerNext.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String TAG = "PayTask";
    private static final String VERSION = "stand-in-1.0";

    private static Map<String, String> sNextAnswer = null;

    public PayTask(Activity activity) {
    }

    /** Sets the answer of the next payV2 call only (for tests). */
    public static synchronized void answerNext(String resultStatus, String result, String memo) {
        sNextAnswer = answer(resultStatus, result, memo);
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.i(TAG, "payV2: " + orderInfo);
        synchronized (PayTask.class) {
            Map<String, String> next = sNextAnswer;
            sNextAnswer = null;
            if (next != null) {
                return next;
            }
        }
        return answer("6001", "", "no Alipay here");
    }

    public String getVersion() {
        return VERSION;
    }

    private static Map<String, String> answer(String resultStatus, String result, String memo) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", resultStatus);
        map.put("result", result);
        map.put("memo", memo);
        return map;
    }
}
