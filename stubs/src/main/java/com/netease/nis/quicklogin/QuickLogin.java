// Stand-in for the one-pass login SDK (com.netease.nis.quicklogin.QuickLogin): the carrier service
// is not rebuilt. The number comes from the device's SIM (TelephonyManager); tokens and access
// codes are random.
package com.netease.nis.quicklogin;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.UUID;

public class QuickLogin {
    private static final String TAG = "QuickLogin";
    private static final QuickLogin sInstance = new QuickLogin();

    private Context mContext;
    private boolean mPrefetched = false;

    public static QuickLogin getInstance() {
        return sInstance;
    }

    public void init(Context context, String appId) {
        Log.i(TAG, "init: " + appId);
        mContext = context;
        mPrefetched = false;
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        String token = UUID.randomUUID().toString();
        mPrefetched = false;
        if (mContext == null) {
            listener.onGetMobileNumberError(token, "not initialized");
            return;
        }
        String number;
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                listener.onGetMobileNumberError(token, "SIM not ready");
                return;
            }
            number = tm.getLine1Number();
        } catch (SecurityException e) {
            listener.onGetMobileNumberError(token, "no phone permission");
            return;
        }
        if (TextUtils.isEmpty(number)) {
            listener.onGetMobileNumberError(token, "no line number");
            return;
        }
        mPrefetched = true;
        listener.onGetMobileNumberSuccess(token, mask(number));
    }

    public void onePass(QuickLoginTokenListener listener) {
        String token = UUID.randomUUID().toString();
        if (mPrefetched) {
            listener.onGetTokenSuccess(token, UUID.randomUUID().toString());
        } else {
            listener.onGetTokenError(token, "no prefetched number");
        }
    }

    // 13800138000 -> 138****8000
    private static String mask(String number) {
        if (number.length() < 8) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }
}
