/* Stand-in for the ConvenientBanner library: home of the page Holder interface. Written for this project from its callers; not the library's code. */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.view.View;

public class CBPageAdapter {
    private CBPageAdapter() {
    }

    /** Builds one banner page and fills it with its item. */
    public interface Holder<T> {
        View createView(Context context);

        void UpdateUI(Context context, int position, T data);
    }
}
