package com.belvenor.jqgamesdk.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the SDK's own activities.
 */
public class BaseActivity extends FragmentActivity {
}
