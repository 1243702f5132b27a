/*
 * Posts the notification for a train alarm. onReceive reads the name, start time and id that
 * TrainAlarm put into the intent, makes sure the channel exists on API 26 and later, and posts a
 * notification that clears itself when tapped.
 */
package com.beldetix.app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * TrainAlarm 的提醒到时：通知栏提示该进行的训练。
 */
public class TrainAlarmReceiver extends BroadcastReceiver {

	static final String KEY_TRAIN_ID = "train_id";
	static final String KEY_TRAIN_NAME = "train_name";
	static final String KEY_START_TIME = "start_time";
	private static final String CHANNEL_ID = "train_alarm";

	@Override
	public void onReceive(Context context, Intent intent) {
		String trainName = intent.getStringExtra(KEY_TRAIN_NAME);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26 on; creating a channel that already exists keeps it, so
		// this runs on every alarm.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "训练提醒",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		// The train id is the notification id, so a new alarm for the same train replaces that
		// train's earlier notification; a missing id gives 0.
		manager.notify(intent.getIntExtra(KEY_TRAIN_ID, 0), new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.ic_popup_reminder).setContentTitle("训练提醒")
				.setContentText(intent.getStringExtra(KEY_START_TIME) + " 该进行" + trainName + "了")
				.setAutoCancel(true).build());
	}
}
