package com.bravezo.miaomiaoquan.base;

import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments. lazyLoad runs each time the fragment becomes visible with its view
 * made: when it resumes while shown, and when it is shown again after being hidden.
 */
public abstract class BaseFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void onResume() {
        super.onResume();
        onVisibleChanged(!isHidden());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibleChanged(!hidden);
    }

    private void onVisibleChanged(boolean visible) {
        isVisible = visible;
        if (isVisible && getView() != null) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
