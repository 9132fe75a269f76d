/*
 * Covers three goods screens. GoodsNativeActivity fetches one goods with getSingleGood and renders
 * its fields, buttons and share. GoodsViewActivity and QuanActivity log the visit with goodslog or
 * quanlog and load a URL passed in the intent into a WebView. nativePage starts the native screen
 * with a goods id and banner as the source. page builds the intent both web screens read. Expected
 * texts come from the shared server's data for gids 3 and 20. Gid 999 is used for a failing
 * request, and answerWith covers bad and missing replies.
 */
package com.bravezo.miaomiaoquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravezo.miaomiaoquan.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class GoodsPagesTest extends AppTestBase {
    /**
     * These URLs travel unchanged through the intents, so the asserts compare loaded and forwarded
     * URLs against these exact strings.
     */
    private static final String GOODS_URL = "http://item.shop.example/item.htm?id=5";
    private static final String QUAN_URL = "http://coupon.shop.example/quan?gid=5";

    private static GoodsNativeActivity nativePage(String gid) {
        return start(GoodsNativeActivity.class, new Intent().putExtra("goods_id", gid).putExtra("goods_from", "banner"));
    }

    private static Intent page(String from) {
        return new Intent().putExtra("quan_url", QUAN_URL).putExtra("goods_url", GOODS_URL)
                .putExtra("goods_id", "5").putExtra("goods_from", from);
    }

    /**
     * Reads the resource id the tag image's drawable was built from, so the platform icon can be
     * compared with an R.drawable id.
     */
    private static int tag(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.navgoods_tag)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theNativeGoodsPageShowsTheGoodsAndLeadsOn() {
        GoodsNativeActivity a = nativePage("3");
        assertEquals("3", lastRequest("getSingleGood").get("gid"));
        assertEquals("男士休闲九分裤修身弹力小脚裤", text(a, R.id.navgoods_title));
        assertEquals("￥69.0", text(a, R.id.navgoods_price));
        assertEquals("￥89.0", text(a, R.id.navgoods_orgprice));
        // The original price is only known to be crossed out if the strike-through bit is set in
        // the text view's paint flags.
        int flags = ((TextView) a.findViewById(R.id.navgoods_orgprice)).getPaintFlags();
        assertTrue((flags & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("领券立减22%", text(a, R.id.navgoods_quandiscount));
        assertEquals("仅剩:150/1000", text(a, R.id.navgoods_quannum));
        assertEquals("弹力面料，久坐不皱", text(a, R.id.navgoods_comment));
        assertEquals("立即领券减20元", text(a, R.id.navgoods_quanbtn));
        assertEquals(R.drawable.icon_tmall, tag(a));
        // The buy button opens the web goods page with the same gid and keeps banner as
        // goods_from.
        click(a.findViewById(R.id.navgoods_buybtn));
        Intent buy = opened(GoodsViewActivity.class);
        assertEquals("3", buy.getStringExtra("goods_id"));
        assertEquals("banner", buy.getStringExtra("goods_from"));
        // The coupon button opens a page whose quan_url carries gid 3.
        click(a.findViewById(R.id.navgoods_quanbtn));
        assertEquals("http://coupon.shop.example/quan?gid=3", nextStarted().getStringExtra("quan_url"));
        // The right navbar image shares. The chooser wraps a send intent whose subject is a
        // shorter title than the page title. Its text is the comment, a newline, then a goods link
        // ending in gid=3.
        click(a.findViewById(R.id.navbar_image_right));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("男士弹力九分裤", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("弹力面料，久坐不皱\nhttp://api.shop.example/index.php?r=appweb/good&gid=3",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aGoodsWithoutCouponsOrIntroduceShowsAStoredPhraseAndNoComment() {
        // For a goods without coupons, the stored desword phrase fills the quannum field. With no
        // introduce text, the comment block is hidden.
        SPUtils.put(RuntimeEnvironment.getApplication(), "desword", "快抢");
        GoodsNativeActivity a = nativePage("20");
        assertEquals("快抢", text(a, R.id.navgoods_quannum));
        assertEquals(View.GONE, a.findViewById(R.id.navgoods_commentlayout).getVisibility());
        assertEquals(R.drawable.icon_taobao_s, tag(a));
    }

    @Test
    public void failedLoadsToastAndOpenNothing() throws Exception {
        // With no goods loaded, share, buy and coupon each start nothing, so a single null check
        // covers all three.
        GoodsNativeActivity a = nativePage("999");
        assertEquals("请求失败,请稍后重试", toast());
        click(a.findViewById(R.id.navbar_image_right));
        click(a.findViewById(R.id.navgoods_buybtn));
        click(a.findViewById(R.id.navgoods_quanbtn));
        assertNull(nextStarted());
        answerWith("not json");
        nativePage("3");
        assertEquals("数据格式错误，请稍候重试", toast());
        // A closed port gives the network toast and must still hide the loading layout.
        answerWith(null);
        a = nativePage("3");
        assertEquals("网络异常，请检查网络后重试", toast());
        assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void theGoodsPageLogsTheVisitShowsTheGoodsAndCloses() {
        // The source passed in the intent becomes fromtype in the log request.
        GoodsViewActivity a = start(GoodsViewActivity.class, page("mainpage"));
        assertEquals("5", lastRequest("goodslog").get("gid"));
        assertEquals("mainpage", lastRequest("goodslog").get("fromtype"));
        assertEquals(GOODS_URL, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        click(a.findViewById(R.id.navbar_backtext));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backStepsThroughWebHistoryBeforeClosing() {
        GoodsViewActivity a = start(GoodsViewActivity.class, page("mainpage"));
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webview));
        // While the WebView can go back, the back key and the left navbar image each call goBack
        // and do not finish, giving 2 invocations. Once that is false, the same image finishes the
        // screen.
        web.setCanGoBack(true);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(a.findViewById(R.id.navbar_image_left));
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(a.isFinishing());
        web.setCanGoBack(false);
        click(a.findViewById(R.id.navbar_image_left));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theCouponPageLogsShowsTheCouponAndBuysOn() {
        QuanActivity a = start(QuanActivity.class, page("jingpin"));
        assertEquals("5", lastRequest("quanlog").get("gid"));
        assertEquals("jingpin", lastRequest("quanlog").get("fromtype"));
        assertEquals(QUAN_URL, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        // Buying from the coupon page forwards goods_url, goods_id and goods_from to the goods
        // page, then finishes the coupon page.
        click(a.findViewById(R.id.quan_buybtn));
        Intent buy = opened(GoodsViewActivity.class);
        assertEquals(GOODS_URL, buy.getStringExtra("goods_url"));
        assertEquals("5", buy.getStringExtra("goods_id"));
        assertEquals("jingpin", buy.getStringExtra("goods_from"));
        assertTrue(a.isFinishing());
    }
}
