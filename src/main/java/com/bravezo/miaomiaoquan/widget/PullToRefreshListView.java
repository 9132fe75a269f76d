/*
 * Plugs a plain ListView into the pull-to-refresh base, which asks the two isReadyFor methods
 * whether a drag may start a pull at the top or at the bottom.
 */
package com.bravezo.miaomiaoquan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A ListView with pull-down and pull-up refresh.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        // Ready at the top when the list is empty, or when row 0 is on screen with its top at or
        // below the top padding, so the list cannot scroll further up.
        return lv.getCount() == 0 || (lv.getFirstVisiblePosition() == 0 && lv.getChildCount() > 0
                && lv.getChildAt(0).getTop() >= lv.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        // Ready at the bottom when the list is empty or its last row is at least partly visible.
        return lv.getCount() == 0 || lv.getLastVisiblePosition() >= lv.getCount() - 1;
    }
}
