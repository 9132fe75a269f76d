/* Stand-in for the Alibaba trade SDK: affiliate (taoke) ids attached to a trade page. Written for this project from its callers; not the library's code. */
package com.alibaba.nb.android.trade.model;

public class AliTradeTaokeParams {
    public String pid;
    public String unionId;
    public String subPid;

    public AliTradeTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
        this.unionId = unionId;
        this.subPid = subPid;
    }
}
