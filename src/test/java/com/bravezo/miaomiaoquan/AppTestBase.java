package com.bravezo.miaomiaoquan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bravezo.miaomiaoquan.utils.SPUtils;
import com.bravezo.miaomiaoquan.widget.PullToRefreshListView;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import apiserver.ApiServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the API replacement for each test class and drives the app as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ApiServer server;
    private HttpServer other;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        System.setProperty("api.host", "http://127.0.0.1:" + server.port());
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void stopOther() {
        if (other != null) {
            other.stop(0);
        }
    }

    /** Points the app at a server answering body to everything, or, for null, at a closed port. */
    protected void answerWith(String body) throws Exception {
        if (body == null) {
            System.setProperty("api.host", "http://127.0.0.1:1");
            return;
        }
        serve(ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
    }

    /** Opens and closes the screen, then fails the requests it left waiting for a reply. */
    protected void failAfterClosing(Class<? extends Activity> cls) throws Exception {
        CountDownLatch closed = new CountDownLatch(1);
        serve(ex -> {
            try {
                closed.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        Robolectric.buildActivity(cls).setup().pause().stop().destroy();
        closed.countDown();
        settle();
    }

    /** Points the app at a server of this test's that answers every request with the handler. */
    private void serve(HttpHandler handler) throws Exception {
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", handler);
        other.setExecutor(Executors.newCachedThreadPool());
        other.start();
        System.setProperty("api.host", "http://127.0.0.1:" + other.getAddress().getPort());
    }

    /** Runs the main looper until every request has been answered and nothing is left to run. */
    protected static void settle() {
        Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while ((d.runningCallsCount() + d.queuedCallsCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    protected static MainActivity mainAt(int tab) {
        MainActivity main = start(MainActivity.class, null);
        main.switchContent(tab);
        settle();
        return main;
    }

    protected static void click(View view) {
        view.performClick();
        settle();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static Object pref(String key, Object defaultValue) {
        return SPUtils.get(RuntimeEnvironment.getApplication(), key, defaultValue);
    }

    protected static void login(String nick) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "taoislogin", true);
        SPUtils.put(RuntimeEnvironment.getApplication(), "taousernick", nick);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** The next started intent, which must open the given screen. */
    protected static Intent opened(Class<?> cls) {
        Intent it = nextStarted();
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return it;
    }

    /** The last form the server got for the given action. */
    protected static Map<String, String> lastRequest(String action) {
        List<Map<String, String>> forms = requests(action);
        return forms.get(forms.size() - 1);
    }

    /** Scrolls the list to its end and pulls up. */
    protected static void pullUp(PullToRefreshListView view) {
        ListView lv = view.getRefreshableView();
        lv.setSelection(lv.getCount() - 1);
        settle();
        pull(view, false);
    }

    /** The forms the server got for the given action. */
    protected static List<Map<String, String>> requests(String action) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> form : server.requests()) {
            if (action.equals(form.get("action"))) {
                found.add(form);
            }
        }
        return found;
    }

    /** Drags a finger down (a pull from the top) or up (a pull from the end) and lets the replies in. */
    protected static void pull(View view, boolean down) {
        drag(view, down);
        settle();
    }

    /** Drags a finger down (a pull from the top) or up (a pull from the end) across the view. */
    protected static void drag(View view, boolean down) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float from = down ? 10 : view.getHeight() - 10;
        float to = down ? from + 300 : from - 300;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, to, 0));
    }
}
