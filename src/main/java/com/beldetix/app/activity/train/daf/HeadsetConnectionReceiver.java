/*
 * Turns headset plug broadcasts into calls on the onAction given to the constructor. The receiver
 * keeps no state of its own.
 */
package com.beldetix.app.activity.train.daf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 耳机插拔监听：ACTION_HEADSET_PLUG 的 state 为1时插入，0时拔出。
 * The sticky broadcast delivered on registering reports the current state: a plugged headset
 * counts as plugging in, an unplugged one is skipped, since nothing has started yet.
 */
public class HeadsetConnectionReceiver extends BroadcastReceiver {

	public interface onAction {
		void onPlug();

		void onUnPlug();
	}

	private onAction mAction;

	public HeadsetConnectionReceiver(onAction action) {
		this.mAction = action;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without a state extra reads as 0. Any value other than 0 or 1 calls nothing.
		int state = intent.getIntExtra("state", 0);
		if (state == 1) {
			mAction.onPlug();
		} else if (state == 0 && !isInitialStickyBroadcast()) {
			mAction.onUnPlug();
		}
	}
}
