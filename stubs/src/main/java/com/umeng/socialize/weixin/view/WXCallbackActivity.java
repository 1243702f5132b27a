/*
 * Stand-in for Umeng's WXCallbackActivity: the screen WeChat opens to hand back a share or login
 * result. Sharing is not routed through WeChat here, so it has nothing to hand on and closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
