package com.netease.XY2Pocket;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The answer of PayTask.payV2: its "resultStatus", "result" and "memo" entries.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * The trade_no inside result's alipay_trade_app_pay_response, or "" when there is none or the
     * result can't be read.
     */
    public String getTradeNo() {
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        try {
            JSONObject response = new JSONObject(result).optJSONObject("alipay_trade_app_pay_response");
            return response == null ? "" : response.optString("trade_no", "");
        } catch (JSONException e) {
            return "";
        }
    }
}
