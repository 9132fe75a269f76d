/*
 * Shows the app's name and version under a title bar whose right image is hidden and whose left
 * image closes the page. The activity adds itself to CommonUtils' shared activity list when
 * created and removes itself when destroyed.
 */
package com.bravezo.miaomiaoquan;

import android.os.Bundle;
import android.widget.TextView;

import com.bravezo.miaomiaoquan.base.BaseActivity;
import com.bravezo.miaomiaoquan.base.Constants;
import com.bravezo.miaomiaoquan.utils.CommonUtils;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        CommonUtils.addActivity(this);
        CommonUtils.handleTitleBarRightGone(this, "关于我们");
        ((TextView) findViewById(R.id.about_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.about_version)).setText(Constants.VERSION_NAME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.removeActivity(this);
    }
}
