/*
 * Turns a JSON order string into a WeChat pay request and sends it through one static API object
 * shared by every call. The activity given to init is kept only so register_appid can build that
 * object. Until register_appid has run, check_wx_installed reports false and pay logs instead of
 * sending.
 */
package com.netease.XY2Pocket;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static holder. init must run before register_appid, which builds the WeChat API from the stored
 * activity; pay and check_wx_installed use that API.
 */
public class WxpayUtils {
    private final static String TAG = "WxpayUtils";

    private static Activity mActivity = null;
    private static IWXAPI mApi = null;

    public static void init(Activity theActivity) {
        mActivity = theActivity;
    }

    public static void register_appid(String appid) {
        mApi = WXAPIFactory.createWXAPI(mActivity, appid);
        mApi.registerApp(appid);
    }

    public static boolean check_wx_installed() {
        return mApi != null && mApi.isWXAppInstalled();
    }

    public static void pay(String orderInfo) {
        // A null or empty order string returns without doing anything.
        if (TextUtils.isEmpty(orderInfo)) {
            return;
        }

        PayReq req = new PayReq();
        try {
            JSONObject order = new JSONObject(orderInfo);
            // Every field is read with getString, so one missing key throws JSONException and the
            // whole order is dropped before anything is sent.
            req.appId = order.getString("appid");
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.packageValue = order.getString("package");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.sign = order.getString("sign");
        } catch (JSONException e) {
            Log.e(TAG, "unreadable order: " + e.getMessage());
            return;
        }

        // A missing API and a refused send end in the same log line, and pay returns nothing
        // either way, so the caller cannot tell the two apart.
        if (mApi == null || !mApi.sendReq(req)) {
            Log.e(TAG, "wxpay request not sent");
        }
    }
}
