/* Stand-in for the okhttputils library: the callback a request reports to. Written for this project from its callers; not the library's code. */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Called on the calling thread just before the request is sent. */
    public void onBefore(Request request) {
    }

    /** Called on the main thread after onResponse or onError. */
    public void onAfter() {
    }

    /** Called on the network thread for a 2xx reply; its result goes to onResponse. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
