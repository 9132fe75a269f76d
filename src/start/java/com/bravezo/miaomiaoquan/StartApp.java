/*
 * Drives the app from its launcher entry against a local API replacement and keeps its own stack
 * of activity controllers. open pushes each newly started activity. follow then settles the looper
 * repeatedly: it opens the next in-app start, pops finished screens and resumes the one below, or
 * prints the top screen. tap finds a view by its text or id name, then clicks it, its nearest
 * clickable ancestor or its list row.
 */
package com.bravezo.miaomiaoquan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;

import androidx.test.platform.app.InstrumentationRegistry;

import apiserver.ApiServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app: the API replacement on 127.0.0.1, then SplashActivity as its launcher intent
 * would, under Robolectric. Prints each screen it reaches as its visible text, then taps the views
 * named in -Dtaps (comma separated: a view's text or id name, or "back"), printing the screen
 * after each, on a tall phone screen so that a screen's rows show. Run:
 * mvn -q test -Dtest=StartApp -Dtaps='立即体验'
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1000dp")
public class StartApp {
    /**
     * Controllers of the open activities, bottom first; the last one is the screen shown.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Counts the toasts already printed, so that only new ones are printed.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        // Port 0 lets the server pick a free port, which reaches the app through the api.host
        // property before any activity starts.
        ApiServer server = ApiServer.start(0);
        System.setProperty("api.host", "http://127.0.0.1:" + server.port());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Makes starting an activity that the manifest does not declare fail, instead of
            // passing silently.
            shadowOf(app).checkActivities(true);
            InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app, SplashActivity.class);
            open(launch);
            String taps = System.getProperty("taps", "");
            // Splitting an empty property gives one empty entry, which the trim check skips; taps
            // also stop once the stack is empty.
            for (String tap : taps.split(",")) {
                if (!tap.trim().isEmpty() && !stack.isEmpty()) {
                    System.out.println(">>> tap: " + tap.trim());
                    tap(tap.trim());
                    follow(true);
                }
            }
        } finally {
            server.stop();
        }
    }

    private void open(Intent intent) throws Exception {
        // An activity that finished itself while starting the next one, as IntroActivity does, is
        // destroyed and dropped instead of being left under the new one.
        if (!stack.isEmpty() && top().get().isFinishing()) {
            top().pause().stop().destroy();
            stack.remove(stack.size() - 1);
        } else if (!stack.isEmpty()) {
            top().pause();
        }
        // The class comes from the intent's component, so only explicit intents can be opened.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible in turn.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        AppTestBase.settle();
        printToasts();
        print(top().get());
        // This screen is printed just above, so follow gets printIfStill false to avoid printing
        // it twice.
        follow(false);
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Runs the app until it rests, follows the screens it opens and closes, prints the top one. */
    private void follow(boolean printIfStill) throws Exception {
        while (true) {
            AppTestBase.settle();
            // Advancing the clock 3100 ms lets posts delayed up to that long fire; settling before
            // and after drains the work around them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            AppTestBase.settle();
            printToasts();
            // Only one queued start is taken per pass; opening it recurses through open, which
            // calls follow again.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                open(next);
                return;
            } else if (next != null) {
                System.out.println("(opens outside the app: " + next + ")");
            }
            if (!stack.isEmpty() && top().get().isFinishing()) {
                top().pause().stop().destroy();
                stack.remove(stack.size() - 1);
                if (stack.isEmpty()) {
                    System.out.println("=== the app closed");
                    return;
                }
                top().resume();
                // The screen that was resumed is printed even if the caller passed false, since
                // the top has changed.
                printIfStill = true;
                continue;
            }
            if (printIfStill) {
                print(top().get());
            }
            return;
        }
    }

    private void printToasts() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("(toast: " + ShadowToast.getTextOfLatestToast() + ")");
        }
    }

    private void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName());
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        System.out.println(sb.toString().trim());
    }

    private void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof ConvenientBanner) {
            // The banner's first child is taken to hold its pages, so that child's child count is
            // printed as the page count.
            sb.append("[banner: ").append(((ViewGroup) ((ViewGroup) v).getChildAt(0)).getChildCount()).append(" pages]\n");
        } else if (v instanceof ImageView && (v.isClickable() || v.getId() > 0)) {
            sb.append("[image ").append(v.getId() > 0 ? idName(v) : "").append("]\n");
        } else if (v instanceof WebView) {
            sb.append("[web page: ").append(shadowOf((WebView) v).getLastLoadedUrl()).append("]\n");
        } else if (v instanceof EditText) {
            sb.append("[input: ").append(((EditText) v).getText()).append(" / ").append(((EditText) v).getHint()).append("]\n");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Selected text views, such as the current tab, get a trailing *.
            sb.append(((TextView) v).getText()).append(v.isSelected() ? " *" : "").append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private void tap(String name) {
        Activity activity = top().get();
        if (name.equals("back")) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return;
        }
        View v = find(activity.getWindow().getDecorView(), name);
        if (v == null) {
            System.out.println("(no view named " + name + " on this screen)");
            return;
        }
        // Descends from a container that is not clickable to its first visible child that is
        // clickable or holds something clickable.
        while (!v.isClickable() && v instanceof ViewGroup && clickableChild((ViewGroup) v) != null) {
            v = clickableChild((ViewGroup) v);
        }
        // Then walks up from that view. The first clickable ancestor gets the click, but a row
        // sitting directly in an AdapterView gets an item click at its position, as a real list
        // tap would.
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.isClickable()) {
                row.performClick();
                return;
            }
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // With no clickable ancestor and no list row, the view's own performClick runs, which does
        // nothing without a listener.
        v.performClick();
    }

    private View clickableChild(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                if (child.isClickable()) {
                    return child;
                }
                // A container counts when any visible descendant is clickable, but the container
                // itself is returned, so the caller goes down one level at a time.
                if (child instanceof ViewGroup && clickableChild((ViewGroup) child) != null) {
                    return child;
                }
            }
        }
        return null;
    }

    private View find(View v, String name) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A text match is checked before an id match, and the search is depth-first, so the
        // earliest view in the tree wins among duplicates.
        if (v instanceof TextView && name.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v.getId() > 0 && name.equals(idName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String idName(View v) {
        try {
            // Ids without a resource entry, such as generated ones, throw here and give null.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }
}
