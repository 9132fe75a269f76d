/* Stand-in for the Alibaba trade SDK: the user's order list page. Written for this project from its callers; not the library's code. */
package com.alibaba.nb.android.trade.uibridge;

public class AliTradeMyOrdersPage extends AliTradeBasePage {
    public final int orderType;
    public final boolean isAllOrder;

    public AliTradeMyOrdersPage(int orderType, boolean isAllOrder) {
        this.orderType = orderType;
        this.isAllOrder = isAllOrder;
    }
}
