/*
 * Lists the playback states a story can be in, and the touch handler moves stories among Paused,
 * Active, Inactive and Replayed.
 */
package de.dradefen.audiothek.radio.migration.stories.domain

sealed class StoryMediaState {
    data object Inactive : StoryMediaState()
    data object Loading : StoryMediaState()
    data object Prepared : StoryMediaState()
    data object Active : StoryMediaState()
    data object Paused : StoryMediaState()
    data object Replayed : StoryMediaState()
    data object Ended : StoryMediaState()
    data object Error : StoryMediaState()
}
