package com.bravezo.miaomiaoquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravezo.miaomiaoquan.widget.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GoodsListTest extends AppTestBase {
    private static PullToRefreshListView ptr(Activity a) {
        return (PullToRefreshListView) a.findViewById(R.id.goodslistview);
    }

    private static void pullUp(Activity a) {
        ListView lv = ptr(a).getRefreshableView();
        lv.setSelection(lv.getCount() - 1);
        settle();
        pull(ptr(a), false);
    }

    private static Map<String, String> last() {
        List<Map<String, String>> all = requests("getGoodslist");
        return all.get(all.size() - 1);
    }

    @Test
    public void jingpinTabPagesListTypeFiveAndStopsAtTheEnd() {
        MainActivity main = mainAt(1);
        ListView lv = ptr(main).getRefreshableView();
        assertEquals("5", last().get("listtype"));
        assertEquals(10, lv.getCount());
        pullUp(main);
        assertEquals(13, lv.getCount());
        pullUp(main);
        assertEquals("暂无更多商品", toast());
        assertEquals(13, lv.getCount());
        pullUp(main);
        assertEquals("3", last().get("page"));
    }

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
        assertTrue(ShadowToast.showedToast("数据格式错误，请稍候重试"));
    }

    @Test
    public void goodsListActivityShowsOneCategoryUnderItsTitle() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class);
        in.putExtra("goods_listtitle", "数码家电").putExtra("goods_tktype", 8).putExtra("goods_listtype", 6)
                .putExtra("goods_from", "goodstype8");
        GoodsListActivity a = start(GoodsListActivity.class, in);
        assertEquals("数码家电", ((TextView) a.findViewById(R.id.navbar_title)).getText().toString());
        ListView lv = ptr(a).getRefreshableView();
        assertEquals(5, lv.getCount());
        assertEquals("透明防摔手机壳", ((TextView) lv.getChildAt(0).findViewById(R.id.goods_title)).getText().toString());
        assertEquals("6", last().get("listtype"));
        assertEquals("8", last().get("tktype"));
        lv.performItemClick(lv.getChildAt(4), 4, 4);
        Intent it = nextStarted();
        assertEquals(GoodsViewActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("25", it.getStringExtra("goods_id"));
        assertEquals("goodstype8", it.getStringExtra("goods_from"));
    }
}
