/*
 * Shows the full-screen story viewer. It collects the view model's story list, current story id
 * and per-story media states, then derives loading and error flags for the current story only. A
 * top bar is stacked over either an error screen or a horizontal pager of story pages. The caller
 * owns the pager state, which is shared with the top bar. Button bounds are reported upward
 * through callbacks, and either close button finishes the hosting activity.
 */
package de.dradefen.audiothek.radio.migration.stories.presentation.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.zIndex
import de.dradefen.audiothek.radio.migration.stories.domain.StoryMediaState
import de.dradefen.audiothek.radio.migration.stories.presentation.StoryViewModel
import de.dradefen.audiothek.radio.migration.stories.presentation.ui.components.ErrorScreen
import de.dradefen.audiothek.radio.migration.stories.presentation.ui.components.LoadingScreen
import de.dradefen.audiothek.radio.migration.stories.presentation.ui.theme.StoryTheme

@Composable
fun StoryScreen(
    innerPadding: PaddingValues,
    pagerState: PagerState,
    viewModel: StoryViewModel,
    closeButtonBounds: (Rect) -> Unit,
    errorButtonBounds: (Rect) -> Unit,
    onProgressComplete: (String) -> Unit,
) {
    val stories by viewModel.stories.collectAsState()
    val currentStoryId by viewModel.currentStoryId.collectAsState()
    val storyMediaStates by viewModel.storyMediaStates.collectAsState()
    // The composable must be hosted in a ComponentActivity, because this cast throws otherwise.
    val activity = LocalActivity.current as ComponentActivity

    // This is null while no media state has been recorded for the current story id.
    val currentMediaState = storyMediaStates[currentStoryId]
    val isError = currentMediaState is StoryMediaState.Error
    val isLoading = currentMediaState is StoryMediaState.Loading
    // A missing entry counts as loading, so a freshly selected story with no state yet still shows
    // the spinner.
    val showSpinner = currentMediaState == null || isLoading

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(StoryTheme.colors.background)
            .padding(innerPadding)
            .padding(StoryTheme.dimensions.space.space100),
    ) {
        StoryTopBar(
            modifier = Modifier
                .matchParentSize()
                .zIndex(1f)
                .align(Alignment.TopCenter),
            stories = stories,
            pagerState = pagerState,
            state = currentMediaState,
            onProgressComplete = { onProgressComplete(it) },
            onCloseButtonClick = { activity.finish() },
            setButtonCoords = { closeButtonBounds(it) },
        )

        when {
            // The error screen replaces the pager only when no stories exist at all. If stories
            // are loaded and the current one is in Error, the pager branch runs, with showSpinner
            // false.
            stories.isEmpty() && isError -> {
                ErrorScreen(
                    modifier = Modifier
                        .fillMaxSize()
                        .onGloballyPositioned {
                            // Root-relative bounds are passed up each time this layout is
                            // positioned.
                            errorButtonBounds(it.boundsInRoot())
                        },
                    onCloseButtonClick = { activity.finish() },
                )
            }

            else -> {
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxSize()
                        .zIndex(0f)
                        .clip(RoundedCornerShape(StoryTheme.dimensions.space.space200)),
                ) { page ->
                    val isLastStory = page == stories.lastIndex
                    // Neighbouring pages that the pager composes get false here, so only the
                    // settled page counts as current.
                    val isCurrentPage = page == pagerState.currentPage

                    // A page index past the end of the list yields null, and nothing is drawn for
                    // that story.
                    val currentStory = stories.getOrNull(page)

                    // showSpinner reflects the current story's state, so every composed page shows
                    // or hides the spinner together. Z-index 20 keeps it above the page content.
                    if (showSpinner) LoadingScreen(
                        modifier = Modifier
                            .fillMaxSize()
                            .zIndex(20f),
                    )

                    currentStory?.run {
                        StoryContent(
                            viewModel = viewModel,
                            currentStory = currentStory,
                            isCurrentPage = isCurrentPage,
                            isLastStory = isLastStory,
                            currentPage = page,
                        )
                    }
                }
            }
        }
    }
}
