/*
 * Foreground watchdog service that holds a silent notification while the app runs. Its destruction
 * stops any playing or buffering audio through the application and unbinds the audio player
 * service. onCreate creates the notification channel on API 26 and later and enters the
 * foreground. onStartCommand with the boolean extra STOP leaves the foreground and ends the
 * service. A null intent, as delivered on a sticky restart, ends the command without asking for
 * another restart.
 */
package de.midarel.ipv.services;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import de.midarel.ipv.R;
import de.midarel.ipv.Verbreitungsapp;

import timber.log.Timber;

public class WdrWatchService extends Service {


    private final IBinder binder = new WdrWatchServiceBinder();
    /**
     * Differs from the audio player's notification ID, so both foreground notifications can exist
     * side by side.
     */
    public static final int PLAYING_WATCH_ID = 0xFFD9;

    public WdrWatchService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // A channel is created only from API 26 on, where notifications need one.
        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createNotificationChannel(notificationManager) : "";

        NotificationCompat.Builder notificationBuilder =  new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setContentTitle("WDR-App Monitor aktiv")
                .setContentText("")
                .setSmallIcon(R.drawable.wdr_menu_icon);

        Notification notification = notificationBuilder.build();
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // Uses the media playback type like the audio service; if the system refuses the
                // foreground start, the exception is caught and the service runs on without the
                // notification.
                ServiceCompat.startForeground(this, PLAYING_WATCH_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                ServiceCompat.startForeground(this, PLAYING_WATCH_ID, notification, 0);
            }
            Timber.i("AudioPlayerService.ServiceCompat.startForeground called");
        } catch (ForegroundServiceStartNotAllowedException foregroundServiceStartNotAllowedException) {
            Timber.i("AudioPlayerService.ForegroundServiceStartNotAllowedException");
        }

    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager notificationManager){
        String channelId = "watchdog_channel";
        String channelName = "Sonstiges";
        // With IMPORTANCE_NONE the channel's notifications are not shown. Creating a channel that
        // exists already keeps the user's settings, so repeated onCreate calls do no harm.
        int channelImportance = NotificationManager.IMPORTANCE_NONE;

        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, channelImportance);
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.setDescription("Überwachung WDR-App");
        notificationManager.createNotificationChannel(notificationChannel);
        return channelId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {

        // A null intent is not handled further, and START_NOT_STICKY keeps the system from
        // restarting the service for it.
        if (intent == null) {
            return START_NOT_STICKY;
        }

        // The STOP extra removes the notification and ends the service, which leads to onDestroy
        // and the audio stop there.
        if (intent.getBooleanExtra("STOP", false)) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }

        // The result of the superclass call is discarded, and START_STICKY is returned instead.
        super.onStartCommand(intent, flags, startId);

        Timber.i("WdrWatchService.start");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Timber.i("WdrWatchService.destroy");

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(PLAYING_WATCH_ID);
        }
        stopForeground(true);

        if (getApplication() instanceof Verbreitungsapp) {
            Verbreitungsapp app = (Verbreitungsapp)getApplication();
            // Audio is stopped only while it plays or buffers, but the audio player service is
            // unbound in every case.
            if (app.isAudioPlaying() || app.isAudioBuffering()) {
                app.stopAudioStream();
            }
            app.doUnbindAudioPlayerService();
        }
    }

    /**
     * The binder is private, so only this class can name its type.
     */
    private class WdrWatchServiceBinder extends Binder {
        WdrWatchService getService() {
            return WdrWatchService.this;
        }
    }
}
