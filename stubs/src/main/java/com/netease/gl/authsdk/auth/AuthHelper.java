// Stand-in for the sign-in SDK's entry (com.netease.gl.authsdk.auth.AuthHelper): the sign-in
// service is not rebuilt. It hands the auth request (an ntesglauth://login VIEW intent) to the
// installed apps that answer it and reports their result.
package com.netease.gl.authsdk.auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AuthHelper {
    private static final String TAG = "AuthHelper";

    public static final int REQUEST_CODE = 10;

    public static final int ERROR_NO_AUTH_APP = 1;
    public static final int ERROR_EMPTY_PARAM = 2;
    public static final int ERROR_AUTH_FAILED = 3;

    private static Intent authIntent(String urs, String pid, String uuid, String sign, int actStatus) {
        Uri uri = new Uri.Builder().scheme("ntesglauth").authority("login")
                .appendQueryParameter("u", urs)
                .appendQueryParameter("p", pid)
                .appendQueryParameter("i", uuid)
                .appendQueryParameter("sign", sign)
                .appendQueryParameter("act", String.valueOf(actStatus))
                .build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    private static List<ResolveInfo> authApps(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    public static void login(Activity activity, String urs, String pid, String uuid, String sign, int actStatus,
                             AuthDefaultCallback cb) {
        Intent intent = authIntent(urs, pid, uuid, sign, actStatus);
        List<ResolveInfo> apps = authApps(activity, intent);
        if (apps.isEmpty()) {
            cb.onError(ERROR_NO_AUTH_APP, "未安装验证应用");
            return;
        }
        List<Intent> intents = new ArrayList<>();
        for (ResolveInfo app : apps) {
            intents.add(new Intent(intent).setClassName(app.activityInfo.packageName, app.activityInfo.name));
        }
        if (intents.size() == 1) {
            login(activity, intents.get(0), cb);
        } else {
            cb.onChoose(intents);
        }
    }

    public static void login(Activity activity, Intent intent, AuthDefaultCallback cb) {
        Log.i(TAG, "start auth app: " + intent.getComponent());
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            cb.onError(ERROR_NO_AUTH_APP, "未安装验证应用");
        }
    }

    /** Answers REQUEST_CODE only; other request codes are left to their owners. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, AuthDefaultCallback cb) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            cb.onSuccess();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            cb.onCancel();
        } else {
            cb.onError(ERROR_AUTH_FAILED, "验证失败");
        }
    }

    /** The answer is posted to the calling thread's looper, which must be prepared. */
    public static void loginInBackground(Context context, String urs, String pid, String uuid, String sign,
                                         int actStatus, final AuthOrderlyClearCallback cb) {
        final List<ErrorResult> errors = new ArrayList<>();
        if (TextUtils.isEmpty(urs) || TextUtils.isEmpty(sign)) {
            errors.add(new ErrorResult(ERROR_EMPTY_PARAM, "urs或sign为空"));
        }
        if (authApps(context, authIntent(urs, pid, uuid, sign, actStatus)).isEmpty()) {
            errors.add(new ErrorResult(ERROR_NO_AUTH_APP, "未安装验证应用"));
        }
        new Handler(Looper.myLooper()).post(() -> {
            if (errors.isEmpty()) {
                cb.onSuccess();
            } else {
                cb.onError(errors);
            }
        });
    }
}
