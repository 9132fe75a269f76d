/* Stand-in for Android-PullToRefresh: wraps a view and reports a pull down at its top or up at its end. Written for this project from its callers; not the library's code. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Any move past the touch slop counts as a pull here, and no header or footer is shown, whereas
 * the library's `PullToRefreshBase` draws a loading layout and starts a refresh only when the pull
 * reaches that layout's size.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public static enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public static interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int NO_PULL = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    private final T refreshableView;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;
    private int pull = NO_PULL;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    /** Ends the current refresh so a new pull can start one. */
    public void onRefreshComplete() {
        refreshing = false;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = NO_PULL;
                break;
            case MotionEvent.ACTION_MOVE:
                pull = detectPull(ev.getY());
                break;
            default:
                break;
        }
        return pull != NO_PULL;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: follow it here when pulling is possible at all.
                downY = ev.getY();
                pull = NO_PULL;
                return mode != Mode.DISABLED && listener != null;
            case MotionEvent.ACTION_MOVE:
                if (pull == NO_PULL) {
                    pull = detectPull(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pull != NO_PULL && !refreshing && listener != null) {
                    refreshing = true;
                    if (pull == PULL_START) {
                        listener.onPullDownToRefresh(this);
                    } else {
                        listener.onPullUpToRefresh(this);
                    }
                }
                pull = NO_PULL;
                return true;
            case MotionEvent.ACTION_CANCEL:
                pull = NO_PULL;
                return true;
            default:
                return true;
        }
    }

    private int detectPull(float y) {
        if (refreshing || listener == null) {
            return NO_PULL;
        }
        float dy = y - downY;
        if (dy > touchSlop && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH)
                && isReadyForPullStart()) {
            return PULL_START;
        }
        if (-dy > touchSlop && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH)
                && isReadyForPullEnd()) {
            return PULL_END;
        }
        return NO_PULL;
    }
}
