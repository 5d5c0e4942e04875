/*
 * Builds and drives one ExoPlayer for a story, reading media through the shared disk cache and
 * sending playback states and the video duration back through the two callbacks. initPlayer needs
 * ExoPlayerCache.initCache to have run first. The play, pause and rewind methods do nothing while
 * player is null. releasePlayer also releases the shared cache.
 */
package de.dradefen.audiothek.radio.migration.stories.domain.player

import android.content.Context
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheKeyFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import de.dradefen.audiothek.radio.migration.stories.data.model.Story
import de.dradefen.audiothek.radio.migration.stories.domain.Debug
import de.dradefen.audiothek.radio.migration.stories.domain.StoryMediaState

class PlaybackHandler(
    private val context: Context,
    private val updateStoryDuration: (String, Long) -> Unit,
    private val reportState: (String, StoryMediaState) -> Unit,
    private val storyId: String,
) {
    var player: ExoPlayer? = null
    /**
     * Set by onPlayerError and never reset here; once it is true, the listener drops every later
     * state and duration report except further errors.
     */
    var hasError = false

    @OptIn(UnstableApi::class)
    fun initPlayer(story: Story): ExoPlayer {
        if (Debug.IS_DEBUG) {
            Log.d("PlaybackHandler", "Initializing player for ${story.url}")
        }
        // Throws IllegalStateException if initCache has not run, including after releasePlayer has
        // cleared the cache.
        val cache = ExoPlayerCache.getCache()
        // Keys cache entries by the full URI string, so the same URL is served from disk across
        // player instances.
        val cacheKeyFactory = CacheKeyFactory { dataSpec ->
            dataSpec.uri.toString()
        }

        // Reads are answered from the cache and go to HTTP only on a miss; cross-protocol
        // redirects let an http URL move to https and back.
        val cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(cache)
            .setCacheKeyFactory(cacheKeyFactory)
            .setUpstreamDataSourceFactory(
                DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
            )

        return ExoPlayer.Builder(context)
            .setMediaSourceFactory(DefaultMediaSourceFactory(cacheDataSourceFactory))
            .build()
            .apply {
                // A null URL becomes an empty-string media item instead of failing here.
                val mediaItem = MediaItem.fromUri(story.url ?: "")
                setMediaItem(mediaItem)
                prepare()
                addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        if (hasError) return
                        // Audio stories report nothing from here; they get states only from
                        // onPlayWhenReadyChanged and onPlayerError.
                        if (!story.isVideo) return
                        if (playbackState == Player.STATE_READY) {
                            // duration is C.TIME_UNSET, a negative value, while it is unknown, so
                            // it is clamped to 0.
                            val duration = duration.coerceAtLeast(0L)
                            updateStoryDuration(story.id, duration)
                        }
                        val state = when (playbackState) {
                            Player.STATE_BUFFERING -> StoryMediaState.Loading
                            // IDLE is handled like READY: idle with playWhenReady true reports
                            // Active, for example.
                            Player.STATE_READY, Player.STATE_IDLE -> {
                                if (playWhenReady) {
                                    StoryMediaState.Active
                                } else {
                                    StoryMediaState.Paused
                                }
                            }

                            Player.STATE_ENDED -> StoryMediaState.Ended
                            else -> StoryMediaState.Paused
                        }
                        reportState(storyId, state)
                    }

                    override fun onPlayWhenReadyChanged(
                        playWhenReady: Boolean,
                        reason: Int
                    ) {
                        if (hasError) return
                        // A pause through playWhenReady reports Inactive, while a later
                        // playback-state change during the pause reports Paused.
                        if (playWhenReady) {
                            reportState(storyId, StoryMediaState.Active)
                        } else {
                            reportState(storyId, StoryMediaState.Inactive)
                        }
                    }

                    override fun onPlayerError(error: PlaybackException) {
                        hasError = true
                        reportState(storyId, StoryMediaState.Error)
                    }
                })
                // Set after the listener is attached, so the start of playback arrives through
                // onPlayWhenReadyChanged as Active.
                playWhenReady = true // direkt abspielen
                player = this
            }
    }

    fun releasePlayer() {
        player?.apply {
            clearMediaItems()
            release()
        }
        this.player = null

        // Every handler shares this cache, so initCache must run again before any handler calls
        // initPlayer.
        ExoPlayerCache.clearCache()
    }

    fun playVideo(story: Story) {
        // Audio stories are skipped here, while the pause and rewind methods act on any media
        // type.
        if (story.isVideo) {
            player?.playWhenReady = true
        }
    }

    fun pauseCurrentVideo() {
        player?.pause()
    }

    fun pauseRewindVideo() {
        player?.apply {
            // Leaves the player at position 0, stopped, so the next play starts from the
            // beginning.
            seekTo(0)
            playWhenReady = false
            pause()
        }
    }

    fun playRewindVideo() {
        player?.apply {
            seekTo(0)
            // After an error the player falls back to STATE_IDLE and must be prepared again before
            // it can play; hasError stays true, so no new states are reported.
            if (playbackState == Player.STATE_IDLE) {
                prepare()
            }
            playWhenReady = true
        }
    }
}
