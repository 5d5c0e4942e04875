/*
 * Shows the stories in a full-screen Scaffold and turns raw touches into story navigation through
 * a StoryInteractionHandler, which receives the horizontal screen centre to split left from right
 * taps. Touches that land on the view model's button bounds, the close button or, while the list
 * is empty, the retry button are passed through untouched so those buttons receive them. When a
 * story's progress completes, the pager advances, and on the last page that story is marked Ended.
 */
package de.dradefen.audiothek.radio.migration.stories.presentation.ui

import android.view.MotionEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import de.dradefen.audiothek.radio.migration.stories.domain.StoryInteractionHandler
import de.dradefen.audiothek.radio.migration.stories.domain.StoryMediaState
import de.dradefen.audiothek.radio.migration.stories.presentation.StoryViewModel
import de.dradefen.audiothek.radio.migration.stories.presentation.ui.theme.StoryTheme
import kotlinx.coroutines.launch

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun StoryNavigation(viewModel: StoryViewModel) {
    val stories by viewModel.stories.collectAsState()
    val storiesSize = stories.size
    val pagerState = rememberPagerState(
        pageCount = { storiesSize }
    )
    val scope = rememberCoroutineScope() // for coroutines (navigation)
    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp
    val density = LocalDensity.current.density
    // The centre is in pixels to match MotionEvent coordinates, e.g. 360 dp wide at density 3.0
    // gives 1080 px and a threshold of 540.
    val screenCenterPx = (screenWidthDp * density / 2).toInt() // left and right click threshold

    // init/remember dependencies for pointer handling
    val interactionHandler = remember {
        StoryInteractionHandler(
            viewModel,
            scope,
            pagerState,
            screenCenterPx
        )
    }

    // bounds of buttons that should not trigger navigation
    val buttonBounds by viewModel.buttonBounds.collectAsState()
    // Both stay null until StoryScreen reports the button's rectangle, and a null rectangle never
    // blocks navigation.
    var closeButtonBounds by remember { mutableStateOf<Rect?>(null) }
    var retryButtonBounds by remember { mutableStateOf<Rect?>(null) }

    // custom event handling for navigation
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(StoryTheme.colors.background)
            .pointerInteropFilter { motionEvent ->
                if (
                    onMotionInBounds(buttonBounds, motionEvent)
                    || onMotionInBounds(closeButtonBounds, motionEvent)
                    || (stories.isEmpty() && onMotionInBounds(retryButtonBounds, motionEvent))
                ) false
                else {
                    // Returning false from the filter lets the event go on to the button
                    // underneath.
                    onMotionEvent(motionEvent, interactionHandler)
                }
            }
    ) { padding ->
        StoryScreen(
            innerPadding = padding,
            pagerState = pagerState,
            viewModel = viewModel,
            closeButtonBounds = { rect -> closeButtonBounds = rect },
            errorButtonBounds = { rect -> retryButtonBounds = rect },
            onProgressComplete = { id ->
                scope.launch {
                    interactionHandler.nextPage()
                }

                // the last story is marked as ended once its video completes
                if (pagerState.currentPage == stories.lastIndex) {
                    // Only the last story gets Ended here, because for other stories nextPage
                    // moves on to a following page.
                    viewModel.setStoryMediaState(id, StoryMediaState.Ended)
                }
            }
        )
    }
}

/**
 * The point is tested in the same local coordinates as the event, and the comparison with true
 * turns a null rectangle into false.
 */
private fun onMotionInBounds(buttonBound: Rect?, motionEvent: MotionEvent): Boolean =
    buttonBound?.contains(
        Offset(
            motionEvent.x,
            motionEvent.y
        )
    ) == true

/**
 * Returning true for ACTION_DOWN claims the gesture so the later UP or CANCEL reach this filter,
 * while other actions such as moves return false.
 */
private fun onMotionEvent(
    motionEvent: MotionEvent,
    interactionHandler: StoryInteractionHandler,
) = when (motionEvent.action) {
    MotionEvent.ACTION_DOWN -> {
        interactionHandler.onActionDown(motionEvent)
        true
    }

    MotionEvent.ACTION_UP -> {
        interactionHandler.onActionUp(motionEvent)
        true
    }

    MotionEvent.ACTION_CANCEL -> {
        interactionHandler.onActionCancel()
        true
    }

    else -> false
}
