/*
 * Lets the user open order-list and shopping-cart pages through the trade service from
 * AliTradeSDK. onCreate wires three buttons and eight radio buttons to shared listeners, and
 * builds the default show parameters, the service handle and the extra parameters. The radio
 * listener only rewrites two fields: the open type in aliTradeShowParams and the order filter in
 * orderType. The button listeners read whatever those fields hold at click time and build a fresh
 * page for each show call.
 */
package com.bravezo.miaomiaoquan;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alibaba.nb.android.trade.AliTradeSDK;
import com.alibaba.nb.android.trade.model.AliOpenType;
import com.alibaba.nb.android.trade.model.AliTradeShowParams;
import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.alibaba.nb.android.trade.uibridge.AliTradeMyCartsPage;
import com.alibaba.nb.android.trade.uibridge.AliTradeMyOrdersPage;
import com.alibaba.nb.android.trade.uibridge.IAliTradeService;
import com.bravezo.miaomiaoquan.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class MyOrderActivity extends BaseActivity {
	private AliTradeBasePage aliTradeBasePage;
	/**
	 * Open mode for the next show call. It starts as Auto in onCreate and is replaced whenever one
	 * of the first three radio buttons becomes checked.
	 */
	private AliTradeShowParams aliTradeShowParams;
	/**
	 * May be null if the SDK hands back no service, so both click listeners check it before use.
	 */
	private IAliTradeService aliTradeService;
	/**
	 * Extra key/value pairs sent unchanged with every show call from this screen.
	 */
	private Map<String, String> exParams;
	/**
	 * Order filter passed to AliTradeMyOrdersPage, set from 0 to 4 by the five order radio
	 * buttons. It stays 0, the same as the all option, until one of them is picked.
	 */
	private int orderType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		setTitle(getResources().getString(R.string.mine_test));
		
		
		// The two order buttons share mClickListener, which tells them apart by view id; the cart
		// button has its own listener.
		Button btnShowOrder = (Button) findViewById(R.id.alisdk_btn_show_order);
		Button btnShowAllOrder = (Button) findViewById(R.id.alisdk_btn_show_allorder);
		Button btnShowCart = (Button) findViewById(R.id.alisdk_btn_show_cart);

		btnShowOrder.setOnClickListener(mClickListener);
		btnShowAllOrder.setOnClickListener(mClickListener);
		btnShowCart.setOnClickListener(mCartClickListener);

		// All eight radio buttons share mCheckListener, which branches on the view id.
		RadioButton rbDefault = (RadioButton) findViewById(R.id.alisdk_rb_mine_default);
		RadioButton rbNative = (RadioButton) findViewById(R.id.alisdk_rb_mine_native);
		RadioButton rbH5 = (RadioButton) findViewById(R.id.alisdk_rb_mine_h5);

		RadioButton rbAll = (RadioButton) findViewById(R.id.alisdk_rb_all);
		RadioButton rbToPay = (RadioButton) findViewById(R.id.alisdk_rb_topay);
		RadioButton rbToSend = (RadioButton) findViewById(R.id.alisdk_rb_tosend);
		RadioButton rbToReceive = (RadioButton) findViewById(R.id.alisdk_rb_toreceive);
		RadioButton rbToComment = (RadioButton) findViewById(R.id.alisdk_rb_tocomment);

		rbDefault.setOnCheckedChangeListener(mCheckListener);
		rbNative.setOnCheckedChangeListener(mCheckListener);
		rbH5.setOnCheckedChangeListener(mCheckListener);
		rbAll.setOnCheckedChangeListener(mCheckListener);
		rbToPay.setOnCheckedChangeListener(mCheckListener);
		rbToSend.setOnCheckedChangeListener(mCheckListener);
		rbToReceive.setOnCheckedChangeListener(mCheckListener);
		rbToComment.setOnCheckedChangeListener(mCheckListener);

		// The default open type matches the first radio option, so picking nothing behaves like
		// picking Auto.
		aliTradeShowParams = new AliTradeShowParams(AliOpenType.Auto,
				false);
		aliTradeService = AliTradeSDK
				.getService(IAliTradeService.class);
		
		exParams = new HashMap<String, String>();
		exParams.put("isv_code", "appisvcode");
		exParams.put("alibaba", "阿里巴巴");
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any id other than the two order buttons keeps this true default.
			boolean isAllOrder = true;
			switch (v.getId()) {
			case R.id.alisdk_btn_show_order:
				isAllOrder = false;
				break;
			case R.id.alisdk_btn_show_allorder:
				isAllOrder = true;
				break;
			}
			if (aliTradeService == null) {
				Toast.makeText(MyOrderActivity.this, "无法获取tradeService",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// orderType and aliTradeShowParams are read at click time, so the latest radio choices
			// apply. For example, tapping the to-pay radio and then the order button builds a page
			// with orderType 1 and isAllOrder false.
			aliTradeBasePage = new AliTradeMyOrdersPage(orderType,
					isAllOrder);
			// 点击显示订单按钮，显示我的订单列表页面
			aliTradeService.show(MyOrderActivity.this, aliTradeBasePage,
					aliTradeShowParams, null, exParams, new AliTradeCallback(MyOrderActivity.this));
		}
	};
	
	private View.OnClickListener mCartClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (aliTradeService == null) {
				Toast.makeText(MyOrderActivity.this, "无法获取tradeService",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The cart page takes no order filter, so orderType has no effect here; only the open
			// type chosen by the radios applies.
			aliTradeBasePage = new AliTradeMyCartsPage();
			// 点击购物车按钮，显示我的购物车页面
			aliTradeService.show(MyOrderActivity.this, aliTradeBasePage,
					aliTradeShowParams, null, exParams, new AliTradeCallback(MyOrderActivity.this));
		}
	};
	
	/**
	 * Acts only when a button becomes checked, so the unchecked event for a button losing its
	 * check changes nothing. Each branch also toasts the button's own label as feedback.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.alisdk_rb_mine_default:
				if (isChecked) {
					aliTradeShowParams = new AliTradeShowParams(
							AliOpenType.Auto, false);
					Toast.makeText(MyOrderActivity.this,
							buttonView.getText().toString(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.alisdk_rb_mine_native:
				if (isChecked) {
					aliTradeShowParams = new AliTradeShowParams(
							AliOpenType.Native, false);
					Toast.makeText(MyOrderActivity.this,
							buttonView.getText().toString(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.alisdk_rb_mine_h5:
				if (isChecked) {
					aliTradeShowParams = new AliTradeShowParams(AliOpenType.H5,
							false);
					Toast.makeText(MyOrderActivity.this,
							buttonView.getText().toString(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			// The last five branches map the order radios to orderType 0 through 4, in the order
			// all, to pay, to send, to receive, to comment.
			case R.id.alisdk_rb_all:
				if (isChecked) {
					orderType = 0;
					Toast.makeText(MyOrderActivity.this,
							buttonView.getText().toString(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.alisdk_rb_topay:
				if (isChecked) {
					orderType = 1;
					Toast.makeText(MyOrderActivity.this,
							buttonView.getText().toString(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.alisdk_rb_tosend:
				if (isChecked) {
					orderType = 2;
					Toast.makeText(MyOrderActivity.this,
							buttonView.getText().toString(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.alisdk_rb_toreceive:
				if (isChecked) {
					orderType = 3;
					Toast.makeText(MyOrderActivity.this,
							buttonView.getText().toString(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.alisdk_rb_tocomment:
				if (isChecked) {
					orderType = 4;
					Toast.makeText(MyOrderActivity.this,
							buttonView.getText().toString(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar home item closes the screen; every other item goes to the base handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onDestroy() {
		// AliTradeSDK.destory() runs before the base class teardown.
		AliTradeSDK.destory();
		super.onDestroy();
	}

}
