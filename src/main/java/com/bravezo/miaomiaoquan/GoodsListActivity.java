package com.bravezo.miaomiaoquan;

import android.os.Bundle;

import com.bravezo.miaomiaoquan.base.BaseActivity;
import com.bravezo.miaomiaoquan.fragment.GoodsListFragment;
import com.bravezo.miaomiaoquan.utils.CommonUtils;

/**
 * The goods of one list type under the given title: hosts GoodsListFragment with the intent's
 * extras (goods_listtitle, goods_tktype, goods_listtype, goods_from) as its arguments.
 */
public class GoodsListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.addActivity(this);
        if (savedInstanceState == null) {
            GoodsListFragment fragment = new GoodsListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.removeActivity(this);
    }
}
