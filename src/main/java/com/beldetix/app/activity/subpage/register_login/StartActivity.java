/*
 * Empty SubActivity subclass; LoginFragment finishes it with RESULT_OK after a successful login.
 */
package com.beldetix.app.activity.subpage.register_login;

import app.newbee.activity.base.SubActivity;

public class StartActivity extends SubActivity {
}
