package de.dradefen.audiothek.radio.migration.stories.presentation.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import de.dradefen.audiothek.radio.migration.stories.R
import de.dradefen.audiothek.radio.migration.stories.data.model.Story
import de.dradefen.audiothek.radio.migration.stories.presentation.StoryViewModel

/**
 * The fallback images, one per page in turn, shown when a page's media fails.
 */
private val fallbackImages = listOf(
    R.drawable.fallback_1,
    R.drawable.fallback_2,
    R.drawable.fallback_3,
    R.drawable.fallback_4,
    R.drawable.fallback_5,
)

/**
 * One page of the pager: the story's media with the text and the action button above it.
 */
@Composable
fun StoryContent(
    viewModel: StoryViewModel,
    currentStory: Story,
    isCurrentPage: Boolean,
    isLastStory: Boolean,
    currentPage: Int,
) {
    val storyMediaStates by viewModel.storyMediaStates.collectAsState()

    // The page that is shown names the current story, so its media states are the ones reported.
    LaunchedEffect(isCurrentPage, currentStory.id) {
        if (isCurrentPage) {
            viewModel.setCurrentStoryId(currentStory.id)
            // A page without a button drops the bounds that the previous page's button left behind,
            // so taps there navigate again.
            if (!currentStory.hasLink) viewModel.setButtonBounds(null)
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        StoryMedia(
            modifier = Modifier.fillMaxSize(),
            story = currentStory,
            imageResId = fallbackImages[currentPage % fallbackImages.size],
            viewModel = viewModel,
            isVisible = isCurrentPage,
        )
        StoryOverlay(
            modifier = Modifier.fillMaxSize(),
            story = currentStory,
            isVisible = isCurrentPage,
            isLastPage = isLastStory,
            storyState = storyMediaStates[currentStory.id],
            setButtonBounds = viewModel::setButtonBounds,
        )
    }
}
