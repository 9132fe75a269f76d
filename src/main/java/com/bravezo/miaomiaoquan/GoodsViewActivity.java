/*
 * Opens a product page inside an embedded WebView through the Alibaba trade SDK. onCreate reads
 * the page URL, goods id and source type from the intent and sends a goodslog request without
 * waiting for a reply. It then has the trade service render the URL into the WebView as an H5
 * page, using the promotion pid from CommonUtils. Both the title-bar back arrow and the hardware
 * back key walk the WebView history before closing the activity, while the close text always
 * finishes at once.
 */
package com.bravezo.miaomiaoquan;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.nb.android.trade.AliTradeSDK;
import com.alibaba.nb.android.trade.model.AliOpenType;
import com.alibaba.nb.android.trade.model.AliTradeShowParams;
import com.alibaba.nb.android.trade.model.AliTradeTaokeParams;
import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.alibaba.nb.android.trade.uibridge.AliTradePage;
import com.alibaba.nb.android.trade.uibridge.IAliTradeService;
import com.bravezo.miaomiaoquan.base.BaseActivity;
import com.bravezo.miaomiaoquan.base.Constants;
import com.bravezo.miaomiaoquan.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class GoodsViewActivity extends BaseActivity {

    TextView mCloseView;

    String url;
    String gid,fromtype;
    WebView webView=null;

    /**
     * Extra parameters for the trade service's show call; onCreate adds the isv_code entry before
     * showing.
     */
    private Map<String, String> exParams = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_view);

        url=getIntent().getStringExtra(Constants.GOODS_URL);
        gid=getIntent().getStringExtra(Constants.GOODS_ID);
        fromtype=getIntent().getStringExtra(Constants.GOODS_FROM);

        //打LOG
        sendGoodsLog(gid,fromtype);

        webView = (WebView) findViewById(R.id.webview);
        mCloseView= (TextView) findViewById(R.id.navbar_backtext);

        ImageView rightbtn = (ImageView) findViewById(R.id.navbar_image_right);
        rightbtn.setVisibility(View.GONE);
        TextView titleText = (TextView) findViewById(R.id.navbar_title);
        ImageView btnBack = (ImageView) findViewById(R.id.navbar_image_left);
        titleText.setText("商品详情");

        //添加到activity容器
        CommonUtils.addActivity(this);

        //开启js支持
        WebSettings webSettings= webView.getSettings();
        // Enabled before the trade service loads the page, so its scripts and script-opened
        // windows work from the first load.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        exParams.put("isv_code", "appisvcode");
        IAliTradeService aliTradeService = AliTradeSDK.getService(IAliTradeService.class);

        // Promotion parameters: the pid comes from CommonUtils and the other two arguments are
        // null.
        AliTradeTaokeParams aliTradeTaokeParams = new AliTradeTaokeParams(CommonUtils.getTaoKePid(this), null,null);
        AliTradeBasePage aliTradeBasePage = new AliTradePage(url);
        // The H5 open type makes the page render in the webView that is passed to show below.
        AliTradeShowParams aliTradeShowParams = new AliTradeShowParams(AliOpenType.H5, false);
        // Renders url into webView with the page, show and promotion parameters; results go to
        // AliTradeCallback.
        aliTradeService.show(this, webView, null, aliTradeBasePage, aliTradeShowParams,
                aliTradeTaokeParams, exParams, new AliTradeCallback(this));

        //后退
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //webview可以后退
                if(webView!=null&&webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
            }
        });

        //关闭
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close skips web history and finishes immediately.
                finish();
            }
        });

    }

    /**
     * Fire-and-forget view log: posts goodslog with the user id, goods id, source type and a
     * seconds timestamp, passes no callback, and ignores any exception, so logging cannot stop the
     * page from opening.
     */
    public void sendGoodsLog( String gid, String fromtype){

        try{
            HashMap<String,String> map = CommonUtils.getUpHashMap();
            map.put("action","goodslog");
            map.put("module",Constants.MODULE_GOODS);
            map.put("uid", CommonUtils.getTaoUid(this));
            // Milliseconds divided by 1000 give whole seconds, e.g. 12345 ms becomes 12.
            map.put("ctime", "" + (System.currentTimeMillis() / 1000));
            map.put("gid", gid);
            map.put("fromtype", fromtype);

            OkHttpUtils.post()
                    .url(Constants.HOST_URL)
                    .params(map)
                    .build()
                    .execute(null);
        }catch (Exception e){
            //ignore
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back with web history goes back and consumes the key by returning true; any other key,
        // or back with no history, gets the default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK&&webView.canGoBack()){
            webView.goBack();
        }else{
            ret=super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //从activity容器中剔除
        CommonUtils.removeActivity(this);
    }
}
