/*
 * Shows a coupon page for one goods item inside an embedded WebView and lets the user move on to
 * the goods view. onCreate reads four intent extras, posts a log request for the goods id and
 * source without waiting for a reply, then asks the trade service to draw the coupon URL into the
 * WebView in H5 mode. The buy button forwards the goods extras to GoodsViewActivity and closes
 * this screen. Both the title-bar left button and the back key step back through the WebView
 * history before leaving.
 */
package com.bravezo.miaomiaoquan;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.nb.android.trade.AliTradeEvent;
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

public class QuanActivity extends BaseActivity{
	WebView webView = null;
	String url;
	String goodsurl;
	/**
	 * Kept from the intent so the buy button can pass them on to the goods view unchanged.
	 */
	String gid,fromtype;
	
	/**
	 * Overlay areas whose clicks are absorbed by the empty mClickListener.
	 */
	RelativeLayout mTopLayout,mBlocklayout,mBottomLayout;
	TextView mQuanBtn;
	private Map<String, String> exParams = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quan);
		// getStringExtra gives null for an absent extra, and such a null is passed along as is.
		url = getIntent().getStringExtra(Constants.QUAN_URL);
		goodsurl  = getIntent().getStringExtra(Constants.GOODS_URL);
		gid = getIntent().getStringExtra(Constants.GOODS_ID);
		fromtype = getIntent().getStringExtra(Constants.GOODS_FROM);
		
		// Runs before the page is loaded.
		sendQuanLog(gid,fromtype);
		
		webView = (WebView) findViewById(R.id.webview);
		
		mTopLayout = (RelativeLayout) findViewById(R.id.quan_layouttop);
		mBlocklayout = (RelativeLayout) findViewById(R.id.quan_layoutblock);
		mBottomLayout = (RelativeLayout) findViewById(R.id.quan_bottomblock);
		mQuanBtn = (TextView) findViewById(R.id.quan_buybtn);
		mQuanBtn.setOnClickListener(mBuyClickListener);
		mTopLayout.setOnClickListener(mClickListener);
		mBlocklayout.setOnClickListener(mClickListener);
		mBottomLayout.setOnClickListener(mClickListener);
		initTitle();
		// Paired with CommonUtils.removeActivity in onDestroy.
		CommonUtils.addActivity(this);
		
		// JavaScript and script-opened windows are enabled before the trade service loads its page
		// into this WebView.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		exParams.put("isv_code", "appisvcode");
		IAliTradeService aliTradeService = AliTradeSDK
				.getService(IAliTradeService.class);
		/**
		 * taokeParams：淘客参数AliTradeTaokeParams(附加参数)。开发者要自行构造AliTradeTaokeParams
		 * 如果需要跟踪订单的点击/下单等效果，必须设置这个参数。 taokeParams为null，则不支持联盟打点
		 *
		 */
		AliTradeTaokeParams aliTradeTaokeParams = new AliTradeTaokeParams(CommonUtils.getTaoKePid(this), null, null);
		AliTradeBasePage aliTradeBasePage = new AliTradePage(url);
		AliTradeShowParams aliTradeShowParams = new AliTradeShowParams(AliOpenType.H5, false);
		// Passes this activity's WebView, so the trade page for url is drawn into it. The taoke
		// params carry the pid from CommonUtils.getTaoKePid.
		aliTradeService.show(this, webView, null, aliTradeBasePage, aliTradeShowParams, aliTradeTaokeParams, exParams, new AliTradeCallback(this));
	}
	
	// 拦截页面区域的点击，不做任何处理
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};
	
	private View.OnClickListener mBuyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Explicit intent to GoodsViewActivity carrying the same three extras. finish() drops
			// the coupon page, so going back from the goods view skips it.
			Intent it = new Intent();
			it.putExtra(Constants.GOODS_URL, goodsurl);
			it.putExtra(Constants.GOODS_ID, gid);
			it.putExtra(Constants.GOODS_FROM, fromtype);
			it.setClass(QuanActivity.this, GoodsViewActivity.class);
			startActivity(it);
			finish();
		}
	};
	public void initTitle(){
		TextView titleText = (TextView) findViewById(R.id.navbar_title);
		titleText.setText("领券页");
		
		ImageView leftbutton = (ImageView)findViewById(R.id.navbar_image_left);
		// Follows the same rule as the back key: go back in web history while there is any,
		// otherwise close the screen.
		leftbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(webView.canGoBack()){
					webView.goBack();
				}else{
					finish();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { // 要么执行这句
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event); // 要么执行这句
	}
	
	public void sendQuanLog(String gid,String fromtype){
		  try {
	        	HashMap<String,String> map = CommonUtils.getUpHashMap();
	        	map.put("action", "quanlog");
	        	map.put("module", Constants.MODULE_GOODS);
	        	map.put("uid", CommonUtils.getTaoUid(QuanActivity.this));
	        	// Converts milliseconds to whole seconds with long division. For example, 12345 ms
	        	// becomes "12", because the remainder is dropped before string concatenation.
	        	map.put("ctime", (System.currentTimeMillis()/1000)+"");
	        	map.put("gid", gid);
	        	map.put("fromtype", fromtype);
	   
		       // Posts with no callback, and any exception while building or sending the request
		       // is caught and ignored, so logging never interrupts onCreate.
		       OkHttpUtils
			    .post()//
			    .url("https://api.coupon.example/index.php?r=apis/index")
			    .params(map)
			    .build()//
			    .execute(null);
			} catch (Exception e) {
			}
	  }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is handed to AliTradeEvent.postEvent together with its request
		// code, result code and intent.
		AliTradeEvent.postEvent(4097, requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);   
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// The SDK teardown runs first, then the base destroy, then the activity is unregistered
		// from CommonUtils.
		AliTradeSDK.destory();
		super.onDestroy();
		CommonUtils.removeActivity(this);
	}
	
}
