/*
 * Holds the story list and one playback handler per video story, and exposes per-story media
 * states, per-story error flags, the visible story id and a button's bounds as state flows for the
 * UI. Stories are first filled from the saved copy at construction and can later be replaced from
 * a remote URL; a failed load records Error for the current story id. Each handler reports
 * duration changes and state changes back, but state changes are applied only while its story is
 * the visible one, so setCurrentStoryId decides which handler's states get through. All players
 * are released when the view model is cleared.
 */
package de.dradefen.audiothek.radio.migration.stories.presentation

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import de.dradefen.audiothek.radio.migration.stories.data.model.Story
import de.dradefen.audiothek.radio.migration.stories.data.repository.AppStoriesRepository
import de.dradefen.audiothek.radio.migration.stories.domain.Debug
import de.dradefen.audiothek.radio.migration.stories.domain.StoryMediaState
import de.dradefen.audiothek.radio.migration.stories.domain.player.PlaybackHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class StoryViewModel(application: Application) : AndroidViewModel(application) {

    // Use application context
    private val appContext: Context = application.applicationContext

    private val repository = AppStoriesRepository()

    private val _stories = MutableStateFlow<List<Story>>(emptyList())
    val stories = _stories.asStateFlow()

    /**
     * Keyed by story id; entries are added only by getPlayer and are not removed anywhere here.
     */
    private val playerMap = mutableMapOf<String, PlaybackHandler>()

    /**
     * Keys are nullable because load failures pass currentStoryId.value, which is null until
     * setCurrentStoryId runs, so such an Error is stored under the null key.
     */
    private val _storyMediaStates = MutableStateFlow<Map<String?, StoryMediaState>>(emptyMap())
    val storyMediaStates: StateFlow<Map<String?, StoryMediaState>> = _storyMediaStates.asStateFlow()

    private val _storyMediaHadError = MutableStateFlow<Map<String?, Boolean>>(emptyMap())
    val storyMediaHadError: StateFlow<Map<String?, Boolean>> = _storyMediaHadError

    private val _currentStoryId = MutableStateFlow<String?>(null)
    val currentStoryId: StateFlow<String?> = _currentStoryId.asStateFlow()

    private val _buttonBounds = MutableStateFlow<Rect?>(null)
    val buttonBounds: StateFlow<Rect?> = _buttonBounds.asStateFlow()

    init {
        // Runs synchronously at construction, so stories already holds the saved list, or an empty
        // one, before any load call.
        val lastSaved = repository.getLastSavedStories(appContext)
        _stories.value = lastSaved ?: emptyList()
    }

    fun loadInitialStories() {
        // The let block yields Unit, so the elvis branch runs only when no saved stories are
        // returned, not after a successful assignment.
        repository.getLastSavedStories(appContext)?.let {
            _stories.value = it
        } ?: setStoryMediaState(currentStoryId.value, StoryMediaState.Error)
    }

    fun getStories(remoteUrl: String) {
        // The repository call runs off the main thread; a null result leaves the current list
        // unchanged and marks Error instead.
        viewModelScope.launch(Dispatchers.IO) {
            repository.getStories(appContext, remoteUrl)?.let {
                _stories.value = it
            } ?: run {
                setStoryMediaState(currentStoryId.value, StoryMediaState.Error)
            }
        }
    }

    // Create one player per story and reuse it
    fun getPlayer(story: Story): PlaybackHandler? {
        // Stories that are not videos get no handler at all.
        if (!story.isVideo) return null

        // The handler and initPlayer are created only on the first call for an id; later calls
        // return that handler unchanged even if a different Story object with the same id is
        // passed.
        return playerMap.getOrPut(story.id) {
            PlaybackHandler(
                appContext,
                ::updateStoryDuration,
                { storyId, state ->
                    if (isVisibleStory(storyId)) setStoryMediaState(storyId, state)
                },
                story.id
            ).apply {
                initPlayer(story)
            }
        }
    }

    private fun updateStoryDuration(id: String, newDuration: Long) {
        // Rebuilds the list so collectors see a new value. For example, a duration of 15000 for id
        // "b" changes only story "b", and the order stays the same.
        _stories.value = _stories.value.map { story ->
            if (story.id == id) {
                story.copy(duration = newDuration)
            } else {
                story
            }
        }
    }

    fun releasePlayers() {
        playerMap.forEach { (_, player) ->
            player.releasePlayer()
        }
    }

    /**
     * This method and the three below do nothing unless getPlayer has already created a handler
     * for the story.
     */
    fun playVideo(story: Story) {
        if (!story.isVideo) return
        playerMap[story.id]?.playVideo(story)
    }

    fun pauseCurrentVideo(story: Story) {
        if (!story.isVideo) return
        playerMap[story.id]?.pauseCurrentVideo()
    }

    fun pauseRewindVideo(story: Story) {
        if (!story.isVideo) return
        playerMap[story.id]?.pauseRewindVideo()
    }

    fun playRewindVideo(story: Story) {
        if (!story.isVideo) return
        playerMap[story.id]?.playRewindVideo()
    }

    override fun onCleared() {
        super.onCleared()
        releasePlayers()
    }

    fun setButtonBounds(rect: Rect?) {
        _buttonBounds.value = rect
    }

    fun setStoryMediaState(storyId: String?, state: StoryMediaState) {
        // Copying into a new map inside update gives collectors a new map value rather than
        // mutating the one they already hold.
        _storyMediaStates.update { currentStates ->
            currentStates.toMutableMap().apply {
                this[storyId] = state
            }
        }

        // The error flag outlives later states: it is set on Error and removed only by Prepared,
        // Active or clearStoryMediaError. For example, Error then Buffering leaves it set, while
        // Error then Prepared clears it.
        if (state == StoryMediaState.Error) {
            _storyMediaHadError.update {
                it.toMutableMap().apply {
                    this[storyId] = true
                }
            }
        }

        if (state == StoryMediaState.Prepared || state == StoryMediaState.Active) {
            _storyMediaHadError.update {
                it.toMutableMap().apply {
                    remove(storyId)
                }
            }
        }

        if (Debug.IS_DEBUG) logStoryMediaStates(storyId)
    }

    fun getStoryMediaState(storyId: String): StoryMediaState? = _storyMediaStates.value[storyId]

    private fun logStoryMediaStates(storyId: String?) {
        Log.d(
            "StoryViewModel",
            """
        ──────────────────────────────────────────────────
        Current Story : ${storyId}
        ${
                _storyMediaStates.value.entries.joinToString("\n") { (key, value) ->
                    "$key -> ${value::class.simpleName}"
                }
            }
        ──────────────────────────────────────────────────
        """.trimIndent()
        )
    }

    fun setCurrentStoryId(storyId: String) {
        _currentStoryId.value = storyId
    }

    fun isVisibleStory(storyId: String): Boolean = _currentStoryId.value == storyId

    fun clearStoryMediaError(storyId: String) {
        // Removes the key entirely, which is the same result Prepared or Active would give.
        _storyMediaHadError.update { it - storyId }
    }
}
