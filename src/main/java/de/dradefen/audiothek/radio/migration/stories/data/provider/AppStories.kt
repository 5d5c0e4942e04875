/*
 * Process-wide singleton that holds one AppStoriesProvider and forwards config updates and reads
 * to it, so callers of get share one in-memory config and stored copy.
 */
package de.dradefen.audiothek.radio.migration.stories.data.provider

import android.content.Context
import de.dradefen.audiothek.radio.migration.stories.data.model.AppConfig
import org.json.JSONObject

class AppStories private constructor(private val context: Context) {

    /**
     * Created once, on first use.
     */
    private val provider by lazy { AppStoriesProvider(context) }

    companion object {

        @Volatile
        private var INSTANCE: AppStories? = null

        fun get(context: Context): AppStories {
            return INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two racing threads from building two
                // instances; only the application context is kept.
                INSTANCE ?: AppStories(context.applicationContext).also { INSTANCE = it }
            }
        }

    }

    fun updateConfigJson(config: String) = provider.updateConfigJson(config)

    fun getConfig(): JSONObject = provider.getConfig()

    fun getConfigJsonString(): String = provider.getConfigJsonString()

    fun getAppConfig(): AppConfig? = provider.getAppConfig()

}
