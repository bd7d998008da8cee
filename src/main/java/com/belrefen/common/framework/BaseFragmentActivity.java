package com.belrefen.common.framework;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the activities that host support fragments themselves.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
