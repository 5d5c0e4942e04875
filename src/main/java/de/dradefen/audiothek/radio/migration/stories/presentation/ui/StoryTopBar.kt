/*
 * Draws the header of a story screen: a segmented progress bar overlaid with a close button
 * aligned to the end. The bar follows the pager's current page and gets each segment's length from
 * a per-index duration lambda, reporting completion through onProgressComplete. The close button
 * sends its bounds in root coordinates to setButtonCoords whenever it is positioned, so the caller
 * always holds its latest location.
 */
package de.dradefen.audiothek.radio.migration.stories.presentation.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned

import de.dradefen.audiothek.radio.migration.stories.data.model.Story
import de.dradefen.audiothek.radio.migration.stories.domain.StoryInteractionHandler
import de.dradefen.audiothek.radio.migration.stories.domain.StoryMediaState
import de.dradefen.audiothek.radio.migration.stories.presentation.ui.components.CloseButton
import de.dradefen.audiothek.radio.migration.stories.presentation.ui.components.SegmentedProgressBar
import de.dradefen.audiothek.radio.migration.stories.presentation.ui.theme.StoryTheme

@Composable
fun StoryTopBar(
    modifier: Modifier = Modifier,
    stories: List<Story>,
    pagerState: PagerState,
    state: StoryMediaState?,
    onProgressComplete: (String) -> Unit,
    onCloseButtonClick: () -> Unit,
    setButtonCoords: (Rect) -> Unit
) {
    // Box stacks the progress bar and the button row over each other rather than in a column, so
    // only their different paddings keep them apart.
    Box(modifier = modifier) {
        // Falls back to 5000 ms when the story is missing or has no positive duration
        val storyDuration: (Int) -> Long = { index ->
            stories.getOrNull(index)?.duration?.takeIf { it > 0 } ?: StoryInteractionHandler.DEFAULT_DURATION
        }

        // currentPage is read from the pager state, so turning a page recomposes the bar with the
        // new index and the matching duration.
        SegmentedProgressBar(
            modifier = Modifier.fillMaxWidth().padding(StoryTheme.dimensions.space.space200),
            currentPage = pagerState.currentPage,
            stories = stories,
            durationProvider = storyDuration,
            onProgressComplete = onProgressComplete,
            state = state
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(StoryTheme.dimensions.space.space400),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // onGloballyPositioned runs after layout and again when the button moves, so
            // setButtonCoords may be called many times with rectangles relative to the Compose
            // root.
            CloseButton(
                modifier = Modifier.onGloballyPositioned { layoutCoordinates ->
                    setButtonCoords(layoutCoordinates.boundsInRoot())
                },
                onClose = onCloseButtonClick
            )
        }
    }
}
