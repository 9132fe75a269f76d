/* Stand-in for the Alibaba trade SDK: the user's shopping cart page. Written for this project from its callers; not the library's code. */
package com.alibaba.nb.android.trade.uibridge;

public class AliTradeMyCartsPage extends AliTradeBasePage {
    public AliTradeMyCartsPage() {
    }
}
