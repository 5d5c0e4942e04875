/*
 * Turns raw touch events on a story pager into playback control and navigation. A press held past
 * PAUSE_DELAY pauses the current story once that delay passes, and releasing it resumes a paused
 * story. A shorter tap pages backward or forward, depending on which side of center it lands.
 * Pause scheduling runs on a main-thread Handler, and page changes run as coroutines in scope.
 * onActionDown must come before onActionUp, because the tap length is measured from the down time
 * it stores.
 */
package de.dradefen.audiothek.radio.migration.stories.domain

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import androidx.compose.foundation.pager.PagerState
import de.dradefen.audiothek.radio.migration.stories.data.model.Story
import de.dradefen.audiothek.radio.migration.stories.presentation.StoryViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StoryInteractionHandler(
    private val viewModel: StoryViewModel,
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val center: Int,
) {

    /**
     * Posts the delayed pause on the main thread so a later up or cancel event can remove it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Event time of the last down event in ms, which onActionUp subtracts to tell a tap from a
     * hold.
     */
    private var downTime: Long = 0L

    companion object {
        /**
         * Threshold in ms that separates a tap from a hold, and also the delay before the pause
         * fires.
         */
        const val PAUSE_DELAY: Long = 150
        const val DURATION_DELAY = 500L
        const val UPDATE_DELAY = 100L
        const val ANIMATION_DELAY = 550L
        const val DEFAULT_DURATION = 5000L
    }

    /**
     * Runs only if no up or cancel event arrives within PAUSE_DELAY, so a press held 200 ms pauses
     * the story at 150 ms.
     */
    private val delayedPauseRunnable = Runnable {
        getCurrentStory()?.let { story ->
            viewModel.pauseCurrentVideo(story)
            viewModel.setStoryMediaState(story.id, StoryMediaState.Paused)
        }
    }

    fun onActionDown(motionEvent: MotionEvent): Boolean {
        // Removing first leaves at most one pending pause when down events repeat.
        handler.removeCallbacks(delayedPauseRunnable)
        handler.postDelayed(delayedPauseRunnable, PAUSE_DELAY)
        downTime = motionEvent.eventTime
        return true
    }

    fun onActionUp(motionEvent: MotionEvent): Boolean {
        handler.removeCallbacks(delayedPauseRunnable)
        val upTime = motionEvent.eventTime
        // A short tap navigates; a longer press resumes a paused story on release
        if (upTime - downTime < PAUSE_DELAY) {
            scope.launch {
                // With center 540, a tap at x 300 goes back and a tap at x 800 goes forward, and x
                // equal to center counts as back.
                val isInPrevRange = (motionEvent.x.toInt() in 0..center)
                if (isInPrevRange) prevPage() else nextPage()
            }
        } else {
            val story = getCurrentStory()
            val currentState = viewModel.storyMediaStates.value[story?.id]
            if (story != null && currentState == StoryMediaState.Paused) {
                viewModel.playVideo(story)
                viewModel.setStoryMediaState(story.id, StoryMediaState.Active)
            }
        }
        return true
    }

    fun onActionCancel(): Boolean {
        handler.removeCallbacks(delayedPauseRunnable)
        return true
    }

    private suspend fun prevPage() {
        // The first page has no previous page, so the current story is replayed instead.
        if (pagerState.currentPage > 0) {
            getCurrentStory()?.let {
                viewModel.pauseRewindVideo(it)
                viewModel.setStoryMediaState(it.id, StoryMediaState.Inactive)
            }
            pagerState.animateScrollToPage(pagerState.currentPage - 1)
        } else {
            getCurrentStory()?.let {
                viewModel.playRewindVideo(it)
                viewModel.setStoryMediaState(it.id, StoryMediaState.Replayed)
            }
        }
    }

    suspend fun nextPage() {
        // On the last page a forward tap does nothing.
        if (pagerState.currentPage < pagerState.pageCount - 1) {
            getCurrentStory()?.let { viewModel.pauseRewindVideo(it) }
            pagerState.animateScrollToPage(pagerState.currentPage + 1)
        }
    }

    fun getCurrentStory(): Story? {
        val size = viewModel.stories.value.size
        // Returns null while the page index lies outside the loaded story list, such as before any
        // stories arrive.
        return if (pagerState.currentPage in 0 until size) {
            viewModel.stories.value[pagerState.currentPage]
        } else null
    }
}
