/*
 * Posts a notification that opens targetClass when tapped, using requestCode as the notification
 * id so that a later call with the same code replaces it. The boolean "pref_chime" from the
 * default preferences decides whether it plays Globo.repeatingUri. Below Android O the sound is
 * set on the notification builder. On O and later it builds a high-importance channel, whose id
 * comes from MedPrefs, and sets the sound on that channel instead.
 */
package com.rentadex.android.medhelper.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.rentadex.android.medhelper.D;
import com.rentadex.android.medhelper.Globo;
import com.rentadex.android.medhelper.root.R;
import com.rentadex.android.medhelper.storage.MedPrefs;

public class NotificationUtil {
	private static final String TAG = "NotificationUtil";

	public static void showNotification(Context context, Class<?> targetClass, String text, int requestCode) {
		D.logD(TAG, "showNotification:" + text);
		// The PendingIntent always uses request code 0 and no flags, whatever requestCode is.
		PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context, targetClass), 0);
		// Chiming is on when the preference has never been set.
		boolean chimeMe = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_chime", true);

		Notification notification;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			notification = new Notification.Builder(context)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(text)
					.setSmallIcon(R.drawable.notif_yellow)
					.setContentIntent(intent)
					.setAutoCancel(true)
					.setSound(chimeMe ? Globo.repeatingUri : null)
					.setWhen(System.currentTimeMillis())
					.build();
		} else {
			// Once a channel with this id exists, the system keeps its first sound settings, so
			// changing pref_chime later only takes effect under a new id, such as one from
			// MedPrefs.setNotificationChannel.
			final String NOTIFICATION_CHANNEL_ID = MedPrefs.getInstance(context).getNotificationChannel();
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.BLUE);
			notificationChannel.enableVibration(false);
			if (chimeMe) {
				AudioAttributes audioAttributes = new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_NOTIFICATION)
						.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
						.build();
				notificationChannel.setSound(Globo.repeatingUri, audioAttributes);
			} else {
				// Passing null clears the channel sound, so the notification posts silently.
				notificationChannel.setSound(null, null);
			}
			// Calling this again with an existing id does not change that channel's sound.
			notificationManager.createNotificationChannel(notificationChannel);


			// No sound is set here because on O and later the channel alone decides it.
			NotificationCompat.Builder b = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
			b.setSmallIcon(R.drawable.notif_yellow)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(text)
					.setAutoCancel(true)
					.setContentIntent(intent)
					.setWhen(System.currentTimeMillis());
			notification = b.build();
		}

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(requestCode, notification);
	}


}
