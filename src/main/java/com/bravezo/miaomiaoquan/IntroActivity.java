/*
 * Shows the first-start guide. Tapping intro_start starts MainActivity and finishes this screen,
 * so Back from the main page does not return to the guide.
 */
package com.bravezo.miaomiaoquan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravezo.miaomiaoquan.base.BaseActivity;
import com.bravezo.miaomiaoquan.utils.CommonUtils;

/**
 * The guide shown on the first start; its button leads on to the main page.
 */
public class IntroActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        CommonUtils.addActivity(this);
        findViewById(R.id.intro_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IntroActivity.this, MainActivity.class));
                // Finishing leads to onDestroy, which drops this activity from CommonUtils' list.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.removeActivity(this);
    }
}
