/* Stand-in for the Alibaba login SDK: signs the user in and out. Written for this project from its callers; not the library's code. */
package com.alibaba.sdk.android.login;

import android.app.Activity;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;

public interface LoginService {
    void showLogin(Activity activity, LoginCallback callback);

    void logout(Activity activity, LogoutCallback callback);
}
