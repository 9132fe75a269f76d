/*
 * Trade-process callback that shows each failure's message as a short toast in the context given
 * to its constructor. The failure code is not shown to the user.
 */
package com.bravezo.miaomiaoquan;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.nb.android.trade.callback.AliTradeProcessCallback;

/**
 * Tells the user what the trade SDK answered.
 */
public class AliTradeCallback implements AliTradeProcessCallback {
    private Context context;

    public AliTradeCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(int code, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
