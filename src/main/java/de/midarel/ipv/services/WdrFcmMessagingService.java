/*
 * Receives Firebase Cloud Messaging callbacks. A new registration token is passed to each listener
 * of the application's token provider. A data message with a non-empty link becomes a notification
 * that opens ReceivePushActivity. That notification path matches AdmIntentService: the same keys
 * are renamed to content, category and uuid, the current second serves as request code and
 * notification id, and the sound comes from the raw resource. Only the message's data map is read,
 * so a payload without a link in its data produces nothing here.
 */
package de.midarel.ipv.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.midarel.ipv.R;
import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.activities.ReceivePushActivity;
import de.midarel.ipv.interfaces.TokenProviderListener;

import java.util.Map;

public class WdrFcmMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The cast requires the application class to be Verbreitungsapp, and both the app and its
        // token provider are checked for null before any listener runs.
        Verbreitungsapp app = (Verbreitungsapp) getApplication();
        if (app != null) {
            if (app.getTokenProvider() != null) {
                // Each listener is called in turn with the same token.
                for (TokenProviderListener listener : app.getTokenProvider().getListeners()) {
                    listener.tokenUpdated(token);
                }
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        String link = data.get("link");

        String text = data.get("text");
        String kategorie = data.get("kategorie");

        // A message without a link, or with an empty one, is dropped without any notice.
        if (link != null && link.length() > 0) {
            sendNotification(text, kategorie, link);
        }
    }

    private void sendNotification(String text, String kategorie, String link) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent receivePushIntent = new Intent(this, ReceivePushActivity.class);

        Bundle b = new Bundle();
        b.putString("content", text);
        b.putString("category", kategorie);
        b.putString("uuid", link);
        receivePushIntent.putExtras(b);

        // Use a unique PendingIntent for each notification
        // Initialize PendingIntent with current time in seconds as request code
        int requestCode = (int) (System.currentTimeMillis() / 1000);
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode, receivePushIntent , PendingIntent.FLAG_IMMUTABLE);

        Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound_receive);

        NotificationCompat.Builder wdrBuilder = new NotificationCompat.Builder(this, "wdrpush")
                .setContentTitle("WDR")
                .setContentText(text)
                .setSmallIcon(R.drawable.wdr_menu_icon)
                .setContentIntent(contentIntent)
                .setSound(soundUri)
                .setAutoCancel(true);

        // As in AdmIntentService, messages arriving within the same second share this id, so the
        // newer notification replaces the older one.
        notificationManager.notify(requestCode, wdrBuilder.build()
        );
    }
}
