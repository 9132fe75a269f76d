/*
 * Robolectric tests of login, logout and the my tab, built on the AppTestBase helpers used here. A
 * successful login must store the session in preferences, report it to the API and update the main
 * screen. While logged out, the my-tab actions ask for login; while logged in, the trade actions
 * toast that the trade service is unavailable.
 */
package com.bravezo.miaomiaoquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AppTestBase {
    /**
     * Sends an item click for the grid cell at position, with position also used as the item id,
     * then settles. getChildAt gives null for a cell that is not laid out.
     */
    private static void tapGrid(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.pc_gridview);
        grid.performItemClick(grid.getChildAt(position), position, position);
        settle();
    }

    @Test
    public void loginStoresTheSessionReportsItAndShowsTheNick() {
        // The main screen is opened on tab 3 first, so the test can check that a login updates its
        // title and header.
        MainActivity main = mainAt(3);
        LoginActivity login = start(LoginActivity.class, null);
        User user = new User();
        user.id = "u1";
        user.nick = "小明";
        user.avatarUrl = "";
        // Handing over a session before the tap makes the login succeed; without it, as in the
        // next test, the login is cancelled.
        AlibabaSDK.handOverSession(new Session("u1", "auth1", 1700000000000L, user));
        click(login.findViewById(R.id.login_taobao));
        assertTrue((Boolean) pref("taoislogin", false));
        assertEquals("u1", pref("taouseid", ""));
        assertEquals("auth1", pref("taoauth", ""));
        assertEquals("小明", pref("taousernick", ""));
        assertEquals("u1", lastRequest("findUser").get("uid"));
        // The request time is the session's 1700000000000 millisecond value in whole seconds,
        // 1700000000.
        assertEquals("1700000000", lastRequest("findUser").get("time"));
        assertEquals("小明", text(main, R.id.main_title_user));
        assertEquals("小明", text(main, R.id.pc_headername));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aCancelledLoginToastsAndTheProtocolOpensTheHelpPage() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login.findViewById(R.id.login_taobao));
        assertTrue(toast().startsWith("授权取消"));
        assertFalse(login.isFinishing());
        assertFalse((Boolean) pref("taoislogin", false));
        click(login.findViewById(R.id.login_protocol));
        Intent help = opened(HelpActivity.class);
        assertEquals("用户协议", help.getStringExtra("title"));
    }

    @Test
    public void theMyTabLoggedOutAsksForLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = mainAt(3);
        assertEquals("登录/注册", text(main, R.id.pc_headername));
        click(main.findViewById(R.id.pc_order_topaylayout));
        assertEquals("需要登录", toast());
        // Logged out, grid position 0 needs login, 2 toasts an install prompt, 4 toasts that no
        // one is logged in, and 1 and 3 open help and about.
        tapGrid(main, 0);
        assertEquals("需要登录", toast());
        tapGrid(main, 2);
        assertEquals("请安装手机QQ", toast());
        tapGrid(main, 4);
        assertEquals("已经退出登录", toast());
        click(main.findViewById(R.id.pc_headername));
        opened(LoginActivity.class);
        tapGrid(main, 1);
        Intent help = nextStarted();
        assertEquals("使用帮助", help.getStringExtra("title"));
        assertEquals("http://api.shop.example/index.php?r=appweb/help", help.getStringExtra("url"));
        tapGrid(main, 3);
        opened(AboutActivity.class);
    }

    @Test
    public void theMyTabLoggedInOpensTheTradePagesAndLogsOut() {
        // The login state is set up before the main screen is made, so the tab shows the nick on
        // its first display.
        login("小红");
        MainActivity main = mainAt(3);
        assertEquals("小红", text(main, R.id.pc_headername));
        tapGrid(main, 0);
        assertEquals("交易服务不可用", toast());
        click(main.findViewById(R.id.pc_checkmyorder));
        assertEquals("交易服务不可用", toast());
        tapGrid(main, 4);
        assertEquals("已退出", toast());
        // The defaults passed are the opposite of the expected values, so these asserts prove that
        // logout wrote false and an empty nick.
        assertFalse((Boolean) pref("taoislogin", true));
        assertEquals("", pref("taousernick", null));
        assertEquals("登录/注册", text(main, R.id.pc_headername));
        assertEquals("会员", text(main, R.id.main_title_user));
        click(main.findViewById(R.id.pc_order_tosendlayout));
        assertEquals("需要登录", toast());
    }

    @Test
    public void theOrderScreenTakesItsOptionsAndOpensOrdersAndCart() {
        // The order screen toasts each option chosen, and both of its buttons reach the
        // unavailable trade service.
        MyOrderActivity orders = start(MyOrderActivity.class, null);
        assertEquals("我的订单", orders.getTitle().toString());
        click(orders.findViewById(R.id.alisdk_rb_topay));
        assertEquals("待付款", toast());
        click(orders.findViewById(R.id.alisdk_rb_mine_h5));
        assertEquals("H5", toast());
        click(orders.findViewById(R.id.alisdk_btn_show_order));
        assertEquals("交易服务不可用", toast());
        click(orders.findViewById(R.id.alisdk_rb_all));
        click(orders.findViewById(R.id.alisdk_btn_show_cart));
        assertEquals("交易服务不可用", toast());
    }
}
