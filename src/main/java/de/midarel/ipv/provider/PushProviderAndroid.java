/*
 * Acquires a Google Cloud Messaging token for a fixed sender id on a background task and reports
 * it to the listeners shared through PushProvider. register_push reports either the token or, on
 * an I/O or null-pointer failure, an empty token with forced registration. validate_push compares
 * the fresh token with a caller-supplied one and reports either tokenUpdated or tokenAcquired.
 * Both methods return at once when the sender id is null or empty, and synchronized guards only
 * creating and starting the task, not the background work.
 */
package de.midarel.ipv.provider;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.interfaces.PushProviderListener;

import java.io.IOException;

import timber.log.Timber;

public class PushProviderAndroid extends PushProvider {

	private final String senderId;

	public PushProviderAndroid(String senderId) {
		this.senderId = senderId;
		this.provider = "android";
	}

	/** Try to acquire a GCM token
	 */
	public synchronized void register_push() {
		if (senderId == null || senderId.isEmpty()) {
			Timber.d("senderId ist leer - breche ab");
			return;
		}
		// gcm.register blocks on the network, so it runs in doInBackground instead of on the
		// caller's thread.
		final AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(Verbreitungsapp.context);
					Timber.d("trying to get Token for GCM");
					String gcmToken = gcm.register(senderId);

					if (gcmToken == null || gcmToken.isEmpty()) {
						Timber.d("could not get GCM token");
					} else {
						Timber.d("register_push.GCM token %s", gcmToken);
					}

					// The token is stored and passed to listeners even when it is null or empty;
					// only the log line differs.
					storeToken(gcmToken);
					for (PushProviderListener listener:getListeners()) {
						Timber.d("register_push.tokenAcquired %s", listener);
						listener.tokenAcquired(gcmToken, true);
					}
				}
				catch (NullPointerException e) {
					for (PushProviderListener listener:getListeners()) {
						Timber.d("register_push.tokenAcquired(null) %s", listener);
						listener.tokenAcquired("", true);
					}
					return false;
				}
				catch (IOException e) {
					for (PushProviderListener listener:getListeners()) {
						Timber.d("register_push.tokenAcquired(null) %s", listener);
						listener.tokenAcquired("", true);
					}
					return false;
				}
				return true;
			}
		};
		task.execute();
	}

	/** Fetches the GCM token and checks whether it differs from the old one
	 */
	public synchronized void validate_push(final String oldToken,
	                                       final boolean forceRegister) {

		if (senderId == null || senderId.isEmpty()) {
			Timber.d("senderId ist leer - breche ab");
			return;
		}
		// Without an old token there is nothing to compare, so this call starts no task and
		// reports nothing.
		if (oldToken == null || oldToken.isEmpty()) {
			Timber.d("oldToken ist leer - breche ab");
			return;
		}
		final AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(Verbreitungsapp.context);
					Timber.d("trying to get Token for GCM");
					String newToken = gcm.register(senderId);

					boolean changed = false;
					if (newToken == null || newToken.isEmpty()) {
						Timber.d("could not get GCM token");
					} else {
						Timber.d("validate_push.GCM token %s", newToken);
						// changed stays false when the new token is missing, so a null or empty
						// result goes to tokenAcquired instead of replacing the stored token.
						// Example: old "abc" and new "abc" give tokenAcquired("abc",
						// forceRegister), while new "abd" gives storeToken and tokenUpdated("abc",
						// "abd").
						changed = !newToken.contentEquals(oldToken);
					}

					if (changed) {
						storeToken(newToken);
						for (PushProviderListener listener:getListeners()) {
							Timber.d("validate_push.tokenUpdated %s", listener);
							listener.tokenUpdated(oldToken, newToken);
						}
					}
					else {
						Timber.d("validate_push.GCM token hat sich nicht geändert");
						for (PushProviderListener listener:getListeners()) {
							Timber.d("validate_push.tokenAcquired %s", listener);
							listener.tokenAcquired(newToken, forceRegister);
						}
					}
				}
				catch (NullPointerException e) {
					// A null-pointer failure here returns without telling any listener, unlike the
					// I/O branch below.
					return false;
				}
				catch (IOException e) {
					for (PushProviderListener listener:getListeners()) {
						Timber.d("validate_push.tokenAcquired(null) %s", listener);
						listener.tokenAcquired("", forceRegister);
					}
					return false;
				}
				return true;
			}
		};
		task.execute();
	}

}
