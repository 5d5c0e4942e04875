/*
 * Loads stories either from the stored config alone or, suspending, after a remote fetch from the
 * given URL.
 */
package de.dradefen.audiothek.radio.migration.stories.data.repository

import android.content.Context
import de.dradefen.audiothek.radio.migration.stories.data.model.Story

interface StoryRepository {
   fun getLastSavedStories(context: Context): List<Story>?
   suspend fun getStories(context: Context, remoteUrl: String): List<Story>?
}
