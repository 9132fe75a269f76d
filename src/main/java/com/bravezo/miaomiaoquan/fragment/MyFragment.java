/*
 * Builds the personal-centre screen: a header with the stored nickname and avatar or a login
 * prompt, order-status shortcuts, and a grid of five extra actions. onCreate prepares the image
 * options and registers with EventBus. onCreateView binds the views and wires the listeners
 * through init; when logged in, it also creates the trade service, show params and extra params
 * that the cart and order clicks need. Logging out clears the stored login fields and posts a User
 * with an empty id. onEventMainThread handles User events by resetting the header, or by filling
 * it and rebuilding the trade objects, until onDestroy unregisters.
 */
package com.bravezo.miaomiaoquan.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.nb.android.trade.AliTradeSDK;
import com.alibaba.nb.android.trade.model.AliOpenType;
import com.alibaba.nb.android.trade.model.AliTradeShowParams;
import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.alibaba.nb.android.trade.uibridge.AliTradeMyCartsPage;
import com.alibaba.nb.android.trade.uibridge.AliTradeMyOrdersPage;
import com.alibaba.nb.android.trade.uibridge.IAliTradeService;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.User;
import com.bravezo.miaomiaoquan.AboutActivity;
import com.bravezo.miaomiaoquan.AliTradeCallback;
import com.bravezo.miaomiaoquan.HelpActivity;
import com.bravezo.miaomiaoquan.LoginActivity;
import com.bravezo.miaomiaoquan.R;
import com.bravezo.miaomiaoquan.base.BaseFragment;
import com.bravezo.miaomiaoquan.base.Constants;
import com.bravezo.miaomiaoquan.utils.CommonUtils;
import com.bravezo.miaomiaoquan.utils.SPUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MyFragment extends BaseFragment {


    //顶部用户信息模块

    private ImageView mHeaderView;

    private TextView mNameView;

    private TextView mCheckOrderView;


    //订单信息模块
    private RelativeLayout    mTopayLayout;
    private RelativeLayout    mTosendLayout;

    private RelativeLayout mToreceiveLayout;

    private RelativeLayout mTocommentLayout;


    //我的其它功能
    private GridView mGridView;


    /**
     * nameArray and drawableArray are paired by index: grid cell i shows nameArray[i] with
     * drawableArray[i]. The grid click switch relies on the same positions 0 to 4, so reordering
     * or adding an entry means changing all three together.
     */
    private String[] nameArray = {"购物车","使用帮助","联系客服","关于我们","退出登录"};
    private int[] drawableArray = {R.drawable.icon_mycart,R.drawable.icon_myhelp,R.drawable.icon_mycontact,R.drawable.icon_myaboutus,R.drawable.icon_mylogout};

    public MyFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mine, container, false);

        //顶部用户信息模块
         mHeaderView = (ImageView)view.findViewById(R.id.pc_headerimg);
         mNameView = (TextView)view.findViewById(R.id.pc_headername);
         mCheckOrderView = (TextView)view.findViewById(R.id.pc_checkmyorder);


        //订单信息模块
         mTopayLayout = (RelativeLayout)view.findViewById(R.id.pc_order_topaylayout);
         mTosendLayout = (RelativeLayout)view.findViewById(R.id.pc_order_tosendlayout);

         mToreceiveLayout = (RelativeLayout)view.findViewById(R.id.pc_order_toreceivelayout);

         mTocommentLayout = (RelativeLayout)view.findViewById(R.id.pc_order_tocommentlayout);


        //我的其它功能
         mGridView = (GridView)view.findViewById(R.id.pc_gridview);

        // init must run after the findViewById calls above, because it attaches the adapter and
        // listeners to those fields.
        init();

        // Picks the header state from the login check. When logged out, aliTradeService stays null
        // until a later User event sets it, which is why the cart and order handlers test it for
        // null.
        if (!CommonUtils.isLogin(getActivity())) {
            mNameView.setText("登录/注册");
            mHeaderView.setImageResource(R.drawable.icon_user);
        } else {
            // Falls back to "会员" when no nickname is stored. The avatar default "" is an empty
            // URI, so the loader shows the icon_user placeholder set by showImageForEmptyUri.
            String nick = (String) SPUtils.get(getActivity(), Constants.TAO_USERNICK, "会员");
            String userurl = (String) SPUtils.get(getActivity(), Constants.TAO_USERURL, "");

            mNameView.setText(nick);
            imageLoader.displayImage(userurl, mHeaderView, options);

            // onEventMainThread rebuilds these three objects the same way after a login, so keep
            // both places in step.
            aliTradeShowParams = new AliTradeShowParams(AliOpenType.H5, false);
            aliTradeService = AliTradeSDK.getService(IAliTradeService.class);
            exParams = new HashMap<String, String>();
            exParams.put("isv_code", "appisvcode");
        }

        return view;
    }

    private MyAdapter myAdapter;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up here rather than in onCreateView, so both the initial header and later User
        // events can use the same loader and options.
        imageLoader = ImageLoader.getInstance();

        // icon_user is shown for an empty URL or a failed load. Avatars are cached in memory and
        // on disk, so a repeat display does not refetch.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_user)
                .showImageOnFail(R.drawable.icon_user)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).build();
        // Registers the fragment as a subscriber for the User events handled by onEventMainThread.
        // It is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void init() {
        myAdapter = new MyAdapter(getContext());
        mGridView.setAdapter(myAdapter);
        mNameView.setOnClickListener(onClickListener);
        mCheckOrderView.setOnClickListener(onClickListener);
        mTopayLayout.setOnClickListener(onClickListener);
        mTosendLayout.setOnClickListener(onClickListener);
        mToreceiveLayout.setOnClickListener(onClickListener);
        mTocommentLayout.setOnClickListener(onClickListener);
        mGridView.setOnItemClickListener(mItemListener);
    }

    /**
     * Grid adapter that reads nameArray and drawableArray directly, so the grid always shows
     * exactly nameArray.length cells.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MyAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return nameArray.length;
        }

        @Override
        public Object getItem(int position) {
            return nameArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates and caches child lookups only for a fresh row; recycled rows get their
            // ViewHolder back from the tag and are only rebound.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_pcgrid, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.pc_grid_title);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.pc_grid_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(nameArray[position]);
            viewHolder.image.setImageResource(drawableArray[position]);
            return convertView;
        }
    }

    class ViewHolder {

        public ImageView image;
        public TextView title;
    }


    private AliTradeShowParams aliTradeShowParams;
    private Map<String, String> exParams;

    private AliTradeBasePage aliTradeBasePage;
    private IAliTradeService aliTradeService;


    /**
     * Each tap logs a "gridtypeclick" analytics event carrying the cell's label, then dispatches
     * on the position.
     */
    AdapterView.OnItemClickListener mItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Map<String,String> map = new HashMap<>();
            map.put("type",nameArray[position]);
            MobclickAgent.onEvent(getActivity(),"gridtypeclick",map);

            switch (position) {


                case 0:
                    // The cart needs both a login and a trade service. The service exists only if
                    // the user was logged in when the view was created or a User event arrived
                    // since.
                    if(CommonUtils.isLogin(getActivity())) {
                        if (aliTradeService == null) {
                            Toast.makeText(getActivity(), "无法获取tradeService", Toast.LENGTH_SHORT).show();

                        } else {
                            aliTradeBasePage = new AliTradeMyCartsPage();
                            aliTradeService.show(getActivity(), aliTradeBasePage, aliTradeShowParams, null, exParams, new AliTradeCallback(getActivity()));

                        }
                    }else {
                        Toast.makeText(getContext(), "需要登录", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    Intent it = new Intent();
                    it.setClass(getActivity(), HelpActivity.class);
                    it.putExtra("title","使用帮助");
                    // Uses the stored help URL, or Constants.HELPCENTER when none has been saved.
                    String url = (String) SPUtils.get(getActivity(),Constants.HELP_URL,Constants.HELPCENTER);
                    it.putExtra("url",url);
                    startActivity(it);
                    break;
                case 2:
                    // startActivity throws when no installed app handles this URI scheme, and the
                    // catch turns that into a toast instead of a crash.
                    try{
                        String url1 = "mqqwpa://im/chat?chat_type=wpa&uin=100000000";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url1)));
                    }catch (Exception e){
                        Toast.makeText(getActivity(),"请安装手机QQ",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                        Intent ta = new Intent();
                        ta.setClass(getActivity(), AboutActivity.class);
                        startActivity(ta);
                    break;
                case 4:
                    // 退出登录
                    if(CommonUtils.isLogin(getActivity())) {
                        logout();
                    }else {
                        Toast.makeText(getContext(), "已经退出登录", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };


    /**
     * 点击我的信息模块默认跳到登录页面，其它模块打开对应的订单页
     */

    private int orderType = 0;
    /**
     * Maps each tapped view to an orderType and an analytics label. -1 means the header name and
     * opens the login screen; 0 is all orders; 1 to 4 are the pay, send, receive and comment tabs.
     * For example, tapping the to-send layout gives orderType 2 and opens AliTradeMyOrdersPage(2,
     * true). An unknown id falls to 0 and logs no label.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String,String> map = new HashMap<>();
            switch (v.getId()) {
                case R.id.pc_headername:
                    map.put("type","login");
                    orderType = -1;
                    break;
                case R.id.pc_checkmyorder:
                    map.put("type","toallgoods");
                    orderType = 0;
                    break;
                case R.id.pc_order_topaylayout:
                    orderType = 1;
                    map.put("type","topay");
                    break;
                case R.id.pc_order_tosendlayout:
                    map.put("type","tosend");
                    orderType = 2;
                    break;
                case R.id.pc_order_toreceivelayout:
                    map.put("type","toreceive");
                    orderType = 3;
                    break;
                case R.id.pc_order_tocommentlayout:
                    map.put("type","tocomment");
                    orderType = 4;
                    break;
                default:
                    orderType = 0;
            }

            MobclickAgent.onEvent(getActivity(),"pcclick",map);

            // Only a negative orderType, from the name view, skips the login check and opens
            // LoginActivity directly.
            if(orderType>=0){
                if (CommonUtils.isLogin(getActivity())) {
                    // isAllOrder is always true here; the tab is chosen only by orderType.
                    boolean isAllOrder = true;
                    if (aliTradeService == null) {
                        Toast.makeText(getActivity(), "无法打开订单详情", Toast.LENGTH_SHORT).show();
                    } else {
                        aliTradeBasePage = new AliTradeMyOrdersPage(orderType, isAllOrder);
                        aliTradeService.show(getActivity(), aliTradeBasePage, aliTradeShowParams, null, exParams, new AliTradeCallback(getActivity()));
                    }
                } else {
                    Toast.makeText(getContext(), "需要登录", Toast.LENGTH_SHORT).show();
                }
            }else{
                Intent it = new Intent();
                it.setClass(getActivity(),LoginActivity.class);
                startActivity(it);
            }
        }
    };

    /**
     * Nothing is deferred: the header is filled in onCreateView and refreshed by User events.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Asks the SDK login service to log out. On success it resets each stored login field to
     * false, 0 or "", then posts a User with an empty id so every registered subscriber, this
     * fragment included, shows the logged-out header.
     */
    public void logout() {
            LoginService loginService = AlibabaSDK.getService(LoginService.class);
            loginService.logout(getActivity(), new LogoutCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    Toast.makeText(getActivity(),"退出失败",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess() {
                      Toast.makeText(getActivity(),"已退出",Toast.LENGTH_SHORT).show();
                      SPUtils.put(getActivity(),Constants.TAO_ISLOGIN,false);
                      SPUtils.put(getActivity(),Constants.TAO_LOGINTIME,0);
                      SPUtils.put(getActivity(),Constants.TAO_AUTH,"");
                      SPUtils.put(getActivity(),Constants.TAO_USERID,"");
                      SPUtils.put(getActivity(),Constants.TAO_USERNICK,"");
                      SPUtils.put(getActivity(),Constants.TAO_USERURL,"");

                        User u = new User();
                        u.id = "";

                        EventBus.getDefault().post(u);
                }
            });
        }

    /**
     * By the onEventMainThread naming convention, EventBus delivers User posts on the main thread,
     * so views can be touched here. The empty id posted by logout resets the header. Any other
     * User fills in the nick and avatar and recreates the trade objects, so cart and order taps
     * work without rebuilding the view.
     */
    public void onEventMainThread(User event) {
        if(event!=null){

            if(event.id=="")
            {
                mNameView.setText("登录/注册");
                mHeaderView.setImageResource(R.drawable.icon_user);
            }else{
                mNameView.setText(event.nick);
                imageLoader.displayImage(event.avatarUrl, mHeaderView, options);
                aliTradeShowParams = new AliTradeShowParams(AliOpenType.H5, false);
                aliTradeService = AliTradeSDK.getService(IAliTradeService.class);
                exParams = new HashMap<String, String>();
                exParams.put("isv_code", "appisvcode");
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so a destroyed fragment no longer receives User
        // events.
        EventBus.getDefault().unregister(this);
    }
}
