/* Stand-in for the Alibaba trade SDK: a page the trade service can show. Written for this project from its callers; not the library's code. */
package com.alibaba.nb.android.trade.uibridge;

public abstract class AliTradeBasePage {
    /** The page's web address, or null when it has none. */
    public String getUrl() {
        return null;
    }
}
