/*
 * Shows a full-screen splash for three seconds and then opens either the intro or the main screen.
 * onCreate schedules the delayed DELAY_END message and, if the local database holds a splash
 * picture, loads it over the bundled image. It copies any deep-link target from an ACTION_VIEW
 * intent into shared preferences and starts a config request. That request's parser stores the
 * server settings in shared preferences. When the delay ends, the handler picks the next activity
 * and finishes the splash.
 */
package com.bravezo.miaomiaoquan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bravezo.miaomiaoquan.base.BaseActivity;
import com.bravezo.miaomiaoquan.base.Constants;
import com.bravezo.miaomiaoquan.model.Splash;
import com.bravezo.miaomiaoquan.model.User;
import com.bravezo.miaomiaoquan.network.Result;
import com.bravezo.miaomiaoquan.utils.CommonUtils;
import com.bravezo.miaomiaoquan.utils.FileUtils;
import com.bravezo.miaomiaoquan.utils.SPUtils;
import com.bravezo.miaomiaoquan.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class SplashActivity extends BaseActivity {
    /**
     * Code of the single delayed message; handleMessage acts only on this value and onDestroy
     * cancels by it.
     */
    private static final int DELAY_END = 0X01;
    private final static int DELAYED_MILLSECONDS = 3000;//splash显示时间
    /**
     * isFirstEnter reads a key that is not yet stored as true, so changing this string makes every
     * existing install take the first-launch path once more.
     */
    private static final String START_FIRST = "start_firstV1.2";//是否第一次启动的字段
    private ImageView ivSplash;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    //跳转相应页面，参数
    private String show;
    /**
     * Building id from a buildDetail link; set to an empty string for every other recognised link.
     */
    private String bid;
    /**
     * Message id from a socialMessage link; set to an empty string for buildDetail links.
     */
    private String newsid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the first layout pass already has no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        CommonUtils.addActivity(this);
        initView();
        init();
        // First Splash row stored through LitePal, or null when none has been saved.
        Splash splash = DataSupport.findFirst(Splash.class);
        // The delay is scheduled before any image loading, so the three seconds do not wait on the
        // network; without a stored picture the splash_bg set in initView stays visible.
        mHandler.sendEmptyMessageDelayed(DELAY_END,DELAYED_MILLSECONDS);
        if(splash != null && !StringUtils.isEmpty(splash.getPic())){
            imageLoader.displayImage(CommonUtils.getSplashUrl(this,splash.getPic()),ivSplash,options);
        }
        Intent intent = getIntent();
        String action = intent.getAction();
        // Only ACTION_VIEW intents carry a routing target; a normal launcher start clears all
        // three values.
        if(Intent.ACTION_VIEW.equals(action)){
            Uri uri = intent.getData();
            if(uri != null){
                this.show = uri.getQueryParameter("show");
                // For example, a link with show=buildDetail&bid=12 stores show "buildDetail", bid
                // "12" and newsid "", and a missing bid becomes "".
                if("buildDetail".equals(show)){
                    this.bid = uri.getQueryParameter("bid");
                    if(bid == null){
                        bid = "";
                    }
                    newsid = "";
                }else if("socialMessage".equals(show)){
                    this.newsid = uri.getQueryParameter("newsid");
                    if(newsid == null){
                        newsid = "";
                    }
                    bid = "";
                }else{
                    this.show = "";
                }
            }
        }else{
            show = "";
            bid = "";
            newsid = "";
        }
        // Persisted because this activity finishes before any other screen opens; an empty value
        // overwrites a target left by an earlier launch.
        SPUtils.put(this,Constants.PARM_SHOW,show);
        SPUtils.put(this,Constants.PARM_BID,bid);
        SPUtils.put(this,Constants.PARM_NEWSID,newsid);
        // The config request runs alongside the delay, and navigation does not wait for its
        // answer.
        getData();
    }

    private void initView(){
        ivSplash = (ImageView) findViewById(R.id.iv_splash);
        // The bundled image shows at once, before any stored picture loads.
        ivSplash.setImageResource(R.drawable.splash_bg);
    }

    private void init() {
        // splash_bg also stands in when the stored URL is empty or the load fails. Memory and disk
        // caching let a picture seen before reappear without downloading it again.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.splash_bg)
                .showImageOnFail(R.drawable.splash_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        imageLoader = ImageLoader.getInstance();
    }
    /**判断是否第一次启动，如果是启动引导页，否则启动mainactivity*/
    private  void  isFirstEnter(){
        // An absent key reads as true, so a fresh install counts as a first start.
        boolean firstStart = (boolean)SPUtils.get(this,START_FIRST, true);
        if(firstStart){
            // On the first start the cache directory is deleted and the flag is cleared before the
            // intro opens, so every later launch goes to MainActivity.
            FileUtils.deleteFile(Constants.CACHE_PATH);
            SPUtils.put(this,START_FIRST, false);
            Intent it = new Intent(this, IntroActivity.class);
            startActivity(it);
        }else{
            Intent it = new Intent(this, MainActivity.class);
            startActivity(it);
        }
    }

    /**
     * Created during field setup on the UI thread, so the delayed message is handled on the main
     * looper.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void  handleMessage(Message msg){
            super.handleMessage(msg);
            switch(msg.what){
                case DELAY_END:
                    User u = User.getInstance();
                    // A user whose userType is 23 and who has IS_LOCK_SET stored as false goes
                    // straight to MainActivity and skips the first-start check. Every other case
                    // goes through isFirstEnter.
                    if(u.userType == 23){
                        boolean isOpenFirst = (boolean)SPUtils.get(SplashActivity.this,Constants.IS_LOCK_SET, true);
                        if(!isOpenFirst){
                            Intent it = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(it);
                        }else{
                            isFirstEnter();
                        }
                    }else {
                        isFirstEnter();
                    }
                    // Finishing after the next activity starts keeps Back from returning to the
                    // splash.
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Left empty so Back cannot close the splash while the delayed message is pending.
     */
    @Override
    public void onBackPressed(){

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // A splash closed before its delay (e.g. recreated on rotation) opens nothing.
        mHandler.removeMessages(DELAY_END);
        CommonUtils.removeActivity(this);
    }
    /**获取应用配置*/
    private void getData(){
        // Shared request parameters, extended below with the config action, module and user id.
        HashMap<String, String> map = CommonUtils.getUpHashMap();
        User.getInstance();
        map.put("action","getAppConfig");
        map.put("module",Constants.MODULE_CONFIG);
        map.put("uid",CommonUtils.getTaoUid(this));
        OkHttpUtils.post()
                .url(Constants.HOST_URL)
                .params(map)
                .build()
                .execute(new SplashCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Result<Splash> response) {
                    }
                });
    }

    /**
     * All the response handling happens in parseNetworkResponse; the subclass only supplies the
     * result callbacks.
     */
    private abstract class SplashCallback extends Callback<Result<Splash>> {
        @Override
        public Result<Splash> parseNetworkResponse(Response response) throws Exception {
            Result<Splash> result = null;
            String json = response.body().string();
            try {
                JSONObject res = new JSONObject(json);
                JSONObject content = res.getJSONObject("content");
                String hotword = content.getString("hotword");
                // hotword is stored even when empty; the other fields are stored only when
                // non-empty, so a blank server value keeps the previous setting.
                SPUtils.put(SplashActivity.this.getBaseContext(),Constants.HOTWORD,hotword);
                //直播间的名称
                String zhiboname = content.getString("zhiboname");
                if(!CommonUtils.stringIsEmpty(zhiboname)){
                    SPUtils.put(SplashActivity.this.getBaseContext(),Constants.NAME_ZHIBO,zhiboname);
                }
                //品牌券的名称
                String pinpainame = content.getString("pinpainame");
                if(!CommonUtils.stringIsEmpty(pinpainame)){
                    SPUtils.put(SplashActivity.this.getBaseContext(),Constants.NAME_PINPAI,pinpainame);
                }
                //白菜党的名称
                String baicainame = content.getString("baicainame");
                if(!CommonUtils.stringIsEmpty(baicainame)){
                    SPUtils.put(SplashActivity.this.getBaseContext(),Constants.NAME_BAICAI,baicainame);
                }
                //直播间的描述
                String zhibodes = content.getString("zhibodes");
                if(!CommonUtils.stringIsEmpty(zhibodes)){
                    SPUtils.put(SplashActivity.this.getBaseContext(),Constants.DES_ZHIBO,zhibodes);
                }
                //品牌券的描述
                String pinpaides = content.getString("pinpaides");
                if(!CommonUtils.stringIsEmpty(pinpaides)){
                    SPUtils.put(SplashActivity.this.getBaseContext(),Constants.DES_PINPAI,pinpaides);
                }
                //白菜党描述
                String baicaides = content.getString("baicaides");
                if(!CommonUtils.stringIsEmpty(baicaides)){
                    SPUtils.put(SplashActivity.this.getBaseContext(),Constants.DES_BAICAI,baicaides);
                }
                //直播间的url
                String zhibourl = content.getString("zhibourl");
                if(!CommonUtils.stringIsEmpty(zhibourl)){
                    SPUtils.put(SplashActivity.this.getBaseContext(),Constants.URL_ZHIBO,zhibourl);
                }
                //品牌券的url
                String pinpaiurl = content.getString("pinpaiurl");
                if(!CommonUtils.stringIsEmpty(pinpaiurl)){
                    SPUtils.put(SplashActivity.this.getBaseContext(),Constants.URL_PINPAI,pinpaiurl);
                }
                //白菜url
                String baicaiurl = content.getString("baicaiurl");
                if(!CommonUtils.stringIsEmpty(baicaiurl)){
                    SPUtils.put(SplashActivity.this.getBaseContext(),Constants.URL_BAICAI,baicaiurl);
                }
                //图片地址的前缀
                String imgurl = content.getString("imgurl");
                if(!CommonUtils.stringIsEmpty(imgurl)){
                    SPUtils.put(SplashActivity.this.getBaseContext(),Constants.IMG_URL,imgurl);
                }
                String desword = content.getString("desword");
                if(!CommonUtils.stringIsEmpty(desword)){
                    SPUtils.put(SplashActivity.this.getBaseContext(),Constants.DES_WORD,desword);
                }
                //帮助中心url
                String helpurl = content.getString("helpurl");
                if(!CommonUtils.stringIsEmpty(helpurl)){
                    SPUtils.put(SplashActivity.this.getBaseContext(),Constants.HELP_URL,helpurl);
                }
                //淘宝联盟的pid
                String pid = content.getString("alipid");
                if(!CommonUtils.stringIsEmpty(pid)){
                    SPUtils.put(SplashActivity.this.getBaseContext(),Constants.TAOKE_PID,pid);
                }
            }catch (Exception e){}
            // Always null, because the settings reach the rest of the app only through shared
            // preferences.
            return result;
        }
    }
}
