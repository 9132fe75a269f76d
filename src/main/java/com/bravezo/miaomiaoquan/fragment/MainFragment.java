/*
 * Builds the app's home screen as a lazily loaded fragment: a pull-to-refresh goods list whose
 * header holds an auto-turning banner, a horizontal row of category shortcuts and three promoted
 * tabs. lazyLoad starts one banner request and one goods request. Each callback renders either
 * fresh server data, which it also writes to the LitePal cache, or cached rows when the request
 * fails. The two requests finish independently, and the loading overlay and the first-start tip
 * change only after both onAfter callbacks have set their done flags. Pull-down resets paging and
 * refetches both, pull-up fetches and appends the next goods page, and login events from EventBus
 * update the user label and the trade-service parameters.
 */
package com.bravezo.miaomiaoquan.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.nb.android.trade.AliTradeSDK;
import com.alibaba.nb.android.trade.model.AliOpenType;
import com.alibaba.nb.android.trade.model.AliTradeShowParams;
import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.alibaba.nb.android.trade.uibridge.IAliTradeService;
import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bravezo.miaomiaoquan.GoodsListActivity;
import com.bravezo.miaomiaoquan.GoodsNativeActivity;
import com.bravezo.miaomiaoquan.HelpActivity;
import com.bravezo.miaomiaoquan.LoginActivity;
import com.bravezo.miaomiaoquan.MainActivity;
import com.bravezo.miaomiaoquan.R;
import com.bravezo.miaomiaoquan.ShareBannerActivity;
import com.bravezo.miaomiaoquan.base.BaseFragment;
import com.bravezo.miaomiaoquan.base.Constants;
import com.bravezo.miaomiaoquan.model.Banner;
import com.bravezo.miaomiaoquan.model.Goods;
import com.bravezo.miaomiaoquan.model.TaokeType;
import com.bravezo.miaomiaoquan.model.User;
import com.bravezo.miaomiaoquan.network.Result;
import com.bravezo.miaomiaoquan.utils.CommonUtils;
import com.bravezo.miaomiaoquan.utils.SPUtils;
import com.bravezo.miaomiaoquan.widget.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, so onEventMainThread can only
 * be called between those two lifecycle steps.
 */
public class MainFragment extends BaseFragment{
    private ListView lv;
    private PullToRefreshListView pullToRefreshListView;
    private ConvenientBanner banner;
    /**
     * Pages currently handed to the banner. On failure it is refilled from the cache or replaced
     * by a one-item list that UpdateUI draws as the empty banner.
     */
    private List<Banner> bannerList;
    /**
     * Accumulates every goods page fetched since the last reset. Pull-down and page-one failures
     * replace it with a new list, and setGoodsAdapter passes the new reference on to the adapter.
     */
    private ArrayList<Goods> goodsList=new ArrayList<Goods>();
    private ArrayList<TaokeType> tklist;
    private GoodsAdapter adapter;
    private View headerView,footerView,fragmentView;
    private RelativeLayout searchTv,loading;
    private TextView mHelpView,mUserView;
    private ImageView tipView;
    private ImageView recOneView,recTwoView,recThreeView;
    /**
     * One-based page number sent with each goods request. Pull-up increments it before the
     * request, and a failed or empty later page decrements it again, so it names the last page
     * actually shown.
     */
    private int page=1;
    private int orderType=0;
    /**
     * Set right before each banner.setPages call and read by ImageHolderView.UpdateUI. True draws
     * real banners with click actions; false draws the single empty page with no action.
     */
    private boolean isShow;
    /**
     * True while a goods request is in flight, from onBefore to onAfter. List item clicks are
     * ignored during that time because goodsList may be swapped under them.
     */
    private boolean isRefresh;
    private boolean isPrepared;
    /**
     * isPrepared turns true once the views exist. mHasLoadedOnce turns true after the first goods
     * request finishes; from then on lazyLoad stops loading again and later requests no longer
     * show the loading overlay.
     */
    private boolean mHasLoadedOnce;
    /**
     * Each request's onAfter sets its own flag and hides the overlay only if the other flag is
     * already set. The flags are never cleared, so on later refreshes whichever request finishes
     * first hides the overlay.
     */
    private boolean isBannerDone;
    private boolean isGoodsDone;
    private ImageLoader imageLoader;
    private DisplayImageOptions options,recOneOption,recTwoOption,recThreeOption;
    private String tabname1,tabname2,tabname3,tabdes1,tabdes2,tabdes3,taburl1,taburl2,taburl3;
    private String[] mTypeName={"全部","服装","母婴","化妆品","居家","鞋包配饰","美食","文体车品","数码家电"};
    private int[] mTypeIcon={R.drawable.icon_type_all,R.drawable.icon_type_fz,R.drawable.icon_type_my,R.drawable.icon_type_hzp,R.drawable.icon_type_jj,R.drawable.icon_type_xb,R.drawable.icon_type_ms,
            R.drawable.icon_type_wt,R.drawable.icon_type_sm};
    /**
     * For each slot of the category row, mOrder gives the index into mTypeName and mTypeIcon to
     * show there. For example, slot 1 holds index 6, so the second item shows the seventh name and
     * icon. All three arrays have nine entries, which TypeAdapter.getItemCount relies on.
     */
    private int[] mOrder={0,6,4,2,3,1,5,7,8};
    private AliTradeBasePage aliTradeBasePage;
    /**
     * These trade-service fields are filled only for a logged-in user, either in init or when a
     * login event arrives.
     */
    private IAliTradeService aliTradeService;
    private AliTradeShowParams aliTradeShowParams;
    private Map<String, String> exParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the shared image loader and four display-option sets. They differ only in the
        // fallback drawable shown for an empty or failed URL, and all of them cache in memory and
        // on disk.
        super.onCreate(savedInstanceState);
        imageLoader=ImageLoader.getInstance();
        options=new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty_banner)
                .showImageOnFail(R.drawable.empty_banner)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        recOneOption=new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.bg_default_big)
                .showImageOnFail(R.drawable.bg_default_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        recTwoOption=new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.bg_default_small)
                .showImageOnFail(R.drawable.bg_default_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        recThreeOption=new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.bg_default_small)
                .showImageOnFail(R.drawable.bg_default_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view tree only on the first call and returns the cached fragmentView on later
        // calls. Listeners, the header and the loaded rows therefore survive a view teardown and
        // recreation, which is why onDestroyView detaches the view from its old parent.
        if (fragmentView==null){
            fragmentView=inflater.inflate(R.layout.fragment_main, container, false);
            headerView=LayoutInflater.from(getActivity()).inflate(R.layout.header_fragment_main,null);
            footerView=LayoutInflater.from(getActivity()).inflate(R.layout.common_footer,null);
            tipView=(ImageView)fragmentView.findViewById(R.id.home_tipimg);
            mHelpView=(TextView)fragmentView.findViewById(R.id.main_title_help);
            mUserView=(TextView)fragmentView.findViewById(R.id.main_title_user);
            ((TextView)footerView.findViewById(R.id.common_footer_text)).setText("已经全部加载完毕");
            // initView must run before init and before the listener setup, because both use lv,
            // pullToRefreshListView and the other views it looks up.
            initView(fragmentView);
            initHeaderView(headerView);
            init();
            setClickListener();
            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-down starts over: page one, no end-of-list footer and pull-up enabled
                    // again. A fresh list is used so the page-one response is not appended to the
                    // old items.
                    page=1;
                    lv.removeFooterView(footerView);
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    goodsList=new ArrayList<Goods>();
                    getGoodsData();
                    getBannerData();
                }
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-up asks for the next page. The goods callback rolls page back if that
                    // page fails or comes back empty.
                    page=page+1;
                    getGoodsData();
                }
            });
            // Marks the views as ready before lazyLoad checks the flag. lazyLoad still does
            // nothing until the fragment is visible.
            isPrepared=true;
            lazyLoad();
        }
        return fragmentView;
    }
    private void initView(View view) {
        pullToRefreshListView=(PullToRefreshListView)view.findViewById(R.id.refreshListView);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        lv=pullToRefreshListView.getRefreshableView();
        lv.setDividerHeight(0);
        searchTv=(RelativeLayout)view.findViewById(R.id.homepager_head_search);
        loading=(RelativeLayout)view.findViewById(R.id.loading_layout);
    }
    /**
     * Fills the list header. It builds tklist in mOrder's slot order and binds it to a horizontal
     * RecyclerView. It then shows the three promoted tabs with names, descriptions and image URLs
     * read through SPUtils, using the given defaults when nothing is stored. An empty stored URL
     * makes the image loader show the option's empty-URI drawable.
     */
    private void initHeaderView(View headerView) {
        banner=(ConvenientBanner)headerView.findViewById(R.id.banner_fragment_main);
        tklist=new ArrayList<TaokeType>();
        for (int i=0;i<mOrder.length;i++){
            TaokeType tk=new TaokeType();
            tk.cid=mOrder[i];
            tk.drawableid=mTypeIcon[mOrder[i]];
            tk.name=mTypeName[mOrder[i]];
            tklist.add(tk);
        }
        RecyclerView recyclerView=(RecyclerView)headerView.findViewById(R.id.main_typelist);
        TypeAdapter typeAdapter=new TypeAdapter();
        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(typeAdapter);
        // A category tap logs an analytics event carrying the category name, then opens
        // GoodsListActivity in category mode with that slot's cid and name. The GOODS_FROM tag
        // carries the slot position, for example goodstype3.
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HashMap<String,String> map=new HashMap<String,String>();
                map.put("goodstype",mTypeName[mOrder[position]]);
                MobclickAgent.onEvent(getActivity(),"goodstypeclick",map);
                Intent it=new Intent();
                it.setClass(getActivity(), GoodsListActivity.class);
                it.putExtra(Constants.GOODS_LISTTITLE,tklist.get(position).name);
                it.putExtra(Constants.GOODS_TKTYPE,tklist.get(position).cid);
                it.putExtra(Constants.GOODS_LISTTYPE,Constants.GOODSLISTTYPE_TKTYPE);
                it.putExtra(Constants.GOODS_FROM,"goodstype"+position);
                getActivity().startActivity(it);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        RelativeLayout tabBig=(RelativeLayout)headerView.findViewById(R.id.main_tab_big);
        RelativeLayout tabrightTop=(RelativeLayout)headerView.findViewById(R.id.main_tab_righttop);
        RelativeLayout tabrightBottom=(RelativeLayout)headerView.findViewById(R.id.main_tab_rightbottom);
        TextView tabName1=(TextView)headerView.findViewById(R.id.main_tabbig_title);
        TextView tabName2=(TextView)headerView.findViewById(R.id.main_tabrtop_title);
        TextView tabName3=(TextView)headerView.findViewById(R.id.main_tabrbottom_title);
        TextView tabDes1=(TextView)headerView.findViewById(R.id.main_tabbig_des);
        TextView tabDes2=(TextView)headerView.findViewById(R.id.main_tabrtop_des);
        TextView tabDes3=(TextView)headerView.findViewById(R.id.main_tabrbottom_des);
        recOneView=(ImageView)headerView.findViewById(R.id.main_tabbig_img);
        recTwoView=(ImageView)headerView.findViewById(R.id.main_tabrtop_img);
        recThreeView=(ImageView)headerView.findViewById(R.id.main_tabrbottom_img);
        tabname1=(String)SPUtils.get(getContext(),Constants.NAME_ZHIBO,"超级直播间");
        tabname2=(String)SPUtils.get(getContext(),Constants.NAME_PINPAI,"品牌特卖");
        tabname3=(String)SPUtils.get(getContext(),Constants.NAME_BAICAI,"白菜党");
        tabdes1=(String)SPUtils.get(getContext(),Constants.DES_ZHIBO,"最酷网购单品实时直播");
        tabdes2=(String)SPUtils.get(getContext(),Constants.DES_PINPAI,"超值大牌");
        tabdes3=(String)SPUtils.get(getContext(),Constants.DES_BAICAI,"6元以下好货");
        taburl1=(String)SPUtils.get(getContext(),Constants.URL_ZHIBO,"");
        taburl2=(String)SPUtils.get(getContext(),Constants.URL_PINPAI,"");
        taburl3=(String)SPUtils.get(getContext(),Constants.URL_BAICAI,"");
        tabName1.setText(tabname1);
        tabName2.setText(tabname2);
        tabName3.setText(tabname3);
        tabDes1.setText(tabdes1);
        tabDes2.setText(tabdes2);
        tabDes3.setText(tabdes3);
        imageLoader.displayImage(taburl1,recOneView,recOneOption);
        imageLoader.displayImage(taburl2,recTwoView,recTwoOption);
        imageLoader.displayImage(taburl3,recThreeView,recThreeOption);
        // All three tabs share one listener, which tells them apart by view id.
        tabBig.setOnClickListener(mTypeClickListener);
        tabrightBottom.setOnClickListener(mTypeClickListener);
        tabrightTop.setOnClickListener(mTypeClickListener);
    }
    /**
     * EventBus delivers posted events of this session User type to this method on the main thread
     * while the fragment is registered. An empty id resets the label to the default text. Any
     * other id, null included, shows the nick and prepares the same trade-service parameters that
     * init prepares for a user who is already logged in.
     */
    public void onEventMainThread(com.alibaba.sdk.android.session.model.User event) {
        if (event!=null){
            if ("".equals(event.id)){
                mUserView.setText("会员");
            }else {
                mUserView.setText(event.nick);
                aliTradeShowParams=new AliTradeShowParams(AliOpenType.H5, false);
                aliTradeService = AliTradeSDK.getService(IAliTradeService.class);
                exParams = new HashMap<String, String>();
                exParams.put("isv_code", "appisvcode");
            }
        }
    }
    private void init() {
        // Restores the user label from the stored nick when the user is already logged in, before
        // wiring the list item taps.
        if (CommonUtils.isLogin(getActivity())){
            String nick=(String)SPUtils.get(getActivity(),Constants.TAO_USERNICK,"会员");
            mUserView.setText(nick);
            aliTradeShowParams=new AliTradeShowParams(AliOpenType.H5, false);
            aliTradeService = AliTradeSDK.getService(IAliTradeService.class);
            exParams = new HashMap<String, String>();
            exParams.put("isv_code", "appisvcode");
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isRefresh){
                    Goods gds=goodsList.get(position - 1);
                    CommonUtils.gotoGoodsDetails(getActivity(),gds,"mainpage");
                }
            }
        });
    }
    private void setClickListener() {
        searchTv.setOnClickListener(mClickListener);
        // The loading overlay gets this listener too. Its id falls to the default case, so taps on
        // it do nothing but are consumed instead of reaching the list beneath.
        loading.setOnClickListener(mClickListener);
        mHelpView.setOnClickListener(mClickListener);
        mUserView.setOnClickListener(mClickListener);
        tipView.setOnClickListener(mClickListener);
    }
    private void getBannerData() {
        // Posts a getBanner request with the shared base parameters plus module and uid. Each
        // callback path that gets past the activity check ends in banner.setPages, with either
        // real banners (isShow true) or a one-item list (isShow false). LitePal holds the last
        // good banners as the fallback.
        HashMap<String,String> map= CommonUtils.getUpHashMap();
        User.getInstance();
        map.put("action","getBanner");
        map.put("module",Constants.MODULE_ADVERT);
        map.put("uid",CommonUtils.getTaoUid(getActivity()));
        OkHttpUtils.post().url("https://api.coupon.example/index.php?r=apis/index").params(map).build().execute(new BannerCallBack() {
            @Override
            public void onError(Call call, Exception e) {
                // Like the goods request: a fragment detached while the request ran has no screen.
                if (getActivity()==null){
                    return;
                }
                // On a network failure, the last saved banners are read from LitePal and shown if
                // there are any.
                Toast.makeText(getActivity(),"网络异常，请检查网络后重试",Toast.LENGTH_SHORT).show();
                bannerList= DataSupport.findAll(Banner.class);
                if (bannerList!=null&&bannerList.size()>0){
                    isShow=true;
                    banner.setPages(new CBViewHolderCreator<ImageHolderView>() {
                        @Override
                        public ImageHolderView createHolder() {
                            return new ImageHolderView();
                        }
                    }, bannerList).setPageIndicator(new int[]{R.drawable.banner_unselected, R.drawable.banner_selected});
                }else {
                    // placeholder page shown when no banners are available
                    isShow=false;
                    bannerList=new ArrayList<Banner>();
                    bannerList.add(new Banner());
                    banner.setPages(new CBViewHolderCreator<ImageHolderView>() {
                        @Override
                        public ImageHolderView createHolder() {
                            return new ImageHolderView();
                        }
                    }, bannerList).setPageIndicator(new int[]{R.drawable.banner_unselected, R.drawable.banner_selected});}
            }

            @Override
            public void onResponse(Result<ArrayList<Banner>> response) {
                if (getActivity()==null){
                    return;
                }
                // A null response means parseNetworkResponse could not parse the body. It falls
                // back to the cache the same way a network error does, but shows the format-error
                // toast instead.
                if (response==null){
                    bannerList=DataSupport.findAll(Banner.class);
                    if (bannerList!=null&&bannerList.size()>0){
                        isShow=true;
                        banner.setPages(new CBViewHolderCreator<ImageHolderView>() {
                            @Override
                            public ImageHolderView createHolder() {
                                return new ImageHolderView();
                            }
                        }, bannerList).setPageIndicator(new int[]{R.drawable.banner_unselected, R.drawable.banner_selected});
                    }else {
                        isShow=false;
                        bannerList=new ArrayList<Banner>();
                        bannerList.add(new Banner());
                        banner.setPages(new CBViewHolderCreator<ImageHolderView>() {
                            @Override
                            public ImageHolderView createHolder() {
                                return new ImageHolderView();
                            }
                        }, bannerList).setPageIndicator(new int[]{R.drawable.banner_unselected, R.drawable.banner_selected});}
                    Toast.makeText(getActivity(),"数据格式错误，请稍候重试",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Codes above 2000 replace the cached banners with the returned list. deleteAll
                // runs first so stale rows do not mix with the new ones.
                if (response.getCode()>2000){
                    isShow=true;
                    DataSupport.deleteAll(Banner.class);
                    bannerList=response.getContent();
                    DataSupport.saveAll(bannerList);
                    banner.setPages(new CBViewHolderCreator<ImageHolderView>() {
                        @Override
                        public ImageHolderView createHolder() {
                            return new ImageHolderView();
                        }
                    }, bannerList).setPageIndicator(new int[]{R.drawable.banner_unselected, R.drawable.banner_selected});
                }else {
                    // For any other code the cache is reloaded, except for 1046, where bannerList
                    // keeps whatever it already held, such as the pages from an earlier successful
                    // request.
                    if (response.getCode()!=1046){
                        bannerList=DataSupport.findAll(Banner.class);
                    }
                    if (bannerList!=null&&bannerList.size()>0){
                        isShow=true;
                        banner.setPages(new CBViewHolderCreator<ImageHolderView>() {
                            @Override
                            public ImageHolderView createHolder() {
                                return new ImageHolderView();
                            }
                        }, bannerList).setPageIndicator(new int[]{R.drawable.banner_unselected, R.drawable.banner_selected});
                    }else {
                        isShow=false;
                        bannerList=new ArrayList<Banner>();
                        bannerList.add(new Banner());
                        banner.setPages(new CBViewHolderCreator<ImageHolderView>() {
                            @Override
                            public ImageHolderView createHolder() {
                                return new ImageHolderView();
                            }
                        }, bannerList).setPageIndicator(new int[]{R.drawable.banner_unselected, R.drawable.banner_selected});}
                }
            }
            @Override
            public void onAfter() {
                super.onAfter();
                // onAfter follows both success and error, so the done flag is set however the
                // request ends.
                isBannerDone=true;
                if (isGoodsDone){
                    loading.setVisibility(View.GONE);
                    showTipview();
                }
            }
        });
    }
    /**
     * Shows the tip image once. It needs at least one loaded goods item and a stored first-start
     * flag that is still true; it then clears the flag so later loads skip the tip.
     */
    private void showTipview() {
        if (goodsList!=null&&goodsList.size()>0){
            boolean firstStart=(Boolean)SPUtils.get(getActivity(),Constants.TIP_FIRST,true);
            if (firstStart){
                SPUtils.put(getActivity(),Constants.TIP_FIRST,false);
                tipView.setVisibility(View.VISIBLE);
            }
        }
    }
    private void getGoodsData() {
        // Posts a getGoodsList request for the current page. Each callback stops the
        // pull-to-refresh spinner before the activity check, so the spinner stops even when the
        // fragment has been detached.
        HashMap<String,String> map=CommonUtils.getUpHashMap();
        User.getInstance();
        map.put("action","getGoodsList");
        map.put("module",Constants.MODULE_GOODS);
        map.put("type","user");
        map.put("uid",CommonUtils.getTaoUid(getActivity()));
        map.put("page",String.valueOf(page));
        OkHttpUtils.post().url("https://api.coupon.example/index.php?r=apis/index").params(map).build().execute(new GoodsCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Only the very first load shows the full-screen overlay; later refreshes rely on
                // the pull-to-refresh indicator.
                if (!mHasLoadedOnce){
                    loading.setVisibility(View.VISIBLE);
                }
                isRefresh=true;
            }
            @Override
            public void onError(Call call, Exception e) {
                pullToRefreshListView.onRefreshComplete();
                if (getActivity()==null){
                    return;
                }
                Toast.makeText(getActivity(),"网络异常，请检查网络后重试",Toast.LENGTH_SHORT).show();
                // A failed first page empties the list. A failed later page steps page back so the
                // next pull-up asks for the same page again, and the items already loaded stay.
                if (page==1){
                    goodsList=new ArrayList<Goods>();
                }else {
                    page=page-1;
                    Toast.makeText(getActivity(),"网络异常，请检查网络后重试",Toast.LENGTH_SHORT).show();
                }
                setGoodsAdapter(goodsList);
            }
            @Override
            public void onResponse(Result<ArrayList<Goods>> response) {
                pullToRefreshListView.onRefreshComplete();
                if (getActivity() == null) {
                    return;
                }
                if (response!=null){
                    // A successful page is appended, and the whole accumulated list then
                    // overwrites the Goods cache, so the cache holds every page loaded since the
                    // last reset.
                    if (response.getCode()>2000){
                        goodsList.addAll(response.getContent());
                        DataSupport.deleteAll(Goods.class);
                        DataSupport.saveAll(goodsList);
                    }else {
                        // A code not above 2000 shows an empty list on page one; on later pages it
                        // is taken as the end of the list.
                        if (page==1){
                            goodsList=new ArrayList<Goods>();
                        }else {
                            // no more pages: show the footer and disable pull-up
                            if (lv.getFooterViewsCount()==0){
                                // The footer is added only once, as a non-selectable view.
                                // Switching the mode to start-only turns pull-up off until a
                                // pull-down restores BOTH.
                                lv.addFooterView(footerView, null, false);
                                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            page=page-1;
                        }
                    }
                }else {
                    // An unparseable body clears the list, whatever the page.
                    goodsList=new ArrayList<Goods>();
                }
                setGoodsAdapter(goodsList);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // isRefresh is cleared and mHasLoadedOnce is set only here, after success or
                // error, so item clicks and the overlay follow the real lifetime of the request.
                isGoodsDone=true;
                if (isBannerDone){
                    loading.setVisibility(View.GONE);
                    showTipview();
                }
                isRefresh=false;
                mHasLoadedOnce=true;
            }
        });
    }
    private void setGoodsAdapter(ArrayList<Goods> gdlist) {
        // Creates the adapter on the first call and later only swaps its data reference. goodsList
        // itself is replaced on resets, so notifying alone would leave the adapter on the old
        // list.
        if (adapter==null){
            adapter=new GoodsAdapter(getActivity(),gdlist);
            lv.setAdapter(adapter);
        }else {
            adapter.datalist=gdlist;
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void lazyLoad() {
        // Proceeds only when the views are built, the inherited isVisible flag is true and no
        // goods load has finished yet. It then starts both requests together, and their onAfter
        // callbacks coordinate the overlay.
        if (!isPrepared||!isVisible||mHasLoadedOnce){
            return;
        }
        // The header must go in before the adapter is set, which setGoodsAdapter does later in a
        // request callback. The "all loaded" footer is added only once the last page is reached.
        lv.addHeaderView(headerView,null,false);
        getBannerData();
        getGoodsData();
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, which spans the whole
        // fragment instance and not just its view.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView returns this same fragmentView, and a View can have only one
        // parent, so it is removed from its old container here.
        if (fragmentView !=null){
            ((ViewGroup)fragmentView.getParent()).removeView(fragmentView);
        }
    }

    /**
     * Maps each promoted tab to its list mode and its stored name. cid stays 0 for all three tabs,
     * and an unmatched id keeps the category mode with an empty title. The analytics event and the
     * GOODS_FROM tag both carry the list-mode number.
     */
    private View.OnClickListener mTypeClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String title="";
            int cid=0,listtype=Constants.GOODSLISTTYPE_TKTYPE;
            switch (v.getId()){
                case R.id.main_tab_big:
                    title=tabname1;
                    listtype=Constants.GOODSLISTTYPE_ZHIBOJIAN;
                    break;
                case R.id.main_tab_righttop:
                    title=tabname2;
                    listtype=Constants.GOODSLISTTYPE_PINPAI;
                    break;
                case R.id.main_tab_rightbottom:
                    title=tabname3;
                    listtype=Constants.GOODSLISTTYPE_BAICAIDANG;
                    break;
                default:
                    break;
            }
            HashMap<String,String> map=new HashMap<String,String>();
            map.put("type",""+listtype);
            MobclickAgent.onEvent(getActivity(),"blockclick",map);
            Intent it=new Intent();
            it.setClass(getActivity(), GoodsListActivity.class);
            it.putExtra(Constants.GOODS_LISTTITLE,title);
            it.putExtra(Constants.GOODS_TKTYPE,cid);
            it.putExtra(Constants.GOODS_LISTTYPE,listtype);
            it.putExtra(Constants.GOODS_FROM,"listtype"+listtype);
            getActivity().startActivity(it);
        }
    };
    /**
     * Handles taps on the title bar, the search box, the tip image and the loading overlay.
     */
    View.OnClickListener mClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent it;
            User.getInstance();
            switch (v.getId()) {
                case R.id.main_title_help:
                    it = new Intent();
                    it.setClass(getActivity(), HelpActivity.class);
                    getActivity().startActivity(it);
                    break;
                // The user label and the search box ask the hosting activity to switch its
                // content, which requires that host to be MainActivity.
                case R.id.main_title_user:
                    ((MainActivity)getActivity()).switchContent(3);
                    break;
                case R.id.homepager_head_search:
                    ((MainActivity)getActivity()).switchContent(2);
                    break;
                // Tapping the tip hides it. showTipview has already cleared the first-start flag,
                // so the tip does not come back.
                case R.id.home_tipimg:
                    tipView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Click callback used by TypeAdapter. Both methods must be implemented, although the listener
     * set in initHeaderView leaves the long-click one empty.
     */
    public interface OnItemClickListener{
        void onItemClick(View view,int position);
        void onItemLongClick(View view,int position);
    }
    /**
     * Renders tklist into the horizontal category row. getItemCount uses mTypeName's length, which
     * equals tklist's size of nine.
     */
    class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.MyViewHolder>{
        private OnItemClickListener onItemClickListener;
        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(getActivity()).inflate(R.layout.item_maintype,parent,false);
            return new MyViewHolder(view);
        }
        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            holder.tv.setText(tklist.get(position).name);
            holder.imageView.setImageResource(tklist.get(position).drawableid);
            // Listeners are attached only if one was set before binding. initHeaderView sets it in
            // the same main-thread call that sets the adapter, before any layout pass can bind
            // rows.
            if (onItemClickListener!=null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's position when the click happens instead of the bound
                        // position, so the reported slot stays correct if the holder is rebound.
                        int position=holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView,position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position=holder.getLayoutPosition();
                        onItemClickListener.onItemLongClick(holder.itemView,position);
                        // Returning true consumes the long press so that it is not also delivered
                        // as a click.
                        return true;
                    }
                });
            }

        }
        @Override
        public int getItemCount() {
            return mTypeName.length;
        }
        class MyViewHolder extends RecyclerView.ViewHolder{
            TextView tv;
            ImageView imageView;
            public MyViewHolder(View itemView) {
                super(itemView);
                tv=(TextView)itemView.findViewById(R.id.item_maintype_name);
                imageView=(ImageView)itemView.findViewById(R.id.item_maintype_img);
            }
        }
    }
    /**
     * Binds goods rows from datalist, which setGoodsAdapter may replace. The description words are
     * read once through SPUtils and split on &&, so a stored value without && yields a single
     * word.
     */
    class GoodsAdapter extends BaseAdapter {

        LayoutInflater mInflater;
        List<Goods> datalist;
        String[] deswords;

        public GoodsAdapter(Context ctx, List<Goods> list) {
            mInflater = LayoutInflater.from(ctx);
            this.datalist = list;
            String desstr=(String)SPUtils.get(getActivity(),Constants.DES_WORD,"仅存少量券");
            deswords=desstr.split("&&");
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and looks up the row views only for a new row. Recycled rows reuse the
            // ViewHolder stored in the view's tag.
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
            holder.price.setText("￥" + datalist.get(position).getPrice());
            holder.org_price.setText("￥" + datalist.get(position).getOrg_price());
            // The strike-through flag is ORed onto the existing paint flags, so rebinding a
            // recycled row keeps it set without clearing the other flags.
            holder.org_price.getPaint().setAntiAlias(true);
            holder.org_price.getPaint().setFlags(holder.org_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.quanprice.setText(""+datalist.get(position).getQuan_price());
            if (datalist.get(position).getIsTmall()>0){
                holder.tag.setImageResource(R.drawable.icon_tmall);
            }else {
                holder.tag.setImageResource(R.drawable.icon_taobao_s);
            }
            StringBuffer sb=new StringBuffer();
            // The discount is the coupon value as a whole percentage of the original price,
            // truncated: a 10 coupon on a 50 original price gives 20, and the text ends in 20%.
            // The org_price check avoids dividing by zero and leaves the text empty in that case.
            if (datalist.get(position).getOrg_price()>0){
                int discount=(int)(datalist.get(position).getQuan_price()*100/datalist.get(position).getOrg_price());
                sb.append("领券立减").append(discount).append("%");
            }
            holder.quandiscount.setText(sb.toString());
            // When coupons remain, shows the remaining count over the total, where the total is
            // remaining plus received: 30 remaining and 70 received shows 30/100.
            if (datalist.get(position).getQuan_surplus()>0){
                holder.quannum.setText("仅剩:"+datalist.get(position).getQuan_surplus()+"/"+(datalist.get(position).getQuan_surplus()+datalist.get(position).getQuan_receive()));
            }else {
                // pick a random description word
                int index=(int)(Math.random()*deswords.length);
                // Math.random() is below 1, so the index runs from 0 to length minus 1 and stays
                // inside the array. A new word is picked on every bind.
                holder.quannum.setText(deswords[index]);
            }
            imageLoader.displayImage(datalist.get(position).getPic(), holder.img,options);
            // The listener is replaced on every bind, so a recycled row opens the promotion page
            // for the item it currently shows.
            holder.btn_quan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.gotoPromotionsPage(getActivity(),datalist.get(position),"mainpage");
                }
            });
            return convertView;
        }


        public final class ViewHolder {
            public TextView title;
            public TextView quannum;
            public ImageView img;
            public TextView btn;
            public TextView price;
            public TextView org_price;
            public RelativeLayout btn_quan;
            public TextView quandiscount;
            public TextView quanprice;
            public ImageView tag;
        }
    }
    /**
     * Reads the response body once and parses it with Gson into a Result of banners. A parse
     * failure is swallowed and returns null, which onResponse treats as a format error.
     */
    private abstract class BannerCallBack extends Callback<Result<ArrayList<Banner>>>{
        @Override
        public Result<ArrayList<Banner>> parseNetworkResponse(Response response) throws Exception {
            String string=response.body().string();
            Result<ArrayList<Banner>> result=null;
            try{
                result=new Gson().fromJson(string,new TypeToken<Result<ArrayList<Banner>>>(){}.getType());
            }catch (Exception e){

            }
            return result;
        }
    }
    /**
     * Same parsing as BannerCallBack but for goods pages. A null result leads onResponse to clear
     * the list.
     */
    private abstract class GoodsCallBack extends Callback<Result<ArrayList<Goods>>>{

        @Override
        public Result<ArrayList<Goods>> parseNetworkResponse(Response response) throws Exception {
            String string=response.body().string();
            Result<ArrayList<Goods>> result=null;
            try{
                result=new Gson().fromJson(string,new TypeToken<Result<ArrayList<Goods>>>(){}.getType());
            }catch (Exception e){

            }
            return result;
        }
    }
    /**
     * Creates one full-bleed ImageView per banner page and fills it in UpdateUI according to
     * isShow.
     */
    private class ImageHolderView implements CBPageAdapter.Holder<Banner> {
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, final Banner data) {
            // The transparent drawable is set first so a reused page does not keep showing its
            // previous banner while the new image loads. The stored pic passes through
            // CommonUtils.getBannerUrl before it is loaded.
            if (isShow){
                imageView.setImageResource(R.drawable.empty_tran);
                String bannerUrl=data.getPic();
                imageLoader.displayImage(CommonUtils.getBannerUrl(getActivity(),bannerUrl),imageView,options);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String,String> map=new HashMap<String,String>();
                        map.put("pos",String.valueOf(position));
                        MobclickAgent.onEvent(getActivity(),"bannerclick",map);
                        Intent it=null;
                        // Dispatches on the banner type after logging the tapped position. Types
                        // outside the four cases do nothing beyond that event.
                        switch (data.getType()){
                            case Constants.TYPELOGIN:
                                if (CommonUtils.isLogin(getActivity())){
                                    Toast.makeText(getActivity(),"您已经登录",Toast.LENGTH_SHORT).show();
                                }else {
                                    if (getActivity()!=null){
                                        it=new Intent(getActivity(), LoginActivity.class);
                                        startActivity(it);
                                    }
                                }
                                break;
                            case Constants.TYPEGOODSDETAIL:
                                if (getActivity()==null){
                                    break;
                                }
                                // ext is split on &&&, and both branches use the first segment as
                                // the goods id. Text without the separator passes through whole as
                                // that segment.
                                String str=String.valueOf(data.getExt());
                                String[] arry=str.split("&&&");
                                if (arry.length==3){
                                    Intent intent=new Intent(getActivity(), GoodsNativeActivity.class);
                                    intent.putExtra(Constants.GOODS_ID,arry[0]);
                                    intent.putExtra(Constants.GOODS_FROM,"banner");
                                    getActivity().startActivity(intent);
                                }else {
                                    Intent intent=new Intent(getActivity(), GoodsNativeActivity.class);
                                    intent.putExtra(Constants.GOODS_ID,arry[0]);
                                    intent.putExtra(Constants.GOODS_FROM,"banner");
                                    getActivity().startActivity(intent);
                                }
                                break;
                            case Constants.TYPEGOODS:
                                if (getActivity()==null){
                                    break;
                                }
                                it=new Intent();
                                it.setClass(getActivity(), GoodsListActivity.class);
                                it.putExtra(Constants.GOODS_LISTTITLE,data.getTitle());
                                it.putExtra(Constants.GOODS_TKTYPE, 0);
                                // For this type, ext must hold a numeric list mode, since it goes
                                // through Integer.parseInt.
                                it.putExtra(Constants.GOODS_LISTTYPE,Integer.parseInt(data.getExt()));
                                it.putExtra(Constants.GOODS_FROM,"banner");
                                getActivity().startActivity(it);
                                break;
                            case Constants.TYPEURL:
                                if (getActivity()==null){
                                    break;
                                }
                                // URL banners open ShareBannerActivity with the link taken from
                                // ext, plus the banner's title, image and content.
                                Intent intent=new Intent(getActivity(),ShareBannerActivity.class);
                                String url=String.valueOf(data.getExt());
                                intent.putExtra("url",url);
                                intent.putExtra("title",data.getTitle());
                                intent.putExtra("imgUrl",data.getPic());
                                intent.putExtra("content",data.getContent());
                                startActivity(intent);
                                break;
                        }
                    }
                });
            }else {
                // The empty-banner image is set only on page 0, the only page in that list. The
                // empty listener replaces any click action left over from real banners.
                if (position == 0) {
                    imageView.setImageResource(R.drawable.empty_banner);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Auto-turning runs only while the fragment is resumed, advancing every 3000 ms, and
        // onPause stops it.
        banner.startTurning(3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        banner.stopTurning();
    }

}
