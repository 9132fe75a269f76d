/* Stand-in for the okhttputils library: sends a form POST and reports to a Callback on the main thread. Written for this project from its callers; not the library's code. */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final String url;
    private final Map<String, String> params;

    public RequestCall(String url, Map<String, String> params) {
        this.url = url;
        this.params = new LinkedHashMap<String, String>(params);
    }

    /** Sends the request; a null callback means the reply is ignored. */
    public <T> void execute(final Callback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                form.add(e.getKey(), e.getValue());
            }
        }
        Request request = new Request.Builder().url(targetUrl(url)).post(form.build()).build();
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);

        if (callback == null) {
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
            return;
        }

        callback.onBefore(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        postError(callback, call, new IOException("HTTP status " + response.code()));
                        return;
                    }
                    postResult(callback, callback.parseNetworkResponse(response));
                } catch (Exception e) {
                    postError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Sends the request to the api.host system property's scheme, host and port when it is set. */
    private static HttpUrl targetUrl(String url) {
        HttpUrl original = HttpUrl.parse(url);
        if (original == null) {
            throw new IllegalArgumentException("Bad request URL: " + url);
        }
        // Reading the api.host system property and moving the request onto its scheme, host and
        // port happens only in this stub; okhttputils sends every request to the URL it was built
        // with.
        String apiHost = System.getProperty("api.host");
        if (apiHost == null || apiHost.isEmpty()) {
            return original;
        }
        HttpUrl host = HttpUrl.parse(apiHost);
        if (host == null) {
            throw new IllegalArgumentException("Bad api.host: " + apiHost);
        }
        return original.newBuilder()
                .scheme(host.scheme())
                .host(host.host())
                .port(host.port())
                .build();
    }

    private static <T> void postResult(final Callback<T> callback, final T result) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
                callback.onAfter();
            }
        });
    }

    private static void postError(final Callback<?> callback, final Call call, final Exception e) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
                callback.onAfter();
            }
        });
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
