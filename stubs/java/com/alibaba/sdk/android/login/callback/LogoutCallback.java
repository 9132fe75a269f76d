/* Stand-in for the Alibaba login SDK: result of a sign-out. Written for this project from its callers; not the library's code. */
package com.alibaba.sdk.android.login.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
