package de.dradefen.audiothek.radio.migration.stories.presentation.ui.components

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.zIndex
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import de.dradefen.audiothek.radio.migration.stories.data.model.Story
import de.dradefen.audiothek.radio.migration.stories.domain.Debug
import de.dradefen.audiothek.radio.migration.stories.domain.StoryInteractionHandler
import de.dradefen.audiothek.radio.migration.stories.domain.StoryMediaState
import de.dradefen.audiothek.radio.migration.stories.presentation.ui.theme.StoryTheme
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A customizable segmented progress bar for displaying story progress.
 *
 * Features:
 * - Displays progress for multiple stories.
 * - Allows pausing, resuming, and replaying stories.
 * - Automatically handles lifecycle events like ON_STOP and ON_RESUME.
 *
 * @param modifier Modifier for styling the layout.
 * @param currentPage The index of the current page.
 * @param stories The list of stories to display.
 * @param durationProvider Provides the duration for each story.
 * @param onProgressComplete Callback invoked when a story finishes progress.
 * @param state The current state of the story media, which determines the progress updates.
 */
@Composable
fun SegmentedProgressBar(
    modifier: Modifier = Modifier,
    currentPage: Int,
    stories: List<Story>,
    durationProvider: (Int) -> Long = { StoryInteractionHandler.DEFAULT_DURATION }, // Provide the default duration per page.
    onProgressComplete: (String) -> Unit = {}, // Callback when progress is complete for a story.
    state: StoryMediaState? // Current state of the story media.
) {
    var currentProgress by remember { mutableFloatStateOf(0f) }
    var pausedProgress by remember { mutableFloatStateOf(0f) }
    val currentState by rememberUpdatedState(state)
    // Lets the lifecycle observer read the latest duration without being recreated.
    val currentDuration by rememberUpdatedState(durationProvider(currentPage))
    val coroutineScope = rememberCoroutineScope()
    var progressJob by remember { mutableStateOf<Job?>(null) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // Reset progress when the current page changes.
    LaunchedEffect(key1 = currentPage) {
        // Both values are cleared so a new page never inherits the previous page's position.
        progressJob?.cancel()
        currentProgress = 0f
        pausedProgress = 0f
    }

    // Handle progress updates based on media state.
    LaunchedEffect(key1 = currentPage, key2 = durationProvider(currentPage), key3 = currentState) {
        // An out-of-range page, such as page 3 of an empty list, yields no id and starts nothing.
        val currentStoryId = stories.getOrNull(currentPage)?.id
        currentStoryId?.let { storyId ->
            progressJob?.cancel()
            val duration = currentDuration
            when (currentState) {
                is StoryMediaState.Active, StoryMediaState.Error -> {
                    progressJob = coroutineScope.launch {
                        updateProgressBar(pausedProgress, duration, { progress ->
                            currentProgress = progress
                        }) {
                            onProgressComplete(storyId)
                        }
                    }
                }

                is StoryMediaState.Loading,
                is StoryMediaState.Paused,
                is StoryMediaState.Inactive,
                is StoryMediaState.Prepared -> {
                    // Saves the position so the next Active state resumes from it instead of from
                    // zero.
                    pausedProgress = currentProgress
                    progressJob?.cancel()
                }

                is StoryMediaState.Replayed -> {
                    // Replayed discards any saved position and restarts the segment from zero.
                    pausedProgress = 0f
                    currentProgress = 0f
                    progressJob = coroutineScope.launch {
                        updateProgressBar(0f, duration, { progress ->
                            currentProgress = progress
                        }) {
                            onProgressComplete(storyId)
                        }
                    }
                }

                else -> Unit
            }
            if (Debug.IS_DEBUG) Log.d(
                "SegmentedProgressBar",
                "State: ${currentState?.let { it::class.simpleName }}, pausedProgress: $pausedProgress"
            )
        }
    }

    // Handle lifecycle events: pause progress on ON_STOP, resume on ON_RESUME.
    val currentStoryId = stories.getOrNull(currentPage)?.id
    // The observer is keyed on the story id, so each story gets its own observer and completion
    // callback.
    if (currentStoryId != null) {
        DisposableEffect(
            lifecycleOwner,
            currentStoryId,
            currentDuration
        ) {
            val lifecycleObserver = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_STOP -> {
                        pausedProgress = currentProgress
                        progressJob?.cancel()
                    }

                    // Adding an observer to a lifecycle that is already resumed replays ON_RESUME
                    // at once, so this branch also starts the timer whenever the effect is set up,
                    // from pausedProgress, in the media states that run the timer above.
                    Lifecycle.Event.ON_RESUME -> if (currentState is StoryMediaState.Active ||
                        currentState == StoryMediaState.Error || currentState == StoryMediaState.Replayed) {
                        progressJob?.cancel()
                        progressJob = coroutineScope.launch {
                            updateProgressBar(pausedProgress, currentDuration, { progress ->
                                currentProgress = progress
                            }) {
                                onProgressComplete(currentStoryId)
                            }
                        }
                    }

                    else -> Unit
                }
            }
            lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
            onDispose {
                // Stops the old story's timer so its completion cannot fire after the page or
                // duration changes.
                progressJob?.cancel()
                lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
            }
        }
    }

    // Render the progress bar.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        repeat(stories.size) { index ->
            val progress = when {
                // Segments before the current page are drawn full and later ones empty.
                index < currentPage -> 1f // Completed stories.
                index == currentPage -> currentProgress // Current story progress.
                else -> 0f // Upcoming stories.
            }
            LinearProgressIndicator(
                progress = {
                    progress
                },
                modifier = Modifier
                    .weight(1f)
                    .height(StoryTheme.dimensions.size.progressBarHeight)
                    .padding(StoryTheme.dimensions.space.space50)
                    .clip(
                        RoundedCornerShape(StoryTheme.dimensions.space.space100)
                    )
                    .zIndex(1f),
                color = StoryTheme.colors.progressBar,
                trackColor = StoryTheme.colors.onProgressBar,
                strokeCap = StrokeCap.Butt,
                gapSize = StoryTheme.dimensions.space.space0,
                drawStopIndicator = {}
            )
        }
    }
}

/**
 * Helper function to update the progress bar smoothly.
 *
 * @param pausedProgress The progress value when paused.
 * @param durationInMillis The duration of the story in milliseconds.
 * @param onProgressUpdated Callback to update progress.
 * @param onProgressCompleted Callback triggered when progress is complete.
 */
private suspend fun updateProgressBar(
    pausedProgress: Float,
    durationInMillis: Long,
    onProgressUpdated: (Float) -> Unit,
    onProgressCompleted: () -> Unit
) {
    var progress = pausedProgress
    val startTime = System.currentTimeMillis()
    val initialProgress = pausedProgress

    // If pausedProgress is already 1, the loop is skipped and completion fires at once.
    while (progress < 1f) {
        // Adds the elapsed share of the duration to the part already shown. For example, resuming
        // at 0.4 with a 5000 ms duration gives 2500/5000 + 0.4 = 0.9 after 2500 ms, so the
        // remaining 0.6 takes the remaining 3000 ms.
        progress = ((System.currentTimeMillis() - startTime).div(durationInMillis.toFloat()))
            .plus(initialProgress)
            .coerceIn(0f, 1f)
        onProgressUpdated(progress)
        // Leaves without waiting one more tick once the end is reached.
        if (progress >= 1f) break
        // Ticks about every 100 ms. Cancelling progressJob takes effect here.
        delay(100L)
    }
    // Forces a full segment before completion. It is reached only if the job was not cancelled,
    // because cancellation throws at delay.
    onProgressUpdated(1f)
    onProgressCompleted()
}

@Preview()
@Composable
fun PreviewSegmentedProgressBar() {
    SegmentedProgressBar(
        currentPage = 3,
        stories = listOf(),
        durationProvider = { 0L },
        onProgressComplete = {},
        state = StoryMediaState.Paused,
    )
}
