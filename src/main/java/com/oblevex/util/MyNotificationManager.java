/*
 * Keeps one notification in static state, and FLAG_NO_CLEAR stops the user from clearing it.
 * setMyIntent has to run first, because it builds the notification that opens myClass; until then
 * showNotificationMSG does nothing.
 */
package com.oblevex.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.oblevex.ui.R;

public class MyNotificationManager {
	private static Context context;
	private static Notification notifi;
	private static NotificationManager notifiManger;
	private static PendingIntent pengIntent;

	public static void setMyIntent(Context context, Class<?> myClass) {
		MyNotificationManager.context = context;
		notifiManger = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		intent.setClass(context, myClass);
		notifi = new Notification();
		pengIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notifi.contentIntent = pengIntent;
		notifi.icon = R.drawable.icon;
		notifi.flags = Notification.FLAG_NO_CLEAR;
	}

	public static void showNotificationMSG(String msg) {
		if (notifi != null && notifiManger != null) {
			notifi.tickerText = msg;
			notifi.setLatestEventInfo(context, "海鸣悦", msg, pengIntent);
			// Posts under id 0 every time, so each new message replaces the previous one instead
			// of adding another.
			notifiManger.notify(0, notifi);
		}
	}
}
