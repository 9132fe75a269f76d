package com.bravezo.miaomiaoquan.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen of the app.
 */
public class BaseActivity extends FragmentActivity {
}
