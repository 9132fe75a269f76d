/*
 * Searches goods by the text passed in the searchData extra and lists the results. onCreate sets
 * up the list, the empty view and the image options, then getNetData posts the query.
 * SearchCallBack turns the response body into a Result of Goods with Gson, and onResponse hands
 * the list to SearchAdapter, creating the adapter on the first result and swapping its list
 * afterwards. searchList and the adapter's datalist refer to the same list, which the item-click
 * handler relies on when it looks up a position.
 */
package com.bravezo.miaomiaoquan;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravezo.miaomiaoquan.base.BaseActivity;
import com.bravezo.miaomiaoquan.base.Constants;
import com.bravezo.miaomiaoquan.model.Goods;
import com.bravezo.miaomiaoquan.model.User;
import com.bravezo.miaomiaoquan.network.Result;
import com.bravezo.miaomiaoquan.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchDetailActivity extends BaseActivity {
	public  ImageLoader imageLoader; // 图片加载类
	/**
	 * Shared by every row: the empty_tran placeholder is shown while loading, for an empty URI and
	 * on failure, with memory and disk caching enabled.
	 */
	private DisplayImageOptions options;
	private RelativeLayout loading;
	/**
	 * Search text from the intent. It is given to CommonUtils.handleTitleBarRightGone and sent as
	 * the name parameter of the request.
	 */
	private String mSearchData;
	private Button empty_btn;
	private RelativeLayout emptyView;
	private TextView empty_text;
	/**
	 * Latest successful result; null until the first success arrives.
	 */
	private List<Goods> searchList;
	private SearchAdapter searchAdapter;
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_detail);
		
		mSearchData = getIntent().getStringExtra("searchData");
		CommonUtils.handleTitleBarRightGone(this, mSearchData);
		CommonUtils.addActivity(this);
		
		mListView = (ListView) findViewById(R.id.search_goodlist);
		loading = (RelativeLayout) findViewById(R.id.loading_layout);
		emptyView = (RelativeLayout) findViewById(R.id.emptyview);
		empty_btn = (Button) findViewById(R.id.emptyview_btn);
		empty_text = (TextView) findViewById(R.id.emptyview_text);
		empty_text.setText("没有查询到商品");
		empty_btn.setVisibility(View.GONE);
		// The ListView shows emptyView whenever it has no adapter or the adapter has no rows. A
		// search that never succeeds therefore leaves the 没有查询到商品 text visible.
		mListView.setEmptyView(emptyView);
		
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.empty_tran) // resource or drawable
		.showImageForEmptyUri(R.drawable.empty_tran) // resource or drawable
		.showImageOnFail(R.drawable.empty_tran) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Reads from searchList, the same list the adapter displays, so positions line up.
				// The item is opened with the "searchpage" source tag.
				Goods gds = searchList.get(position);
   			 CommonUtils.gotoGoodsDetails(SearchDetailActivity.this,gds,"searchpage");
			}
			
		});
		
		
        getNetData();
	}
	
	private void getNetData(){
		// Hidden again in both onError and onResponse, whatever the outcome.
		loading.setVisibility(View.VISIBLE);
		HashMap<String,String> map = CommonUtils.getUpHashMap();
		User.getInstance();
		map.put("action", "searchGoods");
        map.put("module", Constants.MODULE_GOODS);
        map.put("uid", CommonUtils.getTaoUid(this));
        map.put("name", mSearchData);
        
        OkHttpUtils
	    .post()//
	    .url("https://api.coupon.example/index.php?r=apis/index")
	    .params(map)
	    .build()//
	    .execute(new SearchCallBack(){

				@Override
				public void onError(Call call, Exception e) {
					loading.setVisibility(View.GONE);
				}

				@Override
				public void onResponse(Result<List<Goods>> response) {
					loading.setVisibility(View.GONE);
					// Only codes above 2000 count as success. A null result from a failed parse,
					// or a code of 2000 or less, leaves the current list as it is.
					if(response==null||response.getCode()<=2000){
						return;
					}else{
						//解析成功
		    			 searchList = response.getContent();
		    			 // The first success creates the adapter. Later successes replace its list
		    			 // and call notifyDataSetChanged so the ListView redraws.
		    			 if(searchAdapter == null){
		    				 searchAdapter = new SearchAdapter(searchList);
			        		 mListView.setAdapter(searchAdapter);
			        	}else{
			        		searchAdapter.datalist = searchList;
			        		searchAdapter.notifyDataSetChanged();
			        	}
					}
				}
	    	
	    });
	}
	
	/**
	 * Does only the parsing step; each anonymous subclass supplies onError and onResponse.
	 */
	private abstract class SearchCallBack extends Callback<Result<List<Goods>> >{
		@Override
		public Result<List<Goods>>  parseNetworkResponse(Response response) throws Exception
		{
			// The body is read once into a string. A JSON error is swallowed and null is returned,
			// which onResponse treats as no result.
			String result = response.body().string();
			Result<List<Goods>> tmpres = null;
			try {
				tmpres =	new Gson().fromJson(result,  
		     		      new TypeToken<Result<List<Goods>> >(){}.getType());  
			} catch (Exception e) {
			}
	         
			
			return tmpres;
		}
	}
	
	 /**
	  * Keeps no copy of its data: datalist is the list it was given and must be non-null, because
	  * getCount calls size on it.
	  */
	 private class SearchAdapter extends BaseAdapter {
	    private LayoutInflater mInflater;
	    private List<Goods> datalist;

	    public SearchAdapter(List<Goods> list) {
	    	datalist = list;
	        mInflater = LayoutInflater.from(SearchDetailActivity.this);
	    }

	    public int getCount() {
	        return datalist.size();
	    }

	    public Object getItem(int position) {
	        return datalist.get(position);
	    }

	    public long getItemId(int position) {
	        // The row id is simply the position.
	        return position;
	    }

	    public View getView(final int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        // Holder pattern: child views are looked up once per inflated row and reused when the
	        // ListView recycles convertView.
	        if(convertView == null) {
	            convertView = mInflater.inflate(R.layout.item_goods, null);
	            holder = new ViewHolder();
	            holder.title = (TextView) convertView.findViewById(R.id.goods_title);
	            holder.quannum = (TextView) convertView.findViewById(R.id.goods_quannum);
	            holder.price = (TextView) convertView.findViewById(R.id.goods_price);
	            holder.img = (ImageView) convertView.findViewById(R.id.goods_img);
	            holder.btn = (TextView) convertView.findViewById(R.id.goods_btn);
	            holder.org_price = (TextView) convertView.findViewById(R.id.goods_orgprice);
	            holder.btn_quan = (RelativeLayout) convertView.findViewById(R.id.goods_quanlayout);
	            holder.quandiscount =  (TextView) convertView.findViewById(R.id.goods_quandiscount);
	            holder.quanprice = (TextView) convertView.findViewById(R.id.goods_quanprice);
	            holder.tag =  (ImageView) convertView.findViewById(R.id.goods_tag);
	            convertView.setTag(holder);
	        }else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        holder.title.setText(datalist.get(position).getDtitle());
	        holder.price.setText("￥"+datalist.get(position).getPrice());
	        holder.org_price.setText("￥"+datalist.get(position).getOrg_price());
	        holder.quanprice.setText(datalist.get(position).getQuan_price()+"");
	        
	        holder.org_price.getPaint().setAntiAlias(true);
	        // OR-ing keeps the existing paint flags and adds strike-through, so binding a recycled
	        // row again does no harm.
	        holder.org_price.getPaint().setFlags(holder.org_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线

	        // A positive isTmall value picks icon_tmall; zero or a negative value picks
	        // icon_taobao_s.
	        if(datalist.get(position).getIsTmall() > 0){
	        	holder.tag.setImageResource(R.drawable.icon_tmall);
	        }else{
	        	holder.tag.setImageResource(R.drawable.icon_taobao_s);
	        }
	        
	        StringBuffer sb = new StringBuffer();
	        // Skipped when org_price is 0 or less, which also avoids a division by zero. For
	        // example, quan_price 10 and org_price 50 give 10*100/50 = 20, so the label reads
	        // 领券立减20%; the int cast drops any fraction.
	        if(datalist.get(position).getOrg_price()>0){
	        	int discount = (int) (datalist.get(position).getQuan_price()*100/datalist.get(position).getOrg_price());
	        	sb.append("领券立减").append(discount).append("%");
	        }
	        holder.quandiscount.setText(sb.toString());
	    
	        // Shows what remains over the total, where the total is surplus plus received. For
	        // example, surplus 30 and received 70 give 仅剩:30/100. With nothing left the text is
	        // cleared, so a recycled row shows no stale count.
	        if(datalist.get(position).getQuan_surplus()>0){
	        	holder.quannum.setText("仅剩:"+datalist.get(position).getQuan_surplus()+"/"+(datalist.get(position).getQuan_surplus()+datalist.get(position).getQuan_receive()));
	        }else{
	        	holder.quannum.setText("");
	        }
	       
	        imageLoader.displayImage(datalist.get(position).getPic(), holder.img, options);
	        
	        // A new listener is set on each bind and captures this position, so a recycled row
	        // always opens the promotion for the item it now shows.
	        holder.btn_quan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommonUtils.gotoPromotionsPage(SearchDetailActivity.this,datalist.get(position),"searchpage");
				}
			});
	        
	        
	        
	        return convertView;
	    }

	    public final class ViewHolder {
	        public ImageView img;
	        public TextView title;
	        public TextView price;
	        public TextView quannum;
	        public TextView btn;
	        public TextView org_price;
	        public RelativeLayout btn_quan;
	        public TextView quandiscount;
	        public TextView quanprice;
	        public ImageView tag;
	    }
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
			super.onDestroy();
			// Unregisters the activity that onCreate added to CommonUtils.
			CommonUtils.removeActivity(this);
		}
}
