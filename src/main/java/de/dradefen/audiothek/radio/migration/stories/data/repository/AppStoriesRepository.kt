/*
 * Fetches the stories config from a remote URL on the IO dispatcher, stores it through the
 * AppStories singleton, and then returns the stories parsed from whatever config is held. A failed
 * or skipped fetch still falls back to the last saved config. fetchRemoteConfig turns the
 * callback-based network client into a suspend call.
 */
package de.dradefen.audiothek.radio.migration.stories.data.repository

import android.content.Context
import android.util.Log
import de.dradefen.audiothek.radio.migration.stories.data.NetworkClient
import de.dradefen.audiothek.radio.migration.stories.data.model.Story
import de.dradefen.audiothek.radio.migration.stories.data.model.toStoryList
import de.dradefen.audiothek.radio.migration.stories.data.provider.AppStories
import de.dradefen.audiothek.radio.migration.stories.domain.Debug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.net.URL
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class AppStoriesRepository: StoryRepository {

    override fun getLastSavedStories(context: Context) = AppStories.get(context).getAppConfig()?.config?.toStoryList(context)

    override suspend fun getStories(context: Context, remoteUrl: String): List<Story>? {
        return withContext(Dispatchers.IO) {
            val dataSource = AppStories.get(context)
            if (remoteUrl.isNotBlank() && isValidUrl(remoteUrl)) {
                // Fetch errors, including the exception raised for a blank response, are logged
                // and swallowed, so control reaches the fallback return below.
                try {
                    fetchRemoteConfig(dataSource, remoteUrl)
                } catch (e: Exception) {
                    Log.e(TAG, "Error fetching remote config: ${e.message}")
                }
            } else {
                if (Debug.IS_DEBUG) Log.e(TAG, "Invalid or empty URL provided for fetching: $remoteUrl")
                return@withContext getLastSavedStories(context)
            }
            // The result is read from the store, not from the fetched JSON, so a rejected response
            // yields the previous stories.
            return@withContext getLastSavedStories(context)
        }
    }

    companion object {
        private const val TAG = "AppStoriesRepository"
    }

    /**
     * Resumes with Unit after handing non-blank JSON to the store, and resumes with an exception
     * for a blank body or a network failure.
     */
    private suspend fun fetchRemoteConfig(dataSource: AppStories, remoteUrl: String) = suspendCancellableCoroutine<Unit> { continuation ->
        val networkClient = NetworkClient()
        networkClient.fetchJsonFromUrl(remoteUrl) { result ->
            result.onSuccess { jsonString ->
                if (jsonString.isNotBlank()) {
                    dataSource.updateConfigJson(jsonString)
                    if (Debug.IS_DEBUG) Log.d(TAG, "Successfully fetched remote config!")
                    continuation.resume(Unit)
                } else {
                    continuation.resumeWithException(Exception("Empty JSON response from $remoteUrl"))
                }
            }.onFailure { exception ->
                Log.e(TAG, "Failed to fetch config: ${exception.message}")
                continuation.resumeWithException(exception)
            }
        }
    }

    private fun isValidUrl(url: String): Boolean {
        return try {
            URL(url).toURI()
            // A string that parses as a URL must also use http or https; other schemes, such as
            // ftp, return false.
            url.startsWith("http://") || url.startsWith("https://")
        } catch (e: Exception) {
            false
        }
    }

}
