/* Stand-in for the Alibaba login SDK: a signed-in session. Written for this project from its callers; not the library's code. */
package com.alibaba.sdk.android.session.model;

public class Session {
    private final String userId;
    private final String authorizationCode;
    private final long loginTime;
    private final User user;

    public Session(String userId, String authorizationCode, long loginTime, User user) {
        this.userId = userId;
        this.authorizationCode = authorizationCode;
        this.loginTime = loginTime;
        this.user = user;
    }

    public String getUserId() {
        return userId;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public User getUser() {
        return user;
    }
}
