/* Stand-in for the Alibaba login SDK: hands out the stand-in login service. Written for this project from its callers; not the library's code. */
package com.alibaba.sdk.android;

import android.app.Activity;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;

public class AlibabaSDK {
    private static final LoginService SERVICE = new StandInLoginService();
    private static Session handedOver;

    private AlibabaSDK() {
    }

    /** The stand-in service for LoginService; null for anything else. */
    public static <T> T getService(Class<T> type) {
        return type == LoginService.class ? type.cast(SERVICE) : null;
    }

    /** Used only by tests: the next showLogin signs in with this session. */
    public static synchronized void handOverSession(Session session) {
        handedOver = session;
    }

    private static synchronized Session takeSession() {
        Session s = handedOver;
        handedOver = null;
        return s;
    }

    /** Signs in only with a handed-over session; otherwise the login counts as cancelled. */
    private static final class StandInLoginService implements LoginService {
        @Override
        public void showLogin(Activity activity, LoginCallback callback) {
            Session session = takeSession();
            if (callback == null) {
                return;
            }
            if (session != null) {
                callback.onSuccess(session);
            } else {
                callback.onFailure(10003, "用户取消");
            }
        }

        @Override
        public void logout(Activity activity, LogoutCallback callback) {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }
}
