/* Stand-in for the ConvenientBanner library: shows one page at a time, with indicator dots and timed turning. Written for this project from its callers; not the library's code. */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are switched here only by toggling their visibility, on a timer, and cannot be dragged,
 * unlike the library's `ConvenientBanner`, which pages through a `ViewPager` the user can swipe.
 */
public class ConvenientBanner<T> extends LinearLayout {
    private final FrameLayout pageArea;
    private final LinearLayout dotRow;
    private final List<View> pages = new ArrayList<View>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int[] indicatorIds;
    private int current;
    private long turningTime;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!pages.isEmpty()) {
                showPage((current + 1) % pages.size());
            }
            handler.postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pageArea = new FrameLayout(context);
        addView(pageArea, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        dotRow = new LinearLayout(context);
        dotRow.setOrientation(HORIZONTAL);
        dotRow.setGravity(android.view.Gravity.CENTER);
        addView(dotRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Replaces the pages with one per item, made by holders from the creator; shows the first. */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends CBPageAdapter.Holder<T>> holderCreator,
            List<T> datas) {
        pageArea.removeAllViews();
        pages.clear();
        current = 0;
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                CBPageAdapter.Holder<T> holder = holderCreator.createHolder();
                View page = holder.createView(getContext());
                holder.UpdateUI(getContext(), i, datas.get(i));
                page.setVisibility(i == 0 ? VISIBLE : GONE);
                pageArea.addView(page, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                pages.add(page);
            }
        }
        buildDots();
        return this;
    }

    /** [0] is the drawable for other pages' dots, [1] the one for the page shown. */
    public ConvenientBanner<T> setPageIndicator(int[] page_indicatorId) {
        indicatorIds = page_indicatorId;
        buildDots();
        return this;
    }

    /** Turns to the next page every autoTurningTime ms until stopTurning; restarts if already turning. */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        handler.removeCallbacks(turnTask);
        turningTime = autoTurningTime;
        handler.postDelayed(turnTask, turningTime);
        return this;
    }

    public void stopTurning() {
        handler.removeCallbacks(turnTask);
    }

    private void showPage(int index) {
        current = index;
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        updateDots();
    }

    private void buildDots() {
        dotRow.removeAllViews();
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        int gap = Math.round(3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(gap, gap, gap, gap);
            dotRow.addView(dot, lp);
        }
        updateDots();
    }

    private void updateDots() {
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        for (int i = 0; i < dotRow.getChildCount(); i++) {
            ((ImageView) dotRow.getChildAt(i)).setImageResource(indicatorIds[i == current ? 1 : 0]);
        }
    }
}
