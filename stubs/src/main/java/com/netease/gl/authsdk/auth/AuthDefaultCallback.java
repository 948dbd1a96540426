// Stand-in for the sign-in SDK's callback (com.netease.gl.authsdk.auth.AuthDefaultCallback): the
// sign-in service is not rebuilt.
package com.netease.gl.authsdk.auth;

import android.content.Intent;

import java.util.List;

public interface AuthDefaultCallback {
    void onChoose(List<Intent> apps);

    void onSuccess();

    void onError(int code, String message);

    void onCancel();
}
