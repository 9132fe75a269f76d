/*
 * Robolectric tests of the screens built around a `WebView`. `loaded` reads the last URL the
 * shadowed `R.id.webview` was asked to load, and each test starts an activity and checks that URL,
 * the navbar title and the effect of a navbar button. The cases cover how the help page picks its
 * URL, the about page's name and version, and the banner page's share intent.
 */
package com.bravezo.miaomiaoquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bravezo.miaomiaoquan.base.Constants;
import com.bravezo.miaomiaoquan.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WebPagesTest extends AppTestBase {
    private static String loaded(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void theHelpPageShowsTheGivenTheStoredOrTheBuiltInPage() {
        HelpActivity help = start(HelpActivity.class, null);
        // With no extras and no stored `help_url`, the help page loads `Constants.HELPCENTER` and
        // shows its default title.
        assertEquals(Constants.HELPCENTER, loaded(help));
        assertEquals("使用帮助", text(help, R.id.navbar_title));
        SPUtils.put(RuntimeEnvironment.getApplication(), "help_url", "http://api.shop.example/help2");
        // Once `help_url` is stored, a new help page loads it in place of the built-in address.
        assertEquals("http://api.shop.example/help2", loaded(start(HelpActivity.class, null)));
        // A `url` extra takes precedence over the stored `help_url`, and a `title` extra replaces
        // the default title.
        help = start(HelpActivity.class, new Intent().putExtra("url", Constants.USERPROTOCOL).putExtra("title", "用户协议"));
        assertEquals(Constants.USERPROTOCOL, loaded(help));
        assertEquals("用户协议", text(help, R.id.navbar_title));
        // The left navbar image finishes the page.
        click(help.findViewById(R.id.navbar_image_left));
        assertTrue(help.isFinishing());
    }

    @Test
    public void theAboutPageShowsNameAndVersion() {
        AboutActivity about = start(AboutActivity.class, null);
        assertEquals(about.getString(R.string.app_name), text(about, R.id.about_name));
        assertEquals("V1.2", text(about, R.id.about_version));
    }

    @Test
    public void theBannerPageSharesItsTitleLinkAndContent() {
        String url = "http://api.shop.example/index.php?r=appweb/activity";
        ShareBannerActivity page = start(ShareBannerActivity.class, new Intent().putExtra("url", url)
                .putExtra("title", "夏日领券节").putExtra("imgUrl", "banner/4.jpg").putExtra("content", "邀请好友"));
        assertEquals(url, loaded(page));
        assertEquals("夏日领券节", text(page, R.id.navbar_title));
        click(page.findViewById(R.id.navbar_image_right));
        // The share button starts a chooser, so the `SEND` intent it wraps is read from the
        // chooser's `EXTRA_INTENT`.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("夏日领券节", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text sent is the `content` extra, a newline and the page URL; the `imgUrl` extra
        // does not appear in the subject or the text.
        assertEquals("邀请好友\n" + url, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
