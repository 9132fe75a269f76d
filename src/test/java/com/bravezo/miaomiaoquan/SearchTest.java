/*
 * Tests the search tab (tab 2) of MainActivity and SearchDetailActivity. Covered are hot words
 * read from the hotword preference, typed searches, the comma-separated search_history preference,
 * and the results list. search types into the box and taps done. searched reads the query from the
 * next started intent, so every search that starts a page must be consumed before the next one is
 * read. showAgain switches to tab 0 and back, which makes the tab read the stored history again.
 */
package com.bravezo.miaomiaoquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravezo.miaomiaoquan.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchTest extends AppTestBase {
    /**
     * Setting the text and tapping done is all a search takes; click then settles any request or
     * screen start.
     */
    private static void search(MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.search_goods)).setText(text);
        click(main.findViewById(R.id.tv_done));
    }

    private static String searched() {
        return opened(SearchDetailActivity.class).getStringExtra("searchData");
    }

    private static void showAgain(MainActivity main) {
        main.switchContent(0);
        settle();
        main.switchContent(2);
        settle();
    }

    private static SearchDetailActivity results(String text) {
        return start(SearchDetailActivity.class, new Intent().putExtra("searchData", text));
    }

    @Test
    public void hotWordsAndATypedSearchOpenTheResults() {
        // The stored value is split on && into three hot words, and tapping one searches for
        // exactly that word.
        SPUtils.put(RuntimeEnvironment.getApplication(), "hotword", "甲&&乙&&丙");
        MainActivity main = mainAt(2);
        RecyclerView hot = main.findViewById(R.id.recycle_build_search_hot);
        assertEquals(3, hot.getChildCount());
        View second = hot.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("乙", text(second));
        click(second);
        assertEquals("乙", searched());
        search(main, "手机壳");
        assertEquals("手机壳", searched());
    }

    @Test
    public void anEmptySearchOnlyToasts() {
        MainActivity main = mainAt(2);
        // A single space counts as empty: a toast, no results screen, and search_history is never
        // written.
        search(main, " ");
        assertEquals("搜索文字不能为空", toast());
        assertNull(nextStarted());
        assertNull(pref("search_history", null));
    }

    @Test
    public void historyKeepsTheTenNewestSearchesWithoutRepeats() {
        MainActivity main = mainAt(2);
        // a gives "a", b gives "b,a", and a again moves a to the front instead of repeating it,
        // giving "a,b". The ten w searches then push both out. w11 drops w1, the oldest, so the
        // list stays at ten, newest first.
        for (String s : new String[] {"a", "b", "a"}) {
            search(main, s);
        }
        assertEquals("a,b", pref("search_history", ""));
        for (int i = 1; i <= 10; i++) {
            search(main, "w" + i);
        }
        assertEquals("w10,w9,w8,w7,w6,w5,w4,w3,w2,w1", pref("search_history", ""));
        search(main, "w11");
        assertEquals("w11,w10,w9,w8,w7,w6,w5,w4,w3,w2", pref("search_history", ""));
    }

    @Test
    public void theHistoryListIsReloadedOnEachShowTappedAndCleared() {
        // The seeded history shows two rows. After searching c, its started intent is consumed,
        // and showing the tab again lists three rows with c first.
        SPUtils.put(RuntimeEnvironment.getApplication(), "search_history", "b,a");
        MainActivity main = mainAt(2);
        ListView list = main.findViewById(R.id.lv_search_history);
        assertEquals(2, list.getChildCount());
        search(main, "c");
        nextStarted();
        showAgain(main);
        assertEquals(3, list.getChildCount());
        assertEquals("c", text(list.getChildAt(0)));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("b", searched());
        // Clearing removes the preference and empties the list, and a later reload still finds
        // nothing.
        click(main.findViewById(R.id.clean_history));
        assertNull(pref("search_history", null));
        assertEquals(0, list.getCount());
        showAgain(main);
        assertEquals(0, list.getCount());
    }

    @Test
    public void searchResultsAreListedAndOpenTheGoodsAndCouponPages() {
        // The query is sent as name with searchGoods and becomes the title. Row 2 opens goods 24
        // with searchpage as the source, and its coupon area opens QuanActivity for gid 24.
        SearchDetailActivity page = results("手机壳");
        assertEquals("手机壳", lastRequest("searchGoods").get("name"));
        assertEquals("手机壳", text(page.findViewById(R.id.navbar_title)));
        ListView list = page.findViewById(R.id.search_goodlist);
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(2);
        list.performItemClick(row, 2, 2);
        Intent goods = nextStarted();
        assertEquals(GoodsViewActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("24", goods.getStringExtra("goods_id"));
        assertEquals("searchpage", goods.getStringExtra("goods_from"));
        click(row.findViewById(R.id.goods_quanlayout));
        Intent quan = nextStarted();
        assertEquals(QuanActivity.class.getName(), quan.getComponent().getClassName());
        assertEquals("http://coupon.shop.example/quan?gid=24", quan.getStringExtra("quan_url"));
    }

    @Test
    public void aSearchWithoutResultsSaysSo() {
        // A query with no matches shows the empty view and its message.
        SearchDetailActivity page = results("不存在");
        assertEquals(View.VISIBLE, page.findViewById(R.id.emptyview).getVisibility());
        assertEquals("没有查询到商品", text(page.findViewById(R.id.emptyview_text)));
    }
}
