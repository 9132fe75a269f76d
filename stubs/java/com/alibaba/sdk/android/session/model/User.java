/* Stand-in for the Alibaba login SDK: the signed-in user's public profile. Written for this project from its callers; not the library's code. */
package com.alibaba.sdk.android.session.model;

public class User {
    public String id;
    public String nick;
    public String avatarUrl;

    public User() {
    }
}
