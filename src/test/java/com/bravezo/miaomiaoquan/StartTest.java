/*
 * Robolectric tests of the app's launch flow. `launch` builds `SplashActivity` with a given
 * intent, runs it through setup and then idles the main looper, and each test checks what was
 * stored and which activity was started next. The cases cover a first start against the test
 * server's config reply, a second start, deep-link intents of each kind, the intro screen's button
 * and a reply that is not JSON.
 */
package com.bravezo.miaomiaoquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bravezo.miaomiaoquan.base.Constants;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {
    private SplashActivity launch(Intent intent) {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        settle();
        // Advances the main looper by three seconds so that work the splash posts with a delay of
        // up to that long has run before the caller checks stored values or started activities.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return c.get();
    }

    @Test
    public void firstStartStoresTheConfigAndOpensTheIntro() {
        File cache = new File(Constants.CACHE_PATH, "images");
        // `assertTrue` on `mkdirs` fails if the folder already exists, so each run begins with a
        // fresh cache folder that the first start is then expected to remove along with all of
        // `CACHE_PATH`.
        assertTrue(cache.mkdirs());
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals("连衣裙&&手机壳&&零食", pref("hotword", ""));
        assertEquals("仅存少量券&&手慢无", pref("desword", ""));
        assertEquals("mm_10000000_20000000_30000000", pref("taokepid", ""));
        // The prefix carries the local test server's port, so this value can only have come from
        // the config reply and not from a built-in default.
        assertEquals("http://127.0.0.1:" + server.port() + "/img/", pref("imageurlpre", ""));
        assertEquals("超级直播间", pref("zhiboname", ""));
        assertEquals(IntroActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(new File(Constants.CACHE_PATH).exists());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartsOpenTheMainPage() {
        launch(new Intent(Intent.ACTION_MAIN));
        // Takes the first launch's started activity out of the way, so the assertion below
        // concerns only what the second launch opened.
        nextStarted();
        launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void deepLinksOfEachKindAreStored() {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("miaomiaoquan://open?show=buildDetail&bid=5")));
        assertEquals("buildDetail", pref("parmshow", null));
        assertEquals("5", pref("parmbid", null));
        // Each deep link writes all of the `parm` fields, and an id not named in the URI is stored
        // as an empty string rather than kept from before.
        assertEquals("", pref("parmnewsid", null));
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("miaomiaoquan://open?show=socialMessage&newsid=7")));
        assertEquals("socialMessage", pref("parmshow", null));
        assertEquals("", pref("parmbid", null));
        assertEquals("7", pref("parmnewsid", null));
        // A `show` value other than `buildDetail` or `socialMessage` stores `show` and `bid` as
        // empty, even though `bid=9` is given.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("miaomiaoquan://open?show=other&bid=9")));
        assertEquals("", pref("parmshow", null));
        assertEquals("", pref("parmbid", null));
    }

    @Test
    public void theIntroLeadsToTheMainPage() {
        IntroActivity intro = start(IntroActivity.class, null);
        // Clicking `intro_start` opens `MainActivity` and finishes the intro, so going back does
        // not return to it.
        click(intro.findViewById(R.id.intro_start));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aBadConfigReplyKeepsTheDefaultsAndStillStarts() throws Exception {
        answerWith("not json");
        launch(new Intent(Intent.ACTION_MAIN));
        // Reading with a null default gives null here, so nothing was stored for `hotword`. The
        // start still opens the intro, as a first start does.
        assertNull(pref("hotword", null));
        assertEquals(IntroActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
