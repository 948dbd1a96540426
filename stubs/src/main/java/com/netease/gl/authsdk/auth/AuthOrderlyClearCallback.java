// Stand-in for the sign-in SDK's background callback
// (com.netease.gl.authsdk.auth.AuthOrderlyClearCallback): the sign-in service is not rebuilt.
package com.netease.gl.authsdk.auth;

import android.content.Intent;

import java.util.List;

public interface AuthOrderlyClearCallback {
    void onChoose(List<Intent> apps);

    void onSuccess();

    void onError(List<ErrorResult> errors);

    void onCancel();
}
