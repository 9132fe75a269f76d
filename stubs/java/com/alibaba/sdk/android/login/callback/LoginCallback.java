/* Stand-in for the Alibaba login SDK: result of a sign-in. Written for this project from its callers; not the library's code. */
package com.alibaba.sdk.android.login.callback;

import com.alibaba.sdk.android.session.model.Session;

public interface LoginCallback {
    void onSuccess(Session session);

    void onFailure(int code, String msg);
}
