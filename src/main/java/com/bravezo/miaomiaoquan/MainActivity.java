/*
 * Hosts four tab fragments in main_content and switches between them when a tab view is tapped.
 * Each fragment is made on its tab's first selection and is afterwards only hidden and shown, so
 * its state survives switching. Each tab view's selected flag tracks the current index, and tab 0
 * is shown on creation.
 */
package com.bravezo.miaomiaoquan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bravezo.miaomiaoquan.base.BaseActivity;
import com.bravezo.miaomiaoquan.fragment.GoodsListFragment;
import com.bravezo.miaomiaoquan.fragment.MainFragment;
import com.bravezo.miaomiaoquan.fragment.MyFragment;
import com.bravezo.miaomiaoquan.fragment.SearchFragment;
import com.bravezo.miaomiaoquan.utils.CommonUtils;

/**
 * The four tabs: 0 home, 1 精品推荐, 2 search, 3 my.
 */
public class MainActivity extends BaseActivity {
    /**
     * The array order fixes each tab's index, and switchContent builds the fragment for the same
     * position.
     */
    private int[] tabIds = {R.id.main_tab_home, R.id.main_tab_jingpin, R.id.main_tab_search, R.id.main_tab_mine};
    private Fragment[] fragments = new Fragment[tabIds.length];
    /**
     * -1 means no tab is shown yet, so the first switch has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CommonUtils.addActivity(this);
        for (int i = 0; i < tabIds.length; i++) {
            // A final copy is needed so that each anonymous listener captures its own loop value.
            final int index = i;
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchContent(index);
                }
            });
        }
        switchContent(0);
    }

    /** Shows the tab at index, making its fragment the first time. */
    public void switchContent(int index) {
        // Tapping the tab already shown returns early, so no transaction is made.
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            // Index 0 gives MainFragment, 1 GoodsListFragment, 2 SearchFragment, and any other
            // index MyFragment.
            fragments[index] = index == 0 ? new MainFragment() : index == 1 ? new GoodsListFragment()
                    : index == 2 ? new SearchFragment() : new MyFragment();
            ft.add(R.id.main_content, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setSelected(i == index);
        }
        current = index;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.removeActivity(this);
    }
}
