/* Stand-in for the Alibaba trade SDK: told when a trade page cannot be shown. Written for this project from its callers; not the library's code. */
package com.alibaba.nb.android.trade.callback;

public interface AliTradeProcessCallback {
    void onFailure(int code, String msg);
}
