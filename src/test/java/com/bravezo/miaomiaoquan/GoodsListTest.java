/*
 * Checks the goods list on MainActivity's tab 1 and on GoodsListActivity against the shared API
 * server: the listtype, tktype and page fields sent with getGoodslist, paging by pull-up, row taps
 * and error toasts. Each test builds its screen through the base class helpers, which settle the
 * main looper and OkHttp's dispatcher, so counts read right after them reflect replies that have
 * already arrived. answerWith repoints api.host only until pointAtServer runs before the next
 * test.
 */
package com.bravezo.miaomiaoquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bravezo.miaomiaoquan.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GoodsListTest extends AppTestBase {
    /**
     * Both screens hold their list under the goodslistview id, so this one lookup serves the tab
     * and the standalone activity.
     */
    private static PullToRefreshListView ptr(Activity a) {
        return (PullToRefreshListView) a.findViewById(R.id.goodslistview);
    }

    @Test
    public void jingpinTabPagesListTypeFiveAndStopsAtTheEnd() {
        MainActivity main = mainAt(1);
        ListView lv = ptr(main).getRefreshableView();
        assertEquals("5", lastRequest("getGoodslist").get("listtype"));
        assertEquals(10, lv.getCount());
        // Page 1 gave ten rows. This pull-up fetches page 2, which adds three (13). The next
        // pull-up fetches page 3, which is empty, so it toasts and keeps 13. The third pull-up
        // sends page 3 again, so an empty page does not move the page counter on.
        pullUp(ptr(main));
        assertEquals(13, lv.getCount());
        pullUp(ptr(main));
        assertEquals("暂无更多商品", toast());
        assertEquals(13, lv.getCount());
        pullUp(ptr(main));
        assertEquals("3", lastRequest("getGoodslist").get("page"));
    }

    @Test
    public void aRowTappedWhileAPullDownLoadsOpensThatRow() {
        MainActivity main = mainAt(1);
        ListView lv = ptr(main).getRefreshableView();
        // drag without settle leaves the pull-down reload unanswered, so the tap lands on the old
        // rows. The settle after it lets the reload arrive, and the count stays at 10 instead of
        // growing.
        drag(ptr(main), true);
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        settle();
        assertEquals("4", opened(GoodsViewActivity.class).getStringExtra("goods_id"));
        assertEquals(10, lv.getCount());
    }

    @Test
    public void aFailureAfterTheListIsClosedIsDropped() throws Exception {
        // The screen is destroyed before the 500 reply is sent, so no toast shows that the late
        // failure is ignored.
        failAfterClosing(GoodsListActivity.class);
        assertNull(toast());
    }

    /**
     * start opens the home tab first. Resetting toasts here means only toasts raised by switching
     * to tab 1 are checked.
     */
    private static int tabOne() {
        MainActivity main = start(MainActivity.class, null);
        ShadowToast.reset();
        main.switchContent(1);
        settle();
        return ptr(main).getRefreshableView().getCount();
    }

    @Test
    public void aFailingNetworkOrABadReplyIsToasted() throws Exception {
        answerWith(null);
        assertEquals(0, tabOne());
        assertEquals("网络异常，请检查网络后重试", toast());
        answerWith("not json");
        assertEquals(0, tabOne());
        // showedToast passes if the text appears among any toasts since the reset, not only the
        // latest one.
        assertTrue(ShadowToast.showedToast("数据格式错误，请稍候重试"));
    }

    @Test
    public void goodsListActivityShowsOneCategoryUnderItsTitle() {
        // The extras give the title, the category (tktype 8) and listtype 6. The asserts below
        // expect both numbers in the request form, and goods_from to be carried on to the goods
        // page.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class);
        in.putExtra("goods_listtitle", "数码家电").putExtra("goods_tktype", 8).putExtra("goods_listtype", 6)
                .putExtra("goods_from", "goodstype8");
        GoodsListActivity a = start(GoodsListActivity.class, in);
        assertEquals("数码家电", text(a, R.id.navbar_title));
        ListView lv = ptr(a).getRefreshableView();
        assertEquals(5, lv.getCount());
        assertEquals("透明防摔手机壳", text(lv.getChildAt(0).findViewById(R.id.goods_title)));
        assertEquals("6", lastRequest("getGoodslist").get("listtype"));
        assertEquals("8", lastRequest("getGoodslist").get("tktype"));
        lv.performItemClick(lv.getChildAt(4), 4, 4);
        Intent it = nextStarted();
        assertEquals(GoodsViewActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("25", it.getStringExtra("goods_id"));
        assertEquals("goodstype8", it.getStringExtra("goods_from"));
    }
}
