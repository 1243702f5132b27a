/*
 * Schedules one daily repeating broadcast per train to TrainAlarmReceiver and cancels the alarms
 * of trains dropped since the last call. registerAlarm sets an alarm for each train, records the
 * trains' ids in its own preferences file, and on the next call cancels every recorded id that is
 * not in the new set. getPendingIntent builds the matching broadcast with the train id as its
 * request code, and nextTime picks the first run.
 */
package com.beldetix.app.util;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.beldetix.app.bean.train.Train;

/**
 * 训练提醒：每个训练项目在开始时间每天提醒一次。
 * The ids of the trains with an alarm are kept in preferences, so alarms of trains no longer
 * listed are cancelled.
 */
public class TrainAlarm {

	private static final String PREFS_NAME = "train_alarm";
	private static final String KEY_IDS = "train_ids";

	/**
	 * @param trains 当前计划的训练，可为 null
	 * @param cancel true 时只取消所有提醒
	 */
	public static void registerAlarm(Context context, List<Train> trains, boolean cancel) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Set<String> oldIds = sp.getStringSet(KEY_IDS, new HashSet<String>());
		Set<String> newIds = new HashSet<String>();
		// With cancel true or a null list, newIds stays empty, so the loop below cancels every
		// recorded alarm.
		if (trains != null && !cancel) {
			for (Train train : trains) {
				// Registering a train again with the same id replaces its alarm, since the
				// PendingIntent matches and FLAG_UPDATE_CURRENT refreshes its extras.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextTime(train.getStartTime()),
						AlarmManager.INTERVAL_DAY, getPendingIntent(context, train.getId(), train));
				newIds.add(String.valueOf(train.getId()));
			}
		}
		for (String id : oldIds) {
			if (!newIds.contains(id)) {
				// Extras are ignored when PendingIntents are matched, so a bare intent with the
				// same id and target finds the alarm to cancel.
				alarmManager.cancel(getPendingIntent(context, Integer.parseInt(id), null));
			}
		}
		// Saves a new set rather than editing the one getStringSet returned.
		sp.edit().putStringSet(KEY_IDS, newIds).apply();
	}

	private static PendingIntent getPendingIntent(Context context, int id, Train train) {
		Intent intent = new Intent(context, TrainAlarmReceiver.class);
		if (train != null) {
			intent.putExtra(TrainAlarmReceiver.KEY_TRAIN_ID, id);
			intent.putExtra(TrainAlarmReceiver.KEY_TRAIN_NAME, train.getTrainName());
			intent.putExtra(TrainAlarmReceiver.KEY_START_TIME, train.getStartTime());
		}
		return PendingIntent.getBroadcast(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * 下一次 "HH:mm" 的时刻：今天已过则为明天
	 */
	private static long nextTime(String startTime) {
		String[] hm = startTime.split(":");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Because the test is "<=", a time equal to now also moves to tomorrow. For example,
		// "07:30" read at 08:00 fires tomorrow, and read at 07:00 it fires today.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		return calendar.getTimeInMillis();
	}
}
