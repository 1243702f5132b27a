/*
 * Inherits all of its WeChat callback handling from WXCallbackActivity.
 */
package com.beldetix.app.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
