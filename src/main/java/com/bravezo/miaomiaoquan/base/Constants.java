/*
 * Holds app-wide constants: storage paths computed once when the class loads, numeric type codes,
 * the API host and module names, shared-preference keys and intent extra names. SplashActivity
 * uses several of them to build its config request and store the settings that come back.
 */
package com.bravezo.miaomiaoquan.base;

import com.bravezo.miaomiaoquan.utils.SDCardUtils;

import java.io.File;

public class Constants {
   /**
    * Not final and starts empty, so code that reads it gets whatever value was last assigned.
    */
   public  static  String IMEI = "";
   public  static final String VERSION_CODE = "2";
   public  static final String VERSION_NAME = "V1.2";
   public  static final String CACHE_PATH;
   public  static final String CACHE_TMP_PATH;
   public  static final String IMAGE_PATH;
    static {
       // Runs once, on first use of the class. The root is joined with no separator, so it must
       // end with one; for example "/sdcard/" gives "/sdcard/Miaomiaoquan".
       String root = SDCardUtils.getSDCardPath();
       CACHE_PATH = root + "Miaomiaoquan";
        // Both subfolders sit inside CACHE_PATH, for example "/sdcard/Miaomiaoquan/images", so
        // deleting CACHE_PATH as isFirstEnter does removes them too.
        CACHE_TMP_PATH = CACHE_PATH + File.separator + ".data";
        IMAGE_PATH = CACHE_PATH + File.separator + "images";
    }
    /*************常用类型****************/
    //登录
    public  static  final  int TYPELOGIN = 1;
    //商品详情
    public  static  final  int TYPEGOODSDETAIL = 2;
    public  static  final  int TYPEGOODS = 3;
    /**
     * These list codes reuse 2 and 3 from TYPEGOODSDETAIL and TYPEGOODS, so a value is only
     * meaningful together with the key it is passed under, such as GOODS_LISTTYPE.
     */
    public  static final  int GOODSLISTTYPE_ZHIBOJIAN = 2;//直播间分类列表
    public  static final  int GOODSLISTTYPE_PINPAI = 3;//品牌券分类列表
    public  static final  int GOODSLISTTYPE_BAICAIDANG = 4;//白菜党分类列表
    public  static final  int GOODSLISTTYPE_JINPIN = 5;//精品货源
    public  static final  int GOODSLISTTYPE_TKTYPE = 6;//通过交易方式查找

    public  static final  int TYPEURL = 13;
    public  static final  String QUAN_URL = "quan_url";
    /***********网络接口以及参数**************/
    //host
    public  static final  String  HOST_URL = "https://api.shop.example/index.php?r=apis/index";
    //公共参数
    public  static  final  String MODULE_USER = "user";
    public  static  final  String MODULE_GOODS = "goods";
    public  static  final  String MODULE_UPGRADE = "upgrade";
    public  static  final  String MODULE_CONFIG= "config";
    public  static  final  String MODULE_ADVERT = "advert";
    /***********静态参数值*********/
    public static final  String MIUI_FIRST =  "miui_first";//miui是否第一次启动时间
    public static final  String TIP_FIRST =  "tipfirst";//提示字段
    public static final  String TAO_ISLOGIN =  "taoislogin";//淘淘是否登录
    public static final  String TAO_LOGINTIME =  "taologintime";//登录时间
    public static final  String TAO_AUTH =  "taoauth";//淘淘auth
    public static final  String TAO_USERID =  "taouseid";//淘淘userid
    public static final  String TAO_USERNICK =  "taousernick";//淘淘用户名nichen
    public static final  String TAO_USERURL =  "taouserurl";//淘淘用户头像
    public static final  String SEARCH_HISTORY =  "search_history";//搜索历史
    public static final  String TAOKE_PID =  "taokepid";//淘宝联盟pid
    public static final  String JPUSH_ALIAS =  "joush_alias";//极光推送别名

    /***************页面传参*********/
    public static final  String GOODS_URL =  "goods_url";
    public static final  String GOODS_FROM =  "goods_from";
    public static final  String GOODS_ID =  "goods_id";
    public static final  String IS_FROM_FIRST =  "is_from_first";//是否从引导动画进入的设置mobclick渠道
    public static final  String GOODS_TKTYPE =  "goods_tktype";//交易方式
    public static final  String GOODS_LISTTYPE =  "goods_listtype";//列表类型页面说明类型，用来区分不同的列表页面
    public static final  String GOODS_LISTTITLE =  "goods_listtitle";//列表类型页面title
    /**
     * Written by SplashActivity from a deep link on every launch, empty when there is no target.
     */
    public static final String PARM_SHOW = "parmshow";//用来传延伸跳转页面的标志
    public static final String PARM_BID = "parmbid";//跳转修改圈子页面的编号
    public static final String PARM_NEWSID = "parmnewsid";//跳转圈子详情页面传回的动态编号
    /**
     * Keys under which SplashActivity stores the server config. IMG_URL and HELP_URL differ from
     * the server field names "imgurl" and "helpurl".
     */
    public static final  String HOTWORD =  "hotword";
    public static final  String IMG_URL =  "imageurlpre";
    public static final  String DES_ZHIBO =  "zhibodes";
    public static final  String DES_PINPAI =  "pinpaides";
    public static final  String DES_BAICAI =  "baicaides";
    public static final  String URL_ZHIBO =  "zhibourl";
    public static final  String URL_PINPAI =  "pinpaiurl";
    public static final  String URL_BAICAI =  "baicaiurl";
    public static final  String DES_WORD =  "desword";
    public static final  String HELP_URL =  "help_url";
    public static final  String NAME_ZHIBO =  "zhiboname";
    public static final  String NAME_PINPAI =  "pinpainame";
    public static final  String NAME_BAICAI =  "baicainame";
    public static final String SET_PUSH =  "set_push";//设置是否开启消息推送
    public static final  String NAVI_SWITCH =  "navi_switch";//发现等开关
    /**
     * Read with a default of true in SplashActivity's handler, so only an explicitly stored false
     * skips the first-start check.
     */
    public static final  String IS_LOCK_SET =  "is_lock_set";//是否锁屏
    public static final String UPDATE_URL = "";//升级地址
    public static final String USERPROTOCOL = "http://api.shop.example/index.php?r=appweb/userprotocol";//用户协议
    public static final String HELPCENTER = "http://api.shop.example/index.php?r=appweb/help";//帮助中心
    public static final String QQCONTACTURL = "qq";//qq群联系方式
}
