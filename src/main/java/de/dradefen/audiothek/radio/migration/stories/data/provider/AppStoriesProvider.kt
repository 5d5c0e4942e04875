/*
 * Keeps the stories config as a JSONObject in memory and in private SharedPreferences, loading the
 * stored copy at construction. Incoming JSON replaces it only when it parses to a config with at
 * least one story. Reads return an empty object when nothing is held.
 */
package de.dradefen.audiothek.radio.migration.stories.data.provider

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import de.dradefen.audiothek.radio.migration.stories.data.model.AppConfig
import de.dradefen.audiothek.radio.migration.stories.data.model.toStoryList
import de.dradefen.audiothek.radio.migration.stories.domain.Debug
import org.json.JSONObject
import java.lang.reflect.Type

class AppStoriesProvider(private val context: Context){

    private var configData: JSONObject? = null

    private val prefs: SharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)

    init {
        loadLastSavedConfig()
    }

    fun updateConfigJson(jsonString: String) {
        when {
            // Accepted input goes through saveToPrefs, which uses apply, so the disk write happens
            // asynchronously.
            getAppConfigByJson(jsonString)?.config?.toStoryList(context)?.isNotEmpty() == true -> {
                configData = JSONObject(jsonString)
                saveToPrefs()
            }

            // If the input is rejected and the current config yields no stories, the in-memory
            // value is reset from the stored copy; otherwise nothing changes.
            getAppConfig()?.config?.toStoryList(context)?.isEmpty() == true -> {
                loadLastSavedConfig()
            }

        }
    }

    fun getAppConfig() = getAppConfigByJson(getConfigJsonString())

    fun getConfig(): JSONObject {
        // With nothing loaded this returns an empty JSONObject, so getConfigJsonString gives "{}"
        // and getAppConfig parses that.
        return configData ?: JSONObject()
    }

    fun getConfigJsonString(): String {
        return getConfig().toString()
    }

    private fun loadLastSavedConfig() {
        configData = loadFromPrefs()
    }

    companion object {

        private const val SHARED_PREFS_NAME = "APP_MIGRATION_STORIES"
        private const val SHARED_PREFS_KEY = "data"

        private const val TAG = "AppStoriesProvider"

        /**
         * Gson parsing errors are caught and turned into null, so callers treat malformed JSON
         * like a missing config.
         */
        fun getAppConfigByJson(jsonInput: String): AppConfig? {
            val type: Type = object : TypeToken<AppConfig>() {}.type
            val gson = Gson()
            return try {
                gson.fromJson<AppConfig?>(jsonInput, type)
            } catch (e: Exception) {
                if (Debug.IS_DEBUG) Log.e(TAG, "Error parsing JSON: ${e.message}")
                null
            }
        }

    }

    private fun loadFromPrefs(): JSONObject? {
        return if (prefs.contains(SHARED_PREFS_KEY)) {
            prefs.getString(SHARED_PREFS_KEY, null)?.let { JSONObject(it) }
        } else {
            null
        }
    }

    private fun saveToPrefs() {
        configData?.let {
            val editor = prefs.edit()
            editor.putString(SHARED_PREFS_KEY, it.toString())
            editor.apply()
        }
    }
}
