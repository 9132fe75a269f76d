/*
 * Shows a paged, pull-to-refresh list of goods fetched by POST from the server, and opens a detail
 * or coupon page when a row or its coupon area is tapped. onCreateView wires the views and refresh
 * listener, then calls getNetData. Each request sends the current page with the list and category
 * types, and ListCallBack parses the reply into Result<List<Goods>>. Successful content is
 * appended to goodslist, and onAfter hands that list to MyAdapter through setAdapter. The page
 * counter is shared state: pull-down resets it to 1, pull-up raises it, and a failed or empty
 * later page steps it back.
 */
package com.bravezo.miaomiaoquan.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bravezo.miaomiaoquan.R;
import com.bravezo.miaomiaoquan.base.BaseFragment;
import com.bravezo.miaomiaoquan.base.Constants;
import com.bravezo.miaomiaoquan.model.Goods;
import com.bravezo.miaomiaoquan.model.User;
import com.bravezo.miaomiaoquan.network.Result;
import com.bravezo.miaomiaoquan.utils.CommonUtils;
import com.bravezo.miaomiaoquan.widget.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class GoodsListFragment extends BaseFragment {

	private ListView mListView;
	/**
	 * Accumulated rows for the current list. Pull-up appends to this same object, while pull-down
	 * replaces it with a new one.
	 */
	private List<Goods> goodslist = new ArrayList<Goods>();
	private PullToRefreshListView refreshListView;
	private MyAdapter mAdapter;
	/**
	 * One-based page sent to the server. Pull-up raises it before the request, and failure paths
	 * lower it again, so the same page is retried on the next pull-up.
	 */
	private int page = 1;

	public ImageLoader imageLoader;
	private DisplayImageOptions options;

	private RelativeLayout loading, emptyView;
	private Button empty_btn;
	private TextView empty_text;
	
	private boolean mHasLoadedOnce;
	private boolean isPrepared;
	private boolean isInfoDone,isPersonDone;
	// The list shown: list type, category (for list type 6), title and analytics source, taken
	// from the arguments GoodsListActivity passes on; the "精品推荐" tab has none.
	private int listType = Constants.GOODSLISTTYPE_JINPIN, tkType = 0;
	private String fromType = "jingpin";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_goods_list, container,
				false);
		// An empty Bundle keeps the field defaults when the fragment is created without arguments.
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		listType = args.getInt(Constants.GOODS_LISTTYPE, listType);
		tkType = args.getInt(Constants.GOODS_TKTYPE, tkType);
		fromType = args.getString(Constants.GOODS_FROM, fromType);
		((TextView) view.findViewById(R.id.navbar_title)).setText(args.getString(Constants.GOODS_LISTTITLE, "精品推荐"));
		ImageView leftbutton = (ImageView) view
				.findViewById(R.id.navbar_image_left);
		leftbutton.setVisibility(View.GONE);

		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.goodslistview);
		// BOTH enables pull-down and pull-up, which reach the two OnRefreshListener2 methods
		// below.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = refreshListView.getRefreshableView();
		mListView.setDividerHeight(0);

		loading = (RelativeLayout) view.findViewById(R.id.loading_layout);
		emptyView = (RelativeLayout) view.findViewById(R.id.emptyview);
		empty_btn = (Button) view.findViewById(R.id.emptyview_btn);
		empty_text = (TextView) view.findViewById(R.id.emptyview_text);
		empty_text.setText("没有查询到商品");
		empty_btn.setVisibility(View.GONE);
		// The ListView shows emptyView while its adapter is missing or has no rows, which includes
		// the time before the first setAdapter.
		mListView.setEmptyView(emptyView);

		imageLoader = ImageLoader.getInstance();
		// Missing or failed images fall back to the empty_tran drawable, and loaded ones are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.empty_tran)
		.showImageOnFail(R.drawable.empty_tran).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.build();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's list is the one on screen; a pull-down swaps goodslist first.
				Goods gds = mAdapter.datalist.get(position);
				CommonUtils.gotoGoodsDetails(getActivity(), gds, fromType);
			}
		});

		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						// Pull-down starts over from page 1 with a fresh list. The adapter, and so a
						// row tap, keeps reading the old list until onAfter calls setAdapter, which
						// hands it this one.
						goodslist = new ArrayList<Goods>();
						getNetData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page++;
						getNetData();
					}
				});
		// The first page loads here, because lazyLoad is left empty.
		getNetData();
		return view;
	}
	@Override
	protected void lazyLoad() {
	}

	private void getNetData() {
		// The loading overlay shows for every request, including pull-ups, and onAfter hides it
		// again.
		loading.setVisibility(View.VISIBLE);
		// Request fields are added to the common parameters that getUpHashMap returns.
		HashMap<String, String> map = CommonUtils.getUpHashMap();
		User.getInstance();
		map.put("action", "getGoodslist");
		map.put("module", Constants.MODULE_GOODS);
		map.put("uid", CommonUtils.getTaoUid(getActivity()));
		map.put("page", String.valueOf(page));
		map.put("listtype", String.valueOf(listType));
		map.put("tktype", String.valueOf(tkType));
		OkHttpUtils
				.post()
				.url(Constants.HOST_URL)
				.params(map)
				.build()
				.execute(
						new ListCallBack() {

							@Override
							public void onError(Call call, Exception e) {
								// Ends the pull indicator before the detach check, so the refresh
								// widget is settled even if nothing else runs.
								refreshListView.onRefreshComplete();
								// A fragment detached while the request ran has no screen to tell.
								if (getActivity() == null) {
									return;
								}
								// A first-page failure leaves page at 1. For a later page, e.g.
								// page 3 failing, page drops back to 2, so the next pull-up asks
								// for 3 again.
								if (page == 1) {
									Toast.makeText(
											getActivity(),
											"网络异常，请检查网络后重试",
											Toast.LENGTH_SHORT).show();
								} else {
									page--;
									Toast.makeText(
											getActivity(),
											"网络异常，请检查网络后重试",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onResponse(
									Result<List<Goods>> result) {
								if (getActivity() == null) {
									return;
								}
								// A null result means parseNetworkResponse could not parse the
								// body. The code then shows the format toast and also a network
								// toast, and rolls back page the same way onError does.
								if (null == result) {
									refreshListView.onRefreshComplete();
									Toast.makeText(
											getActivity(),
											"数据格式错误，请稍候重试",
											Toast.LENGTH_SHORT).show();
									if (page == 1) {
										Toast.makeText(
												getActivity(),
												"网络异常，请检查网络后重试",
												Toast.LENGTH_SHORT)
												.show();
									} else {
										page--;
										Toast.makeText(
												getActivity(),
												"网络异常，请检查网络后重试",
												Toast.LENGTH_SHORT)
												.show();
									}
								} else {
									refreshListView
											.onRefreshComplete();
									// Only codes above 2000 count as data, and their content is
									// appended. Any other code is treated as no more goods, and on
									// later pages the page is stepped back.
									if (result.getCode() > 2000) {
										goodslist.addAll(result
												.getContent());
									} else {
										if (page == 1) {
											Toast.makeText(
													getActivity(),
													"暂无更多商品",
													Toast.LENGTH_SHORT)
													.show();
										} else {
											Toast.makeText(
													getActivity(),
													"暂无更多商品",
													Toast.LENGTH_SHORT)
													.show();
											page--;
										}
									}
								}
							}

							@Override
							public void onBefore(Request request) {
								super.onBefore(request);
								if (page == 1)
									loading.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAfter() {
								super.onAfter();
								// onAfter runs once the request ends, whether it succeeded or
								// failed, so the overlay is always cleared.
								loading.setVisibility(View.GONE);
								if (getActivity() == null) {
									return;
								}
								// This also runs after errors. After a failed pull-down, the
								// adapter receives the fresh empty list and the empty view
								// appears.
								setAdapter();
							}
						});

	}

	/**
	 * Gson parsing errors are swallowed and yield null, which onResponse reports as a format
	 * error. An exception while reading the body propagates to the library's error path instead.
	 */
	private abstract class ListCallBack extends Callback<Result<List<Goods>>> {
		@Override
		public Result<List<Goods>> parseNetworkResponse(Response response)
				throws Exception {
			String string = response.body().string();
			Result<List<Goods>> result = null;
			try {
				Type type = new TypeToken<Result<List<Goods>>>() {
				}.getType();
				result = new Gson().fromJson(string, type);
			} catch (Exception e) {
			}
			return result;
		}
	}

	/**
	 * The first call creates the adapter. Later calls point it at the current goodslist and
	 * refresh it, and because pull-up appends to the same list, notifyDataSetChanged is what makes
	 * the new rows appear.
	 */
	private void setAdapter() {
		if (mAdapter == null) {
			mAdapter = new MyAdapter(goodslist);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.datalist = goodslist;
			mAdapter.notifyDataSetChanged();
		}
	}

	private class MyAdapter extends BaseAdapter {

		private List<Goods> datalist;
		private LayoutInflater mInflater;

		public MyAdapter(List<Goods> list) {
			datalist = list;
			mInflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows rather than throwing.
			return null != datalist ? datalist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they are not stable across a pull-down that swaps the
			// list.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Each row is inflated once, and its child views are looked up and kept in a
			// ViewHolder stored in the view's tag. A recycled convertView reuses those references.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_goods, null);

				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.goods_title);
				holder.quannum = (TextView) convertView.findViewById(R.id.goods_quannum);
				holder.price = (TextView) convertView.findViewById(R.id.goods_price);
				holder.img = (ImageView) convertView.findViewById(R.id.goods_img);
				holder.btn = (TextView) convertView.findViewById(R.id.goods_btn);
				holder.org_price = (TextView) convertView.findViewById(R.id.goods_orgprice);
				holder.btn_quan = (RelativeLayout) convertView.findViewById(R.id.goods_quanlayout);
				holder.quandiscount = (TextView) convertView.findViewById(R.id.goods_quandiscount);
				holder.quanprice = (TextView) convertView.findViewById(R.id.goods_quanprice);
				holder.tag = (ImageView) convertView.findViewById(R.id.goods_tag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(datalist.get(position).getDtitle());
			holder.price.setText("￥"+datalist.get(position).getPrice());
			holder.org_price.setText("￥"+datalist.get(position).getOrg_price());
			// The strike-through flag is ORed onto the paint's existing flags. Setting it on every
			// bind is harmless because the OR is idempotent.
			holder.org_price.getPaint().setAntiAlias(true);
			holder.org_price.getPaint().setFlags(
					holder.org_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.quanprice.setText(""+datalist.get(position).getQuan_price());
			if (datalist.get(position).getIsTmall() > 0) {
				holder.tag.setImageResource(R.drawable.icon_tmall);
			} else {
				holder.tag.setImageResource(R.drawable.icon_taobao_s);
			}

			StringBuffer sb = new StringBuffer();
			// The discount is coupon value as a truncated percent of the original price. For
			// example, a coupon of 10 on a price of 35 gives 1000/35 = 28, shown as 领券立减28%. The
			// org_price > 0 guard avoids dividing by zero and leaves the text empty.
			if (datalist.get(position).getOrg_price() > 0) {
				int discount = (int) ((datalist.get(position).getQuan_price() * 100) / datalist
						.get(position).getOrg_price());
				sb.append("领券立减");
				sb.append(discount);
				sb.append("%");
			}
			holder.quandiscount.setText(sb.toString());
			
			// Shows remaining coupons over the total, where total is received plus remaining. For
			// example, 80 received and 20 left reads 仅剩:20/100. The text is cleared when none
			// remain, so recycled rows hold no stale count.
			if (datalist.get(position).getQuan_surplus() > 0)
				holder.quannum.setText("仅剩:"
						+ datalist.get(position).getQuan_surplus()
						+ "/"
						+ (datalist.get(position).getQuan_receive() + datalist
								.get(position).getQuan_surplus()));
			else
				holder.quannum.setText("");

			imageLoader.displayImage(datalist.get(position).getPic(), holder.img, options);

			// The listener is reattached on every bind so that a recycled row captures its current
			// position. It reads datalist at click time.
			holder.btn_quan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.gotoPromotionsPage(getActivity(), datalist.get(position), fromType);
				}
			});
			return convertView;
		}

		/**
		 * Holds the child views found once per inflated row, so getView can rebind without calling
		 * findViewById again.
		 */
		public final class ViewHolder {
			public TextView btn, title, quannum, price, org_price, quandiscount, quanprice;
			public ImageView img;
			public ImageView tag;
			public RelativeLayout btn_quan;
		}
	}

}
