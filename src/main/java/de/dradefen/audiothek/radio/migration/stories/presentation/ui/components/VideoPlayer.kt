package de.dradefen.audiothek.radio.migration.stories.presentation.ui.components

import android.view.LayoutInflater
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.ui.PlayerView
import de.dradefen.audiothek.radio.migration.stories.R
import de.dradefen.audiothek.radio.migration.stories.data.model.Story
import de.dradefen.audiothek.radio.migration.stories.presentation.StoryViewModel

/**
 * Shows the view model's player for [story] in the media3 PlayerView of view_video_player. The
 * player starts playing as soon as it is created, so a page that is not visible pauses and rewinds
 * it, and becoming visible plays it again. The player is not released here: releasePlayer also
 * releases the cache that all players share, so StoryViewModel.onCleared releases them.
 */
@Composable
fun VideoPlayer(
    story: Story,
    viewModel: StoryViewModel,
    isVisible: Boolean,
    modifier: Modifier = Modifier,
) {
    // The view model keeps one handler per story id and returns the same one on later calls.
    val playbackHandler = remember(story.id) { viewModel.getPlayer(story) }

    LaunchedEffect(story.id, isVisible) {
        if (isVisible) {
            viewModel.playVideo(story)
        } else {
            viewModel.pauseRewindVideo(story)
        }
    }

    // Like the progress bar, the video pauses on ON_STOP and goes on when the screen is resumed.
    val visible by rememberUpdatedState(isVisible)
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, story.id) {
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> viewModel.pauseCurrentVideo(story)
                Lifecycle.Event.ON_RESUME -> if (visible) viewModel.playVideo(story)
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    AndroidView(
        modifier = modifier.fillMaxSize(),
        factory = { context ->
            // The layout's root view is the PlayerView itself.
            LayoutInflater.from(context).inflate(R.layout.view_video_player, null, false) as PlayerView
        },
        update = { playerView ->
            playerView.player = playbackHandler?.player
        },
        onRelease = { playerView ->
            playerView.player = null
        },
    )
}
