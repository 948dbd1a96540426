/*
 * Runs an AuthHelper background login on its own thread, passing the stored account fields,
 * activation status and callback through unchanged. Looper.prepare gives the thread a message
 * queue so that Handlers made on it work, and Looper.loop then blocks to serve that queue, so run
 * returns only if the looper is quit.
 */
package com.netease.XY2Pocket;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.netease.gl.authsdk.auth.AuthHelper;
import com.netease.gl.authsdk.auth.AuthOrderlyClearCallback;

class JJLAndGLConfirmThread extends Thread {
    private String pid;
    private String uuid;
    private String urs;
    private String sign;
    private int activationStatus;
    private Context context;
    private AuthOrderlyClearCallback mLoginCallback;

    JJLAndGLConfirmThread(
        String pid_, String uuid_, String urs_, String sign_, int actStatus,
        AuthOrderlyClearCallback loginCallback, Context ctx)
    {
        urs = urs_;
        pid = pid_;
        uuid = uuid_;

        sign = sign_;
        activationStatus = actStatus;
        mLoginCallback = loginCallback;
        context = ctx;
    }

    @Override
    public void run() {
        Looper.prepare();

        // Logs pid, uuid and status only; urs and sign are left out of the log.
        Log.i("NeoX", String.format("jjl confirm thread run: pid=%s, uuid=%s," +
            "actStatus=%s", pid, uuid, activationStatus));

        AuthHelper.loginInBackground(context, urs,  pid , uuid, sign, activationStatus, mLoginCallback);

        Looper.loop();
    }
}
