/*
 * Shows one product's details natively. onCreate reads the goods id and source type from the
 * intent, binds the views and click handlers, then calls getGoodsData, which posts a getSingleGood
 * request. GoodsCallBack parses the reply into Result<Goods>; on success the goods field is
 * filled, and onAfter hides the loading layout and calls initGoodData to render it. The goods
 * field is the shared state: sharing and both action buttons do nothing while it is null. The
 * activity adds itself to the CommonUtils activity container on create, removes itself on destroy,
 * and reports resume and pause to MobclickAgent.
 */
package com.bravezo.miaomiaoquan;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravezo.miaomiaoquan.base.BaseActivity;
import com.bravezo.miaomiaoquan.base.Constants;
import com.bravezo.miaomiaoquan.model.Goods;
import com.bravezo.miaomiaoquan.network.Result;
import com.bravezo.miaomiaoquan.utils.CommonUtils;
import com.bravezo.miaomiaoquan.utils.SPUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Des:商品详情-原生代码页
 */
public class GoodsNativeActivity extends BaseActivity {

    /**
     * Action buttons; their labels are set only in initGoodData, after data arrives.
     */
    TextView buyBtn,quanBtn;
    private ImageLoader imageLoader;
    /**
     * Shared image settings: the empty_tran drawable is shown for empty or failed URLs, and images
     * are cached in memory and on disk.
     */
    private DisplayImageOptions options;

    TextView titleView=null;
    RelativeLayout loadingView=null;
    ImageView imageView=null;
    TextView smtitleView,sellnumView,quannumView,priceView,orgpriceView;
    ImageView tagView;
    LinearLayout mCommentlayout;
    TextView mCommentView,quandiscountView;

    /**
     * Loaded product, null until a request succeeds; initGoodData, showShare and both buttons
     * check it before use.
     */
    Goods goods =null;
    /**
     * Both come from intent extras in onCreate; gid is sent in the request, and fromtype is passed
     * on to the pages the buttons open.
     */
    String fromtype=null;
    String gid=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_native);

        //添加到activity容器
        CommonUtils.addActivity(this);

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty_tran)
                .showImageOnFail(R.drawable.empty_tran)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        fromtype=getIntent().getStringExtra(Constants.GOODS_FROM);
        gid=getIntent().getStringExtra(Constants.GOODS_ID);

        ImageView shareBtn = (ImageView) findViewById(R.id.navbar_image_right);
        shareBtn.setVisibility(View.VISIBLE);
        shareBtn.setImageResource(R.drawable.icon_share);
        titleView = (TextView) findViewById(R.id.navbar_title);
        ImageView backBtn = (ImageView) findViewById(R.id.navbar_image_left);
        titleView.setText("商品详情");

        loadingView= (RelativeLayout) findViewById(R.id.loading_layout);
        buyBtn= (TextView) findViewById(R.id.navgoods_buybtn);
        quanBtn= (TextView) findViewById(R.id.navgoods_quanbtn);
        imageView = (ImageView) findViewById(R.id.navgoods_img);
        smtitleView= (TextView) findViewById(R.id.navgoods_title);
        sellnumView= (TextView) findViewById(R.id.navgoods_sellnum);
        quannumView= (TextView) findViewById(R.id.navgoods_quannum);
        priceView= (TextView) findViewById(R.id.navgoods_price);
        orgpriceView= (TextView) findViewById(R.id.navgoods_orgprice);
        quandiscountView= (TextView) findViewById(R.id.navgoods_quandiscount);
        tagView= (ImageView) findViewById(R.id.navgoods_tag);

        mCommentlayout= (LinearLayout) findViewById(R.id.navgoods_commentlayout);
        mCommentView= (TextView) findViewById(R.id.navgoods_comment);

        shareBtn.setOnClickListener(mClickListener);
        backBtn.setOnClickListener(mClickListener);
        buyBtn.setOnClickListener(mClickListener);
        quanBtn.setOnClickListener(mClickListener);

        // Called last, so every view and listener is bound before the callbacks touch loadingView
        // and the detail views.
        getGoodsData();

    }

    /**
     * 获取网络数据
     */
    public void getGoodsData() {

        // Starts from the common parameter map from CommonUtils and adds the action, module, user
        // id and goods id.
        HashMap<String,String> map = CommonUtils.getUpHashMap();
        map.put("action","getSingleGood");
        map.put("module",Constants.MODULE_GOODS);
        map.put("uid",CommonUtils.getTaoUid(this));
        map.put("gid",gid);
        OkHttpUtils.post()
                .url(Constants.HOST_URL)
                .params(map)
                .build()
                .execute(new GoodsCallBack(){

                    @Override
                    public void onError(Call call, Exception e) {
                        //请求失败回调 主线程
                        Toast.makeText(GoodsNativeActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Result<Goods> response) {
                        // Null means GoodsCallBack could not parse the body into a Result.
                        if (response == null) {
                            Toast.makeText(GoodsNativeActivity.this,"数据格式错误，请稍候重试", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Only codes above 2000 count as success and fill goods: 2001 stores the
                        // content, while 2000 or lower leaves goods unchanged and shows a failure
                        // toast.
                        if(response.getCode()>2000){
                            goods= response.getContent();
                        }else{
                            Toast.makeText(GoodsNativeActivity.this, "请求失败,请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        loadingView.setVisibility(View.GONE);

                        // Rendering happens here rather than in onResponse, so it runs once the
                        // loading layout is hidden; initGoodData draws nothing if goods is still
                        // null.
                        initGoodData();
                    }
                });
    }

    /**
     * Fills the detail views from goods; does nothing when goods is null, so after a failed
     * request the layout keeps its default content.
     */
    public void initGoodData(){
        if(goods!=null) {

            smtitleView.setText(goods.getTitle());
            priceView.setText("￥" + goods.getPrice());
            orgpriceView.setText("￥" + goods.getOrg_price());
            orgpriceView.getPaint().setAntiAlias(true);
            // ORs the strike-through flag into the existing paint flags, so the original price is
            // crossed out and the other flags are kept.
            orgpriceView.getPaint().setFlags(orgpriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // A positive isTmall value picks the icon_tmall badge; zero or negative picks
            // icon_taobao_s.
            if(goods.getIsTmall()>0){
                tagView.setImageResource(R.drawable.icon_tmall);
            }else{
                tagView.setImageResource(R.drawable.icon_taobao_s);
            }
            // The sold count is written only when positive; otherwise the view keeps its layout
            // text.
            if (goods.getSales_num() > 0) {
                sellnumView.setText("已售" + goods.getSales_num() + "件");
            }
            // An empty introduction hides the whole comment block instead of showing an empty box.
            if(CommonUtils.stringIsEmpty(goods.getIntroduce())){
                mCommentlayout.setVisibility(View.GONE);
            }else{
                mCommentView.setText(goods.getIntroduce());
            }
            buyBtn.setText("立即购买");
            quanBtn.setText("立即领券减"+goods.getQuan_price()+"元");
            StringBuffer sb=new StringBuffer();
            if(goods.getOrg_price()>0){
                // Coupon value as a whole percentage of the original price, truncated by the int
                // cast: quan_price 10 and org_price 30 give 1000/30 = 33, shown as 领券立减33%. The
                // org_price check above avoids dividing by zero and leaves the text empty.
                int v=(int)(goods.getQuan_price()*100/goods.getOrg_price());
                sb.append("领券立减").append(v).append("%");
            }
            quandiscountView.setText(sb.toString());
            // With coupons left it shows remaining over total issued: surplus 30 and receive 70
            // give 仅剩:30/100.
            if (goods.getQuan_surplus() > 0) {
                quannumView.setText("仅剩:" + goods.getQuan_surplus() + "/"
                        + (goods.getQuan_surplus() + goods.getQuan_receive()));
            } else {
                //随机取一条描述语
                String desstr= (String) SPUtils.get(this,Constants.DES_WORD,"仅存少量券");
                // Descriptions are stored as one string joined by &&; the default has no
                // separator, so it yields a single entry.
                String[] deswords= desstr.split("&&");
                // Math.random() is in [0,1), so index runs from 0 to length-1; with three entries
                // a draw of 0.7 gives index 2.
                int index=(int)(Math.random()*deswords.length);
                quannumView.setText(deswords[index]);
            }

            // Loads the picture asynchronously with the shared options, so empty or failing URLs
            // show empty_tran.
            imageLoader.displayImage(goods.getPic(), imageView, options);
        }
    }

    /**
     * 分享
     */
    private void showShare() {
        // Returns early until goods is loaded. After that, the link built from the goods gid
        // serves as the title link, page link and site link, with dtitle as the title, the
        // introduction as the text and pic as the image.
        if (goods == null) {
            return;
        }
        String surl="http://api.shop.example/index.php?r=appweb/good&gid="+goods.getGid();
        // ShareSDK is initialized on every share, before OnekeyShare is created.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(goods.getDtitle());
        // titleUrl跳转链接
        oks.setTitleUrl(surl);
        // text是分享文本
        oks.setText(goods.getIntroduce());
        // 分享链接
        oks.setUrl(surl);
        // imageUrl是图片的网络路径
        oks.setImageUrl(goods.getPic());
        oks.setComment("喵低价,购天下");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(surl);
        // 启动分享GUI
        oks.show(this);
    }


    /**
     * One listener for all four clickable views, dispatched by view id; ids not listed are
     * ignored.
     */
    private View.OnClickListener mClickListener=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.navgoods_quanbtn:
                    // Like share: nothing to open until the detail request has filled goods.
                    if (goods != null) {
                        CommonUtils.gotoPromotionsPage(GoodsNativeActivity.this,goods,fromtype);
                    }
                    break;
                case R.id.navgoods_buybtn:
                    // Buy opens the goods details page with the same source type, and only once
                    // goods is loaded.
                    if (goods != null) {
                        CommonUtils.gotoGoodsDetails(GoodsNativeActivity.this,goods,fromtype);
                    }
                    break;
                case R.id.navbar_image_left:
                    // Back closes the activity; onDestroy then removes it from the activity
                    // container.
                    finish();
                    break;
                case R.id.navbar_image_right:
                    showShare();
                    break;
            }
        }
    };


    /**
     * Turns the HTTP response into Result<Goods>; the anonymous subclass in getGoodsData supplies
     * the UI handlers.
     */
    private abstract class GoodsCallBack extends Callback<Result<Goods>> {

        @Override
        public Result<Goods> parseNetworkResponse(Response response) throws Exception {
            // The body can be read only once, so it is taken as a string before parsing.
            String str = response.body().string();
            Result<Goods> result=null;
            try {
                // The TypeToken keeps the generic Goods type for Gson; any parse exception is
                // swallowed and null is returned, which onResponse reports as a data format error.
                result=new Gson().fromJson(str, new TypeToken<Result<Goods>>(){}.getType());
            }catch (Exception se){

            }
            return result;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so analytics can track time on this page.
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
