/*
 * Static helpers shared by the screens: a list of live activities, the parameters added to API
 * requests, preference reads for the login state and ids, image URL building, title bar setup, and
 * intents that open the goods and coupon pages. Activities add themselves in onCreate and remove
 * themselves in onDestroy. Every preference read goes through SPUtils, where the type of the
 * default picks the type returned.
 */
package com.bravezo.miaomiaoquan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravezo.miaomiaoquan.GoodsViewActivity;
import com.bravezo.miaomiaoquan.QuanActivity;
import com.bravezo.miaomiaoquan.R;
import com.bravezo.miaomiaoquan.base.Constants;
import com.bravezo.miaomiaoquan.model.Goods;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CommonUtils {
    /**
     * Holds each activity added and not yet removed. remove drops the first entry equal to the
     * activity, so a duplicate add leaves one entry after a single remove.
     */
    private static List<Activity> activityList = new LinkedList<Activity>();

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** The parameters every API request carries. */
    public static HashMap<String, String> getUpHashMap() {
        // A new map is built on each call, so a caller can add its own keys without affecting
        // other requests.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("version", Constants.VERSION_CODE);
        map.put("imei", Constants.IMEI);
        return map;
    }

    public static String getTaoUid(Context context) {
        // Returns "" when nothing is stored; the String default also makes SPUtils read a String.
        return (String) SPUtils.get(context, Constants.TAO_USERID, "");
    }

    public static String getTaoKePid(Context context) {
        return (String) SPUtils.get(context, Constants.TAOKE_PID, "");
    }

    public static boolean isLogin(Context context) {
        // The Boolean default makes SPUtils read a boolean, false when the key is unset.
        return (Boolean) SPUtils.get(context, Constants.TAO_ISLOGIN, false);
    }

    public static String getSplashUrl(Context context, String pic) {
        return getBannerUrl(context, pic);
    }

    /** The image URL: the stored image prefix followed by pic. */
    public static String getBannerUrl(Context context, String pic) {
        // With no prefix stored, the result is pic alone; a null pic gives the prefix followed by
        // "null" through string concatenation.
        return SPUtils.get(context, Constants.IMG_URL, "") + pic;
    }

    public static boolean stringIsEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    /** Sets the title bar's title, hides its right image and lets its left image close the page. */
    public static void handleTitleBarRightGone(final Activity activity, String title) {
        ((TextView) activity.findViewById(R.id.navbar_title)).setText(title);
        // Hidden here; ShareBannerActivity makes it visible again after this runs.
        activity.findViewById(R.id.navbar_image_right).setVisibility(View.GONE);
        activity.findViewById(R.id.navbar_image_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /** Opens the goods page. */
    public static void gotoGoodsDetails(Context context, Goods goods, String from) {
        // The goods URL, the id and the caller's from tag travel as extras under the Constants
        // keys.
        Intent it = new Intent(context, GoodsViewActivity.class);
        it.putExtra(Constants.GOODS_URL, goods.getGoods_url());
        it.putExtra(Constants.GOODS_ID, goods.getGid());
        it.putExtra(Constants.GOODS_FROM, from);
        context.startActivity(it);
    }

    /** Opens the coupon page. */
    public static void gotoPromotionsPage(Context context, Goods goods, String from) {
        // Carries the coupon URL as well as the goods URL, the id and the from tag.
        Intent it = new Intent(context, QuanActivity.class);
        it.putExtra(Constants.QUAN_URL, goods.getQuan_url());
        it.putExtra(Constants.GOODS_URL, goods.getGoods_url());
        it.putExtra(Constants.GOODS_ID, goods.getGid());
        it.putExtra(Constants.GOODS_FROM, from);
        context.startActivity(it);
    }
}
