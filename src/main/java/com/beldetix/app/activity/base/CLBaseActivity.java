package com.beldetix.app.activity.base;

import app.newbee.activity.base.BaseActivity;

/**
 * Base of the app's own full screens (GuideActivity, MainActivity).
 */
public abstract class CLBaseActivity extends BaseActivity {
}
