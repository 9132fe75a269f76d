/* Stand-in for the okhttputils library: entry point holding one shared OkHttpClient. Written for this project from its callers; not the library's code. */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();

    private final OkHttpClient client = new OkHttpClient();

    private OkHttpUtils() {
    }

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    /** Starts a form POST request. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** The client every request goes through. */
    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
