/*
 * Started service that posts one ongoing notification which opens ToolsActivity. launch() starts
 * it normally, and notifyArchivesCleared() starts it again with a custom action so the same
 * notification is replaced with the cleared message.
 */
package com.talvovo.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 游戏运行时常驻通知栏，点击进入辅助工具页.
 */
public class CommonService extends Service {

	private static final String ACTION_ARCHIVES_CLEARED = "com.talvovo.ARCHIVES_CLEARED";

	public static void launch(Context context) {
		context.startService(new Intent(context, CommonService.class));
	}

	// 告诉服务当前存档已清空
	public static void notifyArchivesCleared(Context context) {
		context.startService(new Intent(context, CommonService.class).setAction(ACTION_ARCHIVES_CLEARED));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// When the system restarts a sticky service the intent is null, so that case falls back to
		// the normal text.
		boolean cleared = intent != null && ACTION_ARCHIVES_CLEARED.equals(intent.getAction());
		showNotification(cleared ? "当前存档已清空" : "点击打开存档备份与译组信息");
		return START_STICKY;
	}

	private void showNotification(String text) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Creating a channel with an id that already exists leaves the existing channel in place,
		// so this runs on every start without piling up channels; API 26 and later require a
		// channel before notifying.
		manager.createNotificationChannel(new NotificationChannel("shiba", "示例译组辅助工具", NotificationManager.IMPORTANCE_LOW));

		PendingIntent tools = PendingIntent.getActivity(this, 0, new Intent(this, ToolsActivity.class), PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(this, "shiba")
				.setSmallIcon(android.R.drawable.ic_menu_manage)
				.setContentTitle("示例译组辅助工具")
				.setContentText(text)
				.setContentIntent(tools)
				.setOngoing(true)
				.build();
		// The fixed id 1 makes each call replace the earlier notification instead of adding a new
		// one.
		manager.notify(1, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
