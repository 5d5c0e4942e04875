package de.midarel.ipv.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.ui.PlayerView;

import de.midarel.ipv.R;
import de.midarel.ipv.db.Stream;
import de.midarel.ipv.db.StreamDao;
import de.midarel.ipv.db.Welle;
import de.midarel.ipv.db.WelleDao;
import de.midarel.ipv.views.WdrImageButton;

import java.util.List;

import timber.log.Timber;

/**
 * Plays the TV livestream of the config (the android stream of the TV Welle, hls if there is one)
 * and shows that Welle's programme guide. The radio is stopped while the TV plays. A tap on the
 * picture fades the play/pause button out or in.
 */
public class TvActivity extends BaseActivity {

    private PlayerView playerView;
    private WdrImageButton pausePlayButton;
    private View loadingView;
    private Stream stream;
    private ExoPlayer player;

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            loadingView.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            pausePlayButton.setPlaying(playWhenReady);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            Timber.e(error, "TV-Stream %s", stream.getUrl());
            loadingView.setVisibility(View.GONE);
            // The button then offers to start again; see the click listener.
            player.pause();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The TV Wellen are the rows of the config's tv list.
        Welle welle = getApp().getDaoSession()
                .getWelleDao()
                .queryBuilder()
                .where(WelleDao.Properties.TvId.isNotNull())
                .orderAsc(WelleDao.Properties.Pos)
                .limit(1)
                .unique();
        // Also the station whose description the programme guide shows when it has no data.
        getApp().setWelle(welle);
        if (welle != null) {
            stream = queryStream(welle);
        }
        if (stream == null) {
            Timber.e("keinen TV-Stream gefunden");
        }

        playerView = findViewById(R.id.player_view);
        pausePlayButton = findViewById(R.id.ib_pause_play);
        loadingView = findViewById(R.id.pb_loading);

        // The screen has its own controls.
        playerView.setUseController(false);
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleControls();
            }
        });

        pausePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (player.getPlayWhenReady()) {
                    player.pause();
                } else {
                    // After an error the player is idle and has to load the stream again.
                    if (player.getPlaybackState() == Player.STATE_IDLE) {
                        player.prepare();
                    }
                    player.play();
                }
            }
        });

        getApp().updateEpgData();
        updateEpg(welle != null ? welle.getWellenId() : null);
    }

    @Override
    public void onStart() {
        super.onStart();
        getApp().trackUsage("fernsehen");

        if (stream != null) {
            getApp().stopAudioStream();
            startPlayer();
        }
    }

    @Override
    protected void onStop() {
        releasePlayer();
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_player;
    }

    /**
     * Returns the Welle's android stream of type hls, else its first android stream, else null.
     */
    private Stream queryStream(Welle welle) {
        List<Stream> streams = getApp().getDaoSession()
                .getStreamDao()
                .queryBuilder()
                .where(StreamDao.Properties.WelleId.eq(welle.getId()),
                        StreamDao.Properties.Os.eq("android"))
                .list();
        for (Stream s : streams) {
            if ("hls".equals(s.getType())) {
                return s;
            }
        }
        return streams.isEmpty() ? null : streams.get(0);
    }

    private void startPlayer() {
        player = new ExoPlayer.Builder(this).build();
        player.addListener(playerListener);
        playerView.setPlayer(player);

        // As in WdrExoPlayerAudio, the content type is inferred from the URL.
        MediaItem mediaItem = MediaItem.fromUri(stream.getUrl());
        DataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this);
        MediaSource mediaSource;
        if (Util.inferContentType(Uri.parse(stream.getUrl())) == C.CONTENT_TYPE_HLS) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        } else {
            mediaSource = new DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(mediaItem);
        }
        Timber.d("TV-Stream %s", stream.getUrl());

        player.setMediaSource(mediaSource);
        player.prepare();
        player.play();
    }

    private void releasePlayer() {
        if (player != null) {
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }

    private void toggleControls() {
        if (pausePlayButton.getVisibility() == View.VISIBLE) {
            pausePlayButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.playercontrolsfadeout));
            pausePlayButton.setVisibility(View.INVISIBLE);
        } else {
            pausePlayButton.setVisibility(View.VISIBLE);
            pausePlayButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.playercontrolsfadein));
        }
    }
}
