/* Stand-in for the Alibaba trade SDK: hands out the stand-in trade service. Written for this project from its callers; not the library's code. */
package com.alibaba.nb.android.trade;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.nb.android.trade.callback.AliTradeProcessCallback;
import com.alibaba.nb.android.trade.model.AliTradeShowParams;
import com.alibaba.nb.android.trade.model.AliTradeTaokeParams;
import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.alibaba.nb.android.trade.uibridge.IAliTradeService;

import java.util.Map;

public class AliTradeSDK {
    private static final IAliTradeService SERVICE = new StandInTradeService();

    private AliTradeSDK() {
    }

    /** The stand-in service for IAliTradeService; null for anything else. */
    public static <T> T getService(Class<T> type) {
        return type == IAliTradeService.class ? type.cast(SERVICE) : null;
    }

    /** Nothing to release in the stand-in. */
    public static void destory() {
    }

    /**
     * Opens a page's URL in the caller's WebView. Without a WebView the real trade
     * service would be needed; it is not available here, so the call fails.
     */
    private static final class StandInTradeService implements IAliTradeService {
        private static final int FAILED = -1;

        @Override
        public int show(Activity activity, AliTradeBasePage page, AliTradeShowParams showParams,
                AliTradeTaokeParams taokeParams, Map<String, String> exParams,
                AliTradeProcessCallback callback) {
            return fail(callback);
        }

        @Override
        public int show(Activity activity, WebView webView, WebViewClient webViewClient,
                AliTradeBasePage page, AliTradeShowParams showParams,
                AliTradeTaokeParams taokeParams, Map<String, String> exParams,
                AliTradeProcessCallback callback) {
            if (webView == null || page == null || page.getUrl() == null) {
                return fail(callback);
            }
            if (webViewClient != null) {
                webView.setWebViewClient(webViewClient);
            }
            webView.loadUrl(page.getUrl());
            return 0;
        }

        private static int fail(AliTradeProcessCallback callback) {
            if (callback != null) {
                callback.onFailure(FAILED, "交易服务不可用");
            }
            return FAILED;
        }
    }
}
