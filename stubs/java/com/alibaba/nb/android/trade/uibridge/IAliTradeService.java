/* Stand-in for the Alibaba trade SDK: the service that shows trade pages. Written for this project from its callers; not the library's code. */
package com.alibaba.nb.android.trade.uibridge;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.nb.android.trade.callback.AliTradeProcessCallback;
import com.alibaba.nb.android.trade.model.AliTradeShowParams;
import com.alibaba.nb.android.trade.model.AliTradeTaokeParams;

import java.util.Map;

public interface IAliTradeService {
    /** Shows the page itself; returns 0 on success, a negative code on failure. */
    int show(Activity activity, AliTradeBasePage page, AliTradeShowParams showParams,
            AliTradeTaokeParams taokeParams, Map<String, String> exParams,
            AliTradeProcessCallback callback);

    /** Shows the page in the given WebView; returns 0 on success, a negative code on failure. */
    int show(Activity activity, WebView webView, WebViewClient webViewClient, AliTradeBasePage page,
            AliTradeShowParams showParams, AliTradeTaokeParams taokeParams,
            Map<String, String> exParams, AliTradeProcessCallback callback);
}
