/* Stand-in for ShareSDK: nothing to set up, sharing goes through Android's own chooser. Written for this project from its callers; not the library's code. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }
}
