/*
 * Wraps a Media3 ExoPlayer for audio streams and reduces its states to four integer states that
 * registered listeners receive. Callers use prepare(url), then setPlayWhenReady(true) to start
 * playback. The player's callbacks for playback state, play-when-ready, timeline and errors update
 * the state field and are forwarded to each Listener. stop() resets to STOP and notifies, and
 * release() frees the player, which must not be used afterwards.
 */
package de.midarel.ipv.player;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

public class WdrExoPlayerAudio implements Player.Listener {
    /**
     * Values of the state field; the ExoPlayer callbacks below map ExoPlayer states onto these.
     */
    public static final int PLAYER_STATE_STOP = 0;
    public static final int PLAYER_STATE_PLAYING = 1;
    public static final int PLAYER_STATE_BUFFERING = 2;
    public static final int PLAYER_STATE_PAUSE = 3;

    /**
     * CopyOnWriteArrayList lets listeners be added or removed while a notification loop is
     * iterating.
     */
    private final CopyOnWriteArrayList<Listener> listeners;
    private final ExoPlayer player;
    private final DefaultDataSource.Factory datasourceFactory;
    private String streamUrl;
    /**
     * Starts as STOP and prepare resets it to STOP; only the player callbacks set PLAYING,
     * BUFFERING or PAUSE.
     */
    private int state;

    public interface Listener {
        void onStateChanged(int state);
        void onError(Exception e);
        void onTimelineChanged(Timeline timeline, int reason);
    }

    public WdrExoPlayerAudio(Context context, String userAgent) {
        state = PLAYER_STATE_STOP;
        listeners = new CopyOnWriteArrayList<>();

        // Redirects may switch between http and https; connecting and reading each time out after
        // 8 seconds.
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setAllowCrossProtocolRedirects(true)
                .setConnectTimeoutMs(8000)
                .setReadTimeoutMs(8000);
        // DefaultDataSource sends network URIs through the HTTP factory and also reads local
        // schemes such as file and content.
        datasourceFactory = new DefaultDataSource.Factory(context, httpDataSourceFactory);

        // The player's default media source factory shares the same data sources, though prepare
        // builds its own sources.
        player = new ExoPlayer.Builder(context)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(context).
                        setDataSourceFactory(datasourceFactory))
                .build();
        player.addListener(this);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean isPlaying() {
        Timber.d("isPlaying() entered: state=%s", getPlayerStateString());
        return (state == PLAYER_STATE_PLAYING);
    }

    public boolean isPause() {
        Timber.d("isPause() entered: state=%s", getPlayerStateString());
        return state == PLAYER_STATE_PAUSE;
    }

    public boolean isBuffering() {
        Timber.d("isBuffering() entered: state=%s", getPlayerStateString());
        return (state == PLAYER_STATE_BUFFERING);
    }

    public String getCurrentUrl() {
        return this.streamUrl;
    }

    public void prepare(String streamUrl) {
        this.streamUrl = streamUrl;

        // The type is inferred from the URI, so a path ending in .m3u8 yields TYPE_HLS and
        // anything else takes the default factory.
        final int type = Util.inferContentType(Uri.parse(streamUrl));
        MediaItem mediaItem = MediaItem.fromUri(streamUrl);
        Timber.d("prepare() entered: type=%s", type);
        MediaSource mediaSource;

        if (type != C.TYPE_HLS) {
            mediaSource = new DefaultMediaSourceFactory(datasourceFactory).createMediaSource(mediaItem);
        } else {
            // Chunkless preparation lets HLS streams prepare from playlist information without
            // first loading media segments.
            mediaSource =
                    new HlsMediaSource.Factory(datasourceFactory)
                            .setAllowChunklessPreparation(true)
                            .createMediaSource(mediaItem);
        }

        // C.TIME_UNSET means the default start position, which for a live stream is the live edge.
        player.setMediaSource(mediaSource, C.TIME_UNSET);
        player.prepare();
        // State is reset silently here; listeners only hear about it once the player callbacks
        // fire.
        state = PLAYER_STATE_STOP;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public void stop() {
        player.stop();
        state = PLAYER_STATE_STOP;
        // Listeners are told STOP directly rather than through a player callback.
        for (Listener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    public void release() {
        player.release();
    }

    public String getPlayerStateString() {
        switch (state) {
            case PLAYER_STATE_STOP:
                return "playerAudio-STOP";
            case PLAYER_STATE_PLAYING:
                return "playerAudio-PLAYING";
            case PLAYER_STATE_BUFFERING:
                return "playerAudio-BUFFERING";
            case PLAYER_STATE_PAUSE:
                return "playerAudio-PAUSE";
            default:
                return "playerAudio-UNKNOWN";
        }
    }

    public String getExoPlayerStateString(int exoPlayerState) {
         switch (exoPlayerState) {
             case Player.STATE_ENDED:
                 return "exoPlayer-ENDED";
             case Player.STATE_READY:
                 return "exoPlayer-READY";
             case Player.STATE_BUFFERING:
                 return "exoPlayer-BUFFERING";
             case Player.STATE_IDLE:
                 return "exoPlayer-IDLE";
             default:
                 return "exoPlayer-UNKNOWN";
         }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Timber.d("onPlaybackStateChanged %s %s",
                getExoPlayerStateString(playbackState), getPlayerStateString());
        // READY maps to PLAYING even when playWhenReady is false; IDLE and ENDED both map to
        // PAUSE.
        if (playbackState == Player.STATE_READY) {
            state = PLAYER_STATE_PLAYING;
        } else if (playbackState == Player.STATE_BUFFERING) {
            state = PLAYER_STATE_BUFFERING;
        } else {
            state = PLAYER_STATE_PAUSE;
        }
        for (Listener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Timber.d("onPlayWhenReadyChanged %s %s %s", getExoPlayerStateString(player.getPlaybackState()),
                playWhenReady, getPlayerStateString());

        // READY with playWhenReady gives PLAYING, playWhenReady in any other playback state gives
        // BUFFERING, and turning playWhenReady off gives PAUSE whatever the playback state.
        if ((playWhenReady) && (player.getPlaybackState() == Player.STATE_READY)) {
            state = PLAYER_STATE_PLAYING;
        } else if (playWhenReady) {
            state = PLAYER_STATE_BUFFERING;
        } else {
            state = PLAYER_STATE_PAUSE;
        }

        for (Listener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Timber.d("onTimelineChanged %d.%d %d", timeline.getWindowCount(), timeline.getPeriodCount(), reason);
        for (Listener listener : listeners) {
            listener.onTimelineChanged(timeline, reason);
        }
    }

    @Override
    public void onPlayerError(PlaybackException exception) {
        // Errors are passed on without changing state.
        Timber.d("onPlayerError %s", exception.getMessage());
        for (Listener listener : listeners) {
            listener.onError((exception));
        }
    }
}
