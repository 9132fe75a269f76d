/* Stand-in for the Alibaba trade SDK: activity results the SDK would consume; ignored here. Written for this project from its callers; not the library's code. */
package com.alibaba.nb.android.trade;

import android.content.Intent;

public class AliTradeEvent {
    private AliTradeEvent() {
    }

    public static void postEvent(int eventId, int requestCode, int resultCode, Intent data) {
    }
}
