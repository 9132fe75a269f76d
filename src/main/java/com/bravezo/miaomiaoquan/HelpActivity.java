/*
 * Loads a web page into the activity_web layout under a title bar, taking the page and the title
 * from the intent's "url" and "title" extras. A blank or missing url falls back to the help URL
 * stored in preferences, or Constants.HELPCENTER when none is stored. A blank title falls back to
 * 使用帮助. ShareBannerActivity extends this class and builds on the title bar set up here.
 */
package com.bravezo.miaomiaoquan;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravezo.miaomiaoquan.base.BaseActivity;
import com.bravezo.miaomiaoquan.base.Constants;
import com.bravezo.miaomiaoquan.utils.CommonUtils;
import com.bravezo.miaomiaoquan.utils.SPUtils;

/**
 * A titled web page: the "url" and "title" extras, by default the help page.
 */
public class HelpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        CommonUtils.addActivity(this);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        if (CommonUtils.stringIsEmpty(url)) {
            url = (String) SPUtils.get(this, Constants.HELP_URL, Constants.HELPCENTER);
        }
        CommonUtils.handleTitleBarRightGone(this, CommonUtils.stringIsEmpty(title) ? "使用帮助" : title);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.removeActivity(this);
    }
}
