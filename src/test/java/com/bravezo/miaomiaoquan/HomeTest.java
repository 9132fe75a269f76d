/*
 * Drives MainActivity's home tab (tab 0): the banner pager, the category grid, the big tab, the
 * paged goods list with its end footer, the first-run tip, and what happens when the network fails
 * or the reply is not JSON. main is reassigned whenever a test rebuilds the activity, because the
 * helpers read views from it. pages returns the pager whose children are the banner pages. row
 * scrolls a goods row into view so it can be fetched as a child. Banners are stored through
 * LitePal and are reused when a later load fails.
 */
package com.bravezo.miaomiaoquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravezo.miaomiaoquan.model.Banner;
import com.bravezo.miaomiaoquan.utils.SPUtils;
import com.bravezo.miaomiaoquan.widget.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.time.Duration;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTestBase {
    private MainActivity main;

    private PullToRefreshListView ptr() {
        return (PullToRefreshListView) main.findViewById(R.id.refreshListView);
    }

    /**
     * Header and footer views are subtracted, so the end-of-list footer does not change the goods
     * count.
     */
    private int rows() {
        ListView lv = ptr().getRefreshableView();
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private ViewGroup pages() {
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner_fragment_main)).getChildAt(0);
    }

    /**
     * Goods row k is at list position k+1, one after the first position. setSelection brings it
     * into view. Subtracting the first visible position turns the list position into a child
     * index, since a ListView holds only visible children. Example: k=2 gives position 3; if
     * position 3 is the first visible one, it is child 0.
     */
    private View row(int k) {
        ListView lv = ptr().getRefreshableView();
        lv.setSelection(k + 1);
        settle();
        return lv.getChildAt(k + 1 - lv.getFirstVisiblePosition());
    }

    /**
     * Sends a real down/up pair instead of performItemClick, so the list's own hit test decides
     * what was tapped. row takes the goods index, hence position-1. idleFor moves the looper clock
     * on so the callbacks the list posts after touch-up get to run.
     */
    private void tap(int position) {
        ListView lv = ptr().getRefreshableView();
        View v = row(position - 1);
        long t = SystemClock.uptimeMillis();
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
    }

    @Test
    public void homeShowsBannersCategoriesBlocksGoodsAndTheTip() {
        // The stored zhiboname is expected as the big tab's title and as the title of the list it
        // opens.
        SPUtils.put(RuntimeEnvironment.getApplication(), "zhiboname", "直播精选");
        main = mainAt(0);
        // Four banner pages are shown and the same four are saved as Banner rows.
        assertEquals(4, pages().getChildCount());
        assertEquals(4, DataSupport.findAll(Banner.class).size());
        RecyclerView types = (RecyclerView) main.findViewById(R.id.main_typelist);
        assertEquals(9, types.getAdapter().getItemCount());
        // Category child 2 opens a GoodsListActivity with listtype 6 and tktype 4 under its own
        // name.
        View jujia = types.getChildAt(2);
        assertEquals("居家", text(jujia.findViewById(R.id.item_maintype_name)));
        click(jujia);
        Intent it = opened(GoodsListActivity.class);
        assertEquals(6, it.getIntExtra("goods_listtype", 0));
        assertEquals(4, it.getIntExtra("goods_tktype", 0));
        assertEquals("居家", it.getStringExtra("goods_listtitle"));
        assertEquals("直播精选", text(main.findViewById(R.id.main_tabbig_title)));
        click(main.findViewById(R.id.main_tab_big));
        it = opened(GoodsListActivity.class);
        assertEquals(2, it.getIntExtra("goods_listtype", 0));
        assertEquals("直播精选", it.getStringExtra("goods_listtitle"));
        assertEquals(10, rows());
        assertEquals("碎花雪纺连衣裙", text(row(0).findViewById(R.id.goods_title)));
        View tip = main.findViewById(R.id.home_tipimg);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The tip is shown and tipfirst is already false on the first run. Tapping hides it, and a
        // rebuilt home tab no longer shows it.
        assertEquals(false, pref("tipfirst", true));
        click(tip);
        assertEquals(View.GONE, tip.getVisibility());
        main = mainAt(0);
        assertEquals(View.GONE, main.findViewById(R.id.home_tipimg).getVisibility());
    }

    @Test
    public void pullUpPagesToTheEndAndPullDownStartsOver() {
        main = mainAt(0);
        ListView lv = ptr().getRefreshableView();
        // Pages give 10, then 20, then 25 rows. Page 3 holds five, so the footer is still absent.
        // The next pull gets nothing: the footer with the end text appears and the mode drops to
        // PULL_FROM_START, so pull-up is off.
        pullUp(ptr());
        assertEquals(20, rows());
        pullUp(ptr());
        assertEquals(25, rows());
        assertEquals(0, lv.getFooterViewsCount());
        pullUp(ptr());
        assertEquals(25, rows());
        assertEquals(1, lv.getFooterViewsCount());
        assertEquals("已经全部加载完毕", text(main.findViewById(R.id.common_footer_text)));
        assertEquals(Mode.PULL_FROM_START, ptr().getMode());
        // a tap on the footer is not a goods row
        tap(lv.getCount() - 1);
        assertNull(nextStarted());
        lv.setSelection(0);
        settle();
        // A pull-down from the top resets to page 1: ten rows, no footer, and both pull directions
        // again.
        pull(ptr(), true);
        assertEquals(10, rows());
        assertEquals(0, lv.getFooterViewsCount());
        assertEquals(Mode.BOTH, ptr().getMode());
        assertEquals("1", lastRequest("getGoodsList").get("page"));
    }

    @Test
    public void rowCouponHelpUserAndSearchTapsOpenTheirPages() {
        main = mainAt(0);
        ListView lv = ptr().getRefreshableView();
        // Position 3 is goods row 2, so the goods page opens for gid 3 with mainpage as the
        // source.
        lv.performItemClick(row(2), 3, 3);
        Intent it = opened(GoodsViewActivity.class);
        assertEquals("http://item.shop.example/item.htm?id=3", it.getStringExtra("goods_url"));
        assertEquals("3", it.getStringExtra("goods_id"));
        assertEquals("mainpage", it.getStringExtra("goods_from"));
        // The coupon area inside a row opens QuanActivity for that row's goods (gid 2), not the
        // goods page.
        click(row(1).findViewById(R.id.goods_quanlayout));
        it = opened(QuanActivity.class);
        assertEquals("http://coupon.shop.example/quan?gid=2", it.getStringExtra("quan_url"));
        assertEquals("2", it.getStringExtra("goods_id"));
        click(main.findViewById(R.id.main_title_help));
        opened(HelpActivity.class);
        // The user icon and the search head do not start activities; they switch MainActivity to
        // the mine and search tabs.
        click(main.findViewById(R.id.main_title_user));
        assertTrue(main.findViewById(R.id.main_tab_mine).isSelected());
        click(main.findViewById(R.id.main_tab_home));
        click(main.findViewById(R.id.homepager_head_search));
        assertTrue(main.findViewById(R.id.main_tab_search).isSelected());
    }

    @Test
    public void bannerTapsOpenLoginGoodsListAndSharePages() {
        main = mainAt(0);
        // Banner 0 opens login when logged out. After login sets the prefs it only toasts and
        // starts nothing. Banners 1 to 3 open the native goods page, a goods list and the share
        // page.
        click(pages().getChildAt(0));
        opened(LoginActivity.class);
        login("x");
        click(pages().getChildAt(0));
        assertEquals("您已经登录", toast());
        assertNull(nextStarted());
        click(pages().getChildAt(1));
        assertEquals("3", opened(GoodsNativeActivity.class).getStringExtra("goods_id"));
        click(pages().getChildAt(2));
        Intent it = opened(GoodsListActivity.class);
        assertEquals(4, it.getIntExtra("goods_listtype", 0));
        assertEquals("白菜党专场", it.getStringExtra("goods_listtitle"));
        click(pages().getChildAt(3));
        it = opened(ShareBannerActivity.class);
        assertEquals("http://api.shop.example/index.php?r=appweb/activity", it.getStringExtra("url"));
        assertEquals("夏日领券节", it.getStringExtra("title"));
        assertEquals("banner/4.jpg", it.getStringExtra("imgUrl"));
        assertEquals("夏日领券节开始啦，邀请好友一起领大额优惠券", it.getStringExtra("content"));
    }

    @Test
    public void aFailingNetworkShowsTheSavedBannersElseOnePlaceholder() throws Exception {
        // With no banners saved yet and a closed port, one placeholder page shows, it opens
        // nothing, and the list is empty.
        answerWith(null);
        main = mainAt(0);
        assertEquals("网络异常，请检查网络后重试", toast());
        assertEquals(1, pages().getChildCount());
        click(pages().getChildAt(0));
        assertNull(nextStarted());
        assertEquals(0, rows());
        // Loading once from the server saves four banners. A later failing load then shows those
        // four, and they still respond to taps.
        pointAtServer();
        mainAt(0);
        answerWith(null);
        main = mainAt(0);
        assertEquals(4, pages().getChildCount());
        click(pages().getChildAt(2));
        assertEquals("白菜党专场", opened(GoodsListActivity.class).getStringExtra("goods_listtitle"));
    }

    @Test
    public void aFailureAfterTheHomeTabIsClosedIsDropped() throws Exception {
        // The home screen is destroyed before the 500 reply arrives, so no toast is expected.
        failAfterClosing(MainActivity.class);
        assertNull(toast());
    }

    @Test
    public void aReplyThatIsNotJsonShowsNoGoods() throws Exception {
        // An HTML body fails parsing: the format toast, no rows, one placeholder banner, and the
        // tip stays hidden.
        answerWith("<html>busy</html>");
        main = mainAt(0);
        assertEquals("数据格式错误，请稍候重试", toast());
        assertEquals(0, rows());
        assertEquals(1, pages().getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.home_tipimg).getVisibility());
    }
}
