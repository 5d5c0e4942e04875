/*
 * Handles incoming push intents on IntentService's worker thread. An Amazon messaging registration
 * intent is logged and answered by telling every PushProvider listener an empty token with forced
 * registration. Any other intent is read for the link, text and kategorie extras and, when a link
 * is present, becomes a notification whose click opens ReceivePushActivity with those three values
 * as extras.
 */
package de.midarel.ipv.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import de.midarel.ipv.R;
import de.midarel.ipv.activities.ReceivePushActivity;
import de.midarel.ipv.interfaces.PushProviderListener;
import de.midarel.ipv.provider.PushProvider;

import timber.log.Timber;

public class GcmIntentService extends IntentService {

	public static final int NOTIFICATION_ID = 1337;
	private NotificationManager notificationManager;

	public GcmIntentService() {

		super("GcmIntentService");

	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		Bundle extras = intent.getExtras();
		String action = intent.getAction();

		// Both substrings must appear in the action; an action lacking either one is treated as a
		// message.
		if (action.contains("com.amazon.device.messaging.intent") && action.contains(".REGISTRATION")) {
			for (String key: extras.keySet()) {
				Object value = extras.get(key);
				Timber.d("%s %s (%s)", key, value.toString(), value.getClass().getName());
			}
			for (PushProviderListener listener:PushProvider.getListeners()) {
				Timber.d("onHandleIntent.tokenAcquired(null) %s", listener);
				listener.tokenAcquired("", true);
			}
			return;
		}
		// The casts require string extras, and a missing key yields null.
		final String messageLink = (String) extras.get("link");
		final String messageText = (String) extras.get("text");
		final String messageKategorie = (String) extras.get("kategorie");

		// A message without a non-empty link produces no notification, while text and category may
		// still be null.
		if (messageLink != null && messageLink.length() > 0) {
			sendNotification(messageText, messageKategorie, messageLink);
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification(final String messageText, final String kategorie, final String messageLink) {

		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent i = new Intent(this, ReceivePushActivity.class);
		i.removeExtra("link");
		i.putExtra("content", messageText);
		i.putExtra("category", kategorie);
		i.putExtra("link", messageLink);
		// The request code and notification id are seconds since epoch as an int. Two pushes in
		// the same second share both, so the second replaces the first notification. Without
		// FLAG_UPDATE_CURRENT, the existing PendingIntent and its old extras are reused.
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				(int) (System.currentTimeMillis() / 1000), i, PendingIntent.FLAG_IMMUTABLE);

		// The sound URI points at a raw resource inside this app's own package.
		final Uri soundUri = Uri
				.parse("android.resource://" + this.getPackageName() + "/"
						+ R.raw.wdr_speedmeter);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setContentTitle("WDR").setContentText(messageText)
				.setSmallIcon(R.drawable.wdr_menu_icon).setContentIntent(
						contentIntent).setSound(soundUri).setAutoCancel(
								true);

		// The id is computed again here instead of reusing the request code, so the two differ by
		// one if a second boundary passes between the calls.
		notificationManager.notify((int) (System.currentTimeMillis() / 1000),
				mBuilder.build());

	}
}
