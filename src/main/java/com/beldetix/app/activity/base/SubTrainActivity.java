/*
 * Adds nothing to SubActivity; HomePage opens its training entrances here.
 */
package com.beldetix.app.activity.base;

import android.view.View;

import app.newbee.activity.base.SubActivity;

public class SubTrainActivity extends SubActivity implements View.OnClickListener {

}
