/*
 * Renders one story's media in a Box, choosing among a video player, a network image and a bundled
 * fallback drawable. It reads per-story media states and error flags from the view model's flows,
 * keyed by story id. It writes state changes back through the view model as visibility changes and
 * as the image loads. Visibility drives the states: a visible Inactive story moves to Prepared and
 * then Active, and a hidden Active or Replayed story returns to Inactive. While the story's error
 * flag is set, the fallback drawable replaces the media.
 */
package de.dradefen.audiothek.radio.migration.stories.presentation.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import coil.request.ImageRequest
import de.dradefen.audiothek.radio.migration.stories.R
import de.dradefen.audiothek.radio.migration.stories.data.model.Story
import de.dradefen.audiothek.radio.migration.stories.domain.StoryMediaState
import de.dradefen.audiothek.radio.migration.stories.presentation.StoryViewModel
import de.dradefen.audiothek.radio.migration.stories.presentation.ui.components.VideoPlayer
import de.dradefen.audiothek.radio.migration.stories.presentation.ui.theme.StoryTheme
import java.util.UUID

@Composable
fun StoryMedia(
    modifier: Modifier = Modifier,
    story: Story,
    @DrawableRes imageResId: Int,
    viewModel: StoryViewModel,
    isVisible: Boolean
) {
    // A story without an entry gives null, which matches none of the checks below, so no
    // transition happens until the map holds this story.
    val storyStates by viewModel.storyMediaStates.collectAsState()
    val storyState = storyStates[story.id]

    val errorStates by viewModel.storyMediaHadError.collectAsState()
    // A missing entry counts as no error.
    val hadError = errorStates[story.id] == true

    // Re-runs whenever visibility or state changes, so a visible Inactive story takes two passes:
    // first Inactive to Prepared, then, once that new state is collected, Prepared to Active.
    LaunchedEffect(isVisible, storyState) {
        if (isVisible) {
            if (storyState == StoryMediaState.Prepared) {
                viewModel.setStoryMediaState(story.id, StoryMediaState.Active)
            }

            if (storyState == StoryMediaState.Inactive) {
                viewModel.setStoryMediaState(story.id, StoryMediaState.Prepared)
            }
        }

        // Skipped while the error flag is set, so an errored story keeps its Active or Replayed
        // state when it is hidden.
        if (!isVisible && (storyState == StoryMediaState.Active || storyState == StoryMediaState.Replayed) && !hadError) {
            viewModel.setStoryMediaState(story.id, StoryMediaState.Inactive)
        }
    }

    // The key is recomputed only when one of these three inputs changes. A random key misses both
    // Coil caches and forces a new fetch of story.url, while the plain URL lets repeat views hit
    // the cache.
    val imageCacheKey = remember(storyState, hadError, isVisible) {
        // Create a unique key for media on error, so it can make new calls on replay
        // without breaking the caching of Coil.
        if (storyState == StoryMediaState.Prepared && hadError && isVisible) {
            UUID.randomUUID().toString()
        } else {
            story.url
        }
    }

    val context = LocalContext.current
    // The request is rebuilt on each recomposition; only the cache keys vary, and the data is
    // always story.url.
    val imageRequest = ImageRequest.Builder(context)
        .data(story.url)
        .memoryCacheKey(imageCacheKey)
        .diskCacheKey(imageCacheKey)
        .crossfade(true)
        .build()

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        if (!hadError) {
            when {
                story.isVideo -> {
                    VideoPlayer(
                        story = story,
                        viewModel = viewModel,
                        isVisible = isVisible
                    )

                    // The spinner is drawn over the player only while the state is Loading,
                    // anchored top-start by the Box.
                    if (storyState == StoryMediaState.Loading) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .size(StoryTheme.dimensions.size.loadingSpinner)
                                .alpha(0.75f),
                            color = StoryTheme.colors.loadingSpinner,
                            strokeWidth = StoryTheme.dimensions.space.space100
                        )
                    }
                }

                else -> {
                    // The callbacks drive this story's state: Loading while fetching, Error on
                    // failure, and Prepared on success after clearing the error flag. When the
                    // story is visible, reaching Prepared lets the effect above advance it to
                    // Active.
                    AsyncImage(
                        model = imageRequest,
                        contentDescription = story.contentDescription,
                        modifier = Modifier
                            .fillMaxSize()
                            .zIndex(5f),
                        onLoading = {
                            viewModel.setStoryMediaState(story.id, StoryMediaState.Loading)
                        },
                        onSuccess = {
                            viewModel.clearStoryMediaError(story.id)
                            viewModel.setStoryMediaState(story.id, StoryMediaState.Prepared)
                        },
                        onError = {
                            viewModel.setStoryMediaState(story.id, StoryMediaState.Error)
                        },
                        contentScale = ContentScale.Crop
                    )
                }
            }
        } else {
            // The caller-supplied drawable with a localized description stands in for the media.
            Image(
                painter = painterResource(id = imageResId),
                contentDescription = stringResource(R.string.fallback_description),
                modifier = Modifier
                    .zIndex(0f)
                    .fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}
