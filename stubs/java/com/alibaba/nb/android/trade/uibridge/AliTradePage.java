/* Stand-in for the Alibaba trade SDK: a trade page given by its URL. Written for this project from its callers; not the library's code. */
package com.alibaba.nb.android.trade.uibridge;

public class AliTradePage extends AliTradeBasePage {
    public final String url;

    public AliTradePage(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
