/*
 * Turns push messages delivered as Intent extras into system notifications that open
 * ReceivePushActivity. onHandleIntent runs on the IntentService worker thread and reads the link,
 * text and kategorie extras. It posts a notification only for a non-empty link, then releases the
 * wake lock taken by the WakefulBroadcastReceiver that started the service, whether or not a
 * notification was posted. Each notification passes its data to the activity as extras and uses
 * the current second as both request code and notification id.
 */
package de.midarel.ipv.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import de.midarel.ipv.R;
import de.midarel.ipv.activities.ReceivePushActivity;

public class AdmIntentService extends IntentService {
    public AdmIntentService() {
        super(AdmIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if(extras != null) {
            String link = extras.getString("link");

            String text = extras.getString("text");
            String kategorie = extras.getString("kategorie");

            if(link != null && link.length() > 0) {
                sendNotification(text, kategorie, link);
            }
        }

        // Without this call, the receiver's wake lock would stay held after every message,
        // including messages that were ignored.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Renames the keys for the activity: text becomes "content", kategorie becomes "category" and
     * link becomes "uuid".
     */
    private void sendNotification(String text, String kategorie, String link) {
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

        // Builds an android.resource URI from the package name and the raw resource id, so the
        // sound plays straight from the app's resources.
        Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound_receive);
        NotificationCompat.Builder wdrBuilder = new NotificationCompat.Builder(this, "wdrpush")
                        .setContentTitle("WDR")
                        .setContentText(text)
                        .setSmallIcon(R.drawable.wdr_menu_icon)
                        .setContentIntent(contentIntent)
                        .setSound(soundUri)
                        .setAutoCancel(true);

        final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Two messages within the same second share this id, so the later notification replaces
        // the earlier one, while messages in different seconds stay separate.
        manager.notify(requestCode, wdrBuilder.build());
    }
}
