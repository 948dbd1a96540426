// Stand-in for the sign-in SDK's error entry (com.netease.gl.authsdk.auth.ErrorResult): the sign-in
// service is not rebuilt.
package com.netease.gl.authsdk.auth;

public class ErrorResult {
    private final int code;
    private final String message;

    public ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
