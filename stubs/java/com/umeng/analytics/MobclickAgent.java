/* Stand-in for Umeng analytics: records nothing (the real SDK fails the JVM verifier under Robolectric). Written for this project from its callers; not the library's code. */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }
}
