/* Stand-in for the Alibaba trade SDK: how a trade page is opened. Written for this project from its callers; not the library's code. */
package com.alibaba.nb.android.trade.model;

public enum AliOpenType {
    Auto, Native, H5
}
