/*
 * Downloads an update package in the background and reports it through one notification.
 * onStartCommand reads the name and URL, creates the notification channel on API 26 and later,
 * shows 0% and starts a worker thread. The worker streams the file into the cache directory and
 * updates the progress notification each time the whole percent rises. It then posts back to the
 * main thread to swap in a done or failed notification and stop the service. Only a successful
 * download attaches the install intent.
 */
package com.beldetix.app.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.beldetix.app.R;
import com.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version (extra "downurl") into the cache directory as "<app_name>.apk",
 * showing the progress in a notification, then stops. Tapping the 下载完成 notification opens the
 * system installer for the file.
 */
public class UpdateService extends Service {
	private static final int NOTIFICATION_ID = 0x2001;
	private static final String CHANNEL_ID = "update";
	private NotificationManager notificationManager;
	/**
	 * Main-thread handler, so the final notification and stopSelf run on the UI thread after the
	 * worker returns.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String appName = intent.getStringExtra("app_name");
		final String url = intent.getStringExtra("downurl");
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26; on earlier versions the builder's channel id is
		// ignored.
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
					NotificationManager.IMPORTANCE_LOW));
		}
		notifyProgress(appName, 0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = new File(FileUtils.getDiskCacheDir(UpdateService.this), appName + ".apk");
				final boolean ok = download(url, apk, appName);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The same NOTIFICATION_ID replaces the progress view. On failure the
						// content intent is null, so tapping opens nothing.
						notifyDone(appName, ok ? "下载完成" : "下载失败", ok ? install(apk) : null);
						stopSelf();
					}
				});
			}
		}).start();
		// Not sticky: if the process is killed mid-download, the system does not restart the
		// service.
		return START_NOT_STICKY;
	}

	private boolean download(String url, File file, String appName) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// This is -1 when the server sends no length; percent then stays 0 and the bar never
			// moves.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long loaded = 0;
			int shown = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				loaded += n;
				// Computed in long so large files do not overflow, e.g. 5242880 of 10485760 bytes
				// gives 50. Only a higher whole percent posts an update, so at most about a
				// hundred are sent.
				int percent = total > 0 ? (int) (loaded * 100 / total) : 0;
				if (percent > shown) {
					shown = percent;
					notifyProgress(appName, percent);
				}
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void notifyProgress(String title, int percent) {
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_item);
		views.setImageViewResource(R.id.notificationImage, android.R.drawable.stat_sys_download);
		views.setTextViewText(R.id.notificationTitle, title);
		views.setTextViewText(R.id.notificationPercent, percent + "%");
		views.setProgressBar(R.id.notificationProgress, 100, percent, false);
		notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_sys_download).setContent(views).setOngoing(true).build());
	}

	private void notifyDone(String title, String text, PendingIntent open) {
		notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle(title)
				.setContentText(text).setContentIntent(open).setAutoCancel(true).build());
	}

	/** The system installer for the downloaded file, reading it through the app's FileProvider. */
	private PendingIntent install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		// Apps targeting Android 12 must state PendingIntent mutability, which FLAG_IMMUTABLE
		// does; FLAG_UPDATE_CURRENT reuses any existing matching intent.
		return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
