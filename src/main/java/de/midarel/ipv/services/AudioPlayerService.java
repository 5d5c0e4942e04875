/*
 * Bound media service that plays the selected Stream through WdrExoPlayerAudio, holds audio focus,
 * shows a foreground notification while playing and polls radiotext for that notification. Callers
 * set the app with setApp, pick a stream with prepareStream and then call start, which requests
 * focus and builds or reuses the player. Player state callbacks create the notification, queue the
 * first radiotext poll and pass the state on to the app. Focus loss pauses with automaticRestart
 * set, focus gain resumes, and connectionRunnable rechecks network and playback on a static
 * handler and restarts a stalled stream. The notification's Stop action and media-button intents
 * arrive through onStartCommand and stop the stream via the app.
 */
package de.midarel.ipv.services;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.media.session.MediaButtonReceiver;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Util;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;

import de.midarel.ipv.R;
import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.activities.BaseActivity;
import de.midarel.ipv.activities.RadioActivity;
import de.midarel.ipv.db.Stream;
import de.midarel.ipv.db.Welle;
import de.midarel.ipv.player.WdrExoPlayerAudio;
import de.midarel.ipv.tasks.RadiotextThread;
import de.midarel.ipv.util.NetworkUtils;
import de.midarel.ipv.views.WdrPlayerBar;

import timber.log.Timber;

public class AudioPlayerService extends MediaSessionService implements AudioManager.OnAudioFocusChangeListener, WdrExoPlayerAudio.Listener, RadiotextThread.Callback {

    /**
     * onBind returns this binder, so in-process clients call the service object directly.
     */
    public class AudioPlayerBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    /**
     * One ID serves startForeground, the radiotext refresh and cancel, so each refresh replaces
     * the foreground notification in place.
     */
    public static final int PLAYING_NOTIFICATION_ID = 0xFFDA;
    /**
     * These codes go to app.audioPlayerStateChanged, and onStateChanged compares the player's
     * state against them.
     */
    public static final int PLAYER_STATE_STOP = 0;
    public static final int PLAYER_STATE_PLAYING = 1;
    public static final int PLAYER_STATE_BUFFERING = 2;
    public static final int PLAYER_STATE_PAUSE = 3;

    private final IBinder binder = new AudioPlayerBinder();
    private Verbreitungsapp app;
    private MediaSessionCompat mediaSession;
    private Stream stream;
    private WdrExoPlayerAudio exoPlayer = null;
    private boolean notificationShown = false;
    private RadiotextThread radiotextThread;
    /**
     * Holds the radiotext shown last, so a repeated poll answer with the same text does not
     * rebuild the notification.
     */
    private String lastRadiotext;
    /**
     * Set on any focus loss and cleared by the AUDIOFOCUS_GAIN that resumes playback. While it is
     * true, pause keeps the player and the reconnect check only reschedules itself.
     */
    private boolean automaticRestart = false;
    /** Set when start got a delayed focus grant; AUDIOFOCUS_GAIN then calls start again. */
    private boolean focusDelayed = false;
    /**
     * Set by stopPlayingByUser and cleared by start. While it is true, connectionRunnable only
     * reschedules itself and never restarts playback.
     */
    private boolean playerStoppedByUser = false;
    /**
     * True from a user stop until a start gets past the focus request. connectionRunnable calls
     * app.stopAudioStream before restarting only while this is false.
     */
    private boolean playerStopped = false;

    public boolean isPlaying() {
        return exoPlayer != null && exoPlayer.isPlaying();
    }

    public Stream getStream() {
        return this.stream;
    }

    public String getCurrentWellenId() {

        if (stream != null && stream.getWelle() != null) {
            return stream.getWelle().getWellenId();
        }
        return null;
    }

    public boolean isWellePrepared(final Welle welle) {
        // Compares stations by id, so two Stream objects of the same station count as prepared.
        return stream != null && welle != null && stream.getWelle() != null && stream.getWelle().getId().equals(welle.getId());
    }

    /**
     * Only stores the stream; nothing plays until start is called.
     */
    public void prepareStream(Stream stream) {
        this.stream = stream;
    }

    /**
     * Full teardown: player and focus, then the foreground notification, then the app is told to
     * drop its player reference.
     */
    public void stop()
    {
        Timber.d("AudioPlayerService.stop");

        stopPlaying();
        cancelNotification();
        if (app != null) {
            app.retireAudioPlayer();
        }
    }

    /**
     * Releases the player, so the next start builds a new one. It also cancels pending reconnect
     * checks and radiotext updates, forgets the last radiotext, so the next start shows the current
     * one, and abandons audio focus.
     */
    public void stopPlaying()
    {
        Timber.d("AudioPlayerService.stopPlaying");

        // The static flag is shared with the activities and is cleared before the player goes
        // away.
        BaseActivity.audioPlayed = false;

        // Removing the pending check first keeps a queued reconnect from calling start after this
        // stop.
        connectionHandler.removeCallbacks(connectionRunnable);
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }

        AudioManager audioManager =  getAudioService();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        radiotextThread.cancelUpdate();
        lastRadiotext = null;
    }

    /**
     * The flags are set after stopPlaying, so the next connectionRunnable run sees a user stop and
     * does not restart.
     */
    public void stopPlayingByUser() {
        Timber.d("AudioPlayerService.stopPlayingByUser");

        stopPlaying();

        playerStoppedByUser = true;
        playerStopped = true;
    }

    public void start()
    {
        // Returns early when this URL is already playing; a different URL while playing falls
        // through and switches streams. app must already be set, as it is used without a null
        // check.
        if (stream == null || (isPlaying() && stream.getUrl().equals(exoPlayer.getCurrentUrl())) ) {
            return;
        }
        app.hidePlayerBarBottom();

        // A pending reconnect check is dropped, as this call is the restart itself.
        connectionHandler.removeCallbacks(connectionRunnable);
        playerStoppedByUser = false;

        Timber.d("start");


        if (stream == null) {
            Timber.d("kein Stream");
            return;
        }

        // The player is stopped but not released, so the same instance is prepared with the new
        // URL below.
        if (isPlaying()) {
            Timber.d("Stoppe Player");
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            BaseActivity.audioPlayed = false;
        }

        AudioManager audioManager = getAudioService();

        // API 26 and later need an AudioFocusRequest. A delayed grant is also not
        // AUDIOFOCUS_REQUEST_GRANTED, so start returns without playing; the later focus gain
        // starts again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            AudioFocusRequest audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this)
                    .build();

            int focusResult = audioManager.requestAudioFocus(audioFocusRequest);
            focusDelayed = focusResult == AudioManager.AUDIOFOCUS_REQUEST_DELAYED;
            if (focusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Timber.e("Audiofocus nicht gewaehrt");
                return;
            }
        } else if ((audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Timber.e("Audiofocus nicht gewaehrt");
            return;
        }

        // The player is built once and reused until stopPlaying releases it; on API 30 and later
        // it gets an attribution context tagged for audio playback.
        if (exoPlayer == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                exoPlayer = new WdrExoPlayerAudio(createAttributionContext("audioPlayback"), Util.getUserAgent(this, "WDR-Test"));
            } else {
                exoPlayer = new WdrExoPlayerAudio(getApplicationContext(), Util.getUserAgent(this, "WDR-Test"));
            }
            exoPlayer.addListener(this);
        }
        Timber.d("exoPlayer.prepare(%s)", stream.getUrl());

        // After prepare, play-when-ready starts playback, and state changes come back through
        // onStateChanged.
        exoPlayer.prepare(stream.getUrl());
        exoPlayer.setPlayWhenReady(true);

        // This is reached only after focus is granted, so a failed or delayed request leaves the
        // previous stopped state.
        playerStopped = false;
    }

    private AudioManager getAudioService() {
        return (AudioManager)getSystemService(AUDIO_SERVICE);
    }

    /**
     * On focus loss automaticRestart is true, so only play-when-ready is cleared and the player
     * stays. Otherwise the call becomes a full user stop that also hides the player bar.
     */
    private void pause() {
        if (isPlaying()) {
            exoPlayer.setPlayWhenReady(false);
        }
        if (! automaticRestart) {
            stopPlayingByUser();
            if (app != null) {
                app.hidePlayerBarBottom();
            }
        }
    }

    /**
     * Without network this only schedules the reconnect check in 1 s. With network the kept player
     * resumes and the check is still scheduled, so a player that does not come back gets
     * restarted.
     */
    private void unpause() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            connectionHandler.postDelayed(connectionRunnable, 1000);
            return;
        }
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
        connectionHandler.postDelayed(connectionRunnable, 1000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        return binder;
    }

    /**
     * The Stop action of the notification carries FLAG_ACTIVITY_CLEAR_TOP, and a media-button
     * intent has ACTION_MEDIA_BUTTON. Both drop the reconnect check and stop the stream through
     * the app.
     */
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (intent != null && Intent.FLAG_ACTIVITY_CLEAR_TOP == (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP)) {
            connectionHandler.removeCallbacks(connectionRunnable);
            if (app != null) {
                app.stopAudioStream();
            }
        }
        if (intent != null &&  intent.getAction() != null && intent.getAction().contentEquals(Intent.ACTION_MEDIA_BUTTON)) {
            Timber.i("AudioPlayerService.ACTION_MEDIA_BUTTON");
            connectionHandler.removeCallbacks(connectionRunnable);
            if (app != null) {
                app.stopAudioStream();
            }
        }

        // Key events are dispatched to MediaSessionCallback, which only logs them.
        if (mediaSession != null) {
            MediaButtonReceiver.handleIntent(mediaSession, intent);
        }

        Timber.i("AudioPlayerService.start");
        // START_STICKY lets the system recreate the service after it is killed, with a null
        // intent, which the checks above allow for.
        return START_STICKY;
    }

    /**
     * Checks run in this order: no audio service, no network, a user stop or focus pause, and
     * audible playback each just repost in 2 s. A stalled player is stopped through the app unless
     * already stopped or buffering, then restarted if not buffering. While it buffers, the check
     * reposts. start removes pending posts and does not repost, so a restart ends the loop until
     * unpause schedules it again.
     */
    private final Runnable connectionRunnable = new Runnable() {

        @Override
        public void run() {

            // The app's base context is used here, so app must be set before the check runs.
            AudioManager audioService = (AudioManager) app.getBaseContext().getSystemService(Context.AUDIO_SERVICE);

            if (audioService == null) {
                connectionHandler.postDelayed(connectionRunnable, 2000);
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                if (!audioService.isMusicActive() || !isPlaying()) {
                    // Without network the app is told the stream is buffering, unless playback
                    // still runs and audio is audible.
                    app.audioPlayerStateChanged(PLAYER_STATE_BUFFERING);
                }
                connectionHandler.postDelayed(connectionRunnable, 2000);
                return;
            }

            if (playerStoppedByUser || automaticRestart ) {
                connectionHandler.postDelayed(connectionRunnable, 2000);
                return;
            }

            if (isPlaying() && audioService.isMusicActive()) {
                connectionHandler.postDelayed(connectionRunnable, 2000);
                return;
            }

            if (!playerStopped && !isBuffering()) {
                app.stopAudioStream();
                Timber.d("Stoppe Mediaplayer-instanz");
            }
            if (!isBuffering()) {
                start();
                Timber.d("Starte Mediaplayer-instanz");
                return;
            }
            connectionHandler.postDelayed(connectionRunnable, 2000);
        }
    };

    /**
     * The handler is static, so all instances share it; onDestroy, start, stopPlaying and
     * onStartCommand remove the runnable from it.
     */
    private static final Handler connectionHandler = new Handler();

   @Override
    public void onCreate() {
        super.onCreate();
        // This compat session receives the media-button intents passed on in onStartCommand, and
        // onDestroy releases it.
        mediaSession = new MediaSessionCompat(this, "MusicService");
        mediaSession.setCallback(new MediaSessionCallback());

        // The thread is started and its handler prepared before any queueUpdate, and answers come
        // back through onRadiotextUpdate.
        radiotextThread = new RadiotextThread(this);
        radiotextThread.start();
        radiotextThread.prepareHandler();
    }

    @Override
    public void onRadiotextUpdate(int status, String wellenId, String radiotext) {
        Timber.w("RadiotextThread.onRadiotextUpdate %s %s", wellenId, radiotext);

        // Only a new non-null text rebuilds the notification and updates RadioActivity; a repeated
        // text skips that, but the next poll is still queued below.
        if (radiotext != null && (lastRadiotext == null || ! radiotext.contentEquals(lastRadiotext))) {

            lastRadiotext = radiotext;
            if (notificationShown) {
                // The whole notification is rebuilt under the same ID, so notify replaces the
                // shown one with the radiotext as content.
                NotificationCompat.Builder notificationBuilder = getPlayingNotificationBuilder(Verbreitungsapp.getInstance().getAudioPlayerChannelId());

                notificationBuilder.setContentText(radiotext);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.notify(PLAYING_NOTIFICATION_ID, notificationBuilder.build());
                }
            }

            if (app != null && app.getCurrentActivity() instanceof RadioActivity) {
                ((RadioActivity) app.getCurrentActivity()).updateNowPlaying(wellenId, lastRadiotext);
            }
        }

        // Polling continues only while the notification is shown, so cancelNotification ends the
        // cycle. The interval is in seconds, e.g. 15 → 15000 ms. The next poll is for the stream
        // playing now, which after a switch is not the station of this answer.
        if (notificationShown) {
            if (app != null && app.getConfig() != null && app.getConfig().getRadioTextPullIntervall() > 0) {
                radiotextThread.queueUpdate(stream.getWelle().getWellenId(), stream.getWelle().getRadioTextUrl(),1000L * app.getConfig().getRadioTextPullIntervall());
            }
        }
    }

    public void setApp(Verbreitungsapp app) {
        this.app = app;
    }

    public boolean isBuffering() {
        return exoPlayer != null && exoPlayer.isBuffering();
    }

    public boolean isPause() {
        return exoPlayer != null && exoPlayer.isPause();
    }

    /**
     * Shared by createNotification and the radiotext refresh. Tapping opens RadioActivity with the
     * station in the extra welle, and Stop sends a CLEAR_TOP intent back to this service. Both use
     * request code 0 with FLAG_UPDATE_CURRENT, so each rebuild overwrites the extras of the
     * earlier PendingIntent. On API 31 and later the mutability flag must be given explicitly.
     */
    private NotificationCompat.Builder getPlayingNotificationBuilder(final String channelId) {

        NotificationCompat.Builder notificationBuilder =  new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.drawable.wdr_menu_icon);

        if (stream != null && stream.getWelle() != null) {
            notificationBuilder.setContentTitle("Sie hören: WDR - " + stream.getWelle().getName());
        } else {
            notificationBuilder.setContentTitle("Sie hören: WDR");
        }

        // Antippen öffnet die RadioActivity mit der aktuellen Welle
        Intent notificationIntent = new Intent(this, RadioActivity.class);
        Bundle extras = new Bundle();
        if (stream != null && stream.getWelle() != null) {
            extras.putString("welle", stream.getWelle().getWellenId());
        }
        notificationIntent.putExtras(extras);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        } else {
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        Intent stopPlaingIntent = new Intent(this, AudioPlayerService.class);
        stopPlaingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notificationBuilder.addAction(R.drawable.ic_action_stop, "Stop", PendingIntent.getService(this, 0, stopPlaingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        } else {
            notificationBuilder.addAction(R.drawable.ic_action_stop, "Stop", PendingIntent.getService(this, 0, stopPlaingIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return notificationBuilder;
    }

    /**
     * notificationShown is set only when startForeground succeeds. If the system refuses a
     * foreground start, no notification is shown and radiotext polling is not repeated.
     */
    private void createNotification()
    {
        Timber.i("AudioPlayerService.createNotification");

        NotificationCompat.Builder notificationBuilder = getPlayingNotificationBuilder(Verbreitungsapp.getInstance().getAudioPlayerChannelId());

        Notification notification = notificationBuilder.build();
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                ServiceCompat.startForeground(this, PLAYING_NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                ServiceCompat.startForeground(this, PLAYING_NOTIFICATION_ID, notification, 0);
            }
            Timber.i("AudioPlayerService.ServiceCompat.startForeground called");

            notificationShown = true;
        } catch (ForegroundServiceStartNotAllowedException foregroundServiceStartNotAllowedException) {
            Timber.i("AudioPlayerService.ForegroundServiceStartNotAllowedException");
        }
    }

    /**
     * The runnable is removed and the radiotext thread quit before stop, then the session is
     * released and the app unbinds.
     */
    @Override
    public void onDestroy() {
        Timber.i("AudioPlayerService.onDestroy");
        connectionHandler.removeCallbacks(connectionRunnable);

        radiotextThread.quit();

        stop();
        mediaSession.release();

        if (getApplication() instanceof Verbreitungsapp) {
            ((Verbreitungsapp) getApplication()).doUnbindAudioPlayerService();
        }

        super.onDestroy();
    }

    /**
     * Clearing notificationShown ends the radiotext poll loop at its next answer.
     */
    public void cancelNotification() {
        Timber.d("AudioPlayerService.cancelNotification");

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(PLAYING_NOTIFICATION_ID);
            stopForeground(true);
        }
        notificationShown = false;
    }

    /**
     * Audiofocus wurde verändert
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

        // All three loss types are handled the same way: pause and mark for automatic restart,
        // without ducking. Transient gains are ignored, and only AUDIOFOCUS_GAIN after a loss or a
        // delayed grant resumes playback and ends the focus pause.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:

                Timber.d("AUDIOFOCUS_GAIN");

                // A delayed grant comes first and runs a full start, as no player was prepared for
                // it.
                if (focusDelayed) {
                    focusDelayed = false;
                    start();
                } else if (automaticRestart) {
                    automaticRestart = false;
                    unpause();
                }
                break;

            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                break;

            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:

                Timber.d("AUDIOFOCUS_LOSS");
                automaticRestart = true;

                pause();
                break;
        }
    }

    /**
     * Timeline changes are only logged.
     */
    @Override
    public void onTimelineChanged(@NonNull Timeline timeline, int reason) {
        Timber.v("AudioPlayerService.onTimelineChanged %s", timeline);
    }

    /**
     * No media3 session is handed out; media buttons go through the compat session instead.
     */
    @Override
    public MediaSession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        return null;
    }

    /**
     * While the player plays, each state callback starts the foreground notification again and
     * queues a radiotext poll in 500 ms. During a focus pause, a PAUSE or STOP state only stops
     * the volumeter and is not passed to the app, so the UI keeps showing the station as active.
     */
    @Override
    public void onStateChanged(int state) {
        Timber.d("onStateChanged.WdrPlayerBar %d", state);

        if (exoPlayer.isPlaying()) {
            createNotification();
            if (app.getConfig().getRadioTextPullIntervall() > 0 && stream.getWelle() != null && stream.getWelle().getRadioTextUrl() != null && ! stream.getWelle().getRadioTextUrl().isEmpty()) {
                radiotextThread.queueUpdate(stream.getWelle().getWellenId(), stream.getWelle().getRadioTextUrl(), 500L);
            }
        }

        if ((state == PLAYER_STATE_PAUSE  || state == PLAYER_STATE_STOP ) && automaticRestart) {
            Timber.d("PAUSE mit restart");

            WdrPlayerBar playerBar = app.findPlayerBarOnScreen(getCurrentWellenId());
            if (playerBar != null) {
                playerBar.stopVolumeter();
            }
        } else {

            app.audioPlayerStateChanged(state);
        }
    }

    /**
     * Errors are dropped here; a stalled player is only picked up by connectionRunnable when that
     * check is scheduled.
     */
    @Override
    public void onError(@NonNull Exception error) {
    }
}
