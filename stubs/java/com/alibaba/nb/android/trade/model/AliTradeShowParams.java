/* Stand-in for the Alibaba trade SDK: display options for a trade page. Written for this project from its callers; not the library's code. */
package com.alibaba.nb.android.trade.model;

public class AliTradeShowParams {
    private final AliOpenType openType;
    private final boolean backUrl;

    public AliTradeShowParams(AliOpenType openType, boolean backUrl) {
        this.openType = openType;
        this.backUrl = backUrl;
    }
}
