/*
 * Holds one app's name, id and publisher ids and converts it to and from JSON. toJson always
 * writes the ids as a JSON array. fromJson also accepts them as a bracketed, comma-separated
 * string, and falls back to an empty list when the field is missing or has another type.
 */
package de.dradefen.audiothek.radio.migration.discovery.data.app

import org.json.JSONArray
import org.json.JSONObject

/** Model representing an app, named by its [appName], and known publisher IDs mentioned by
 * [publisherIds]. */
data class AppMigrationData(val appName: String, val appId: String, val publisherIds: List<String>) {
    /** Transforms [AppMigrationData] into JSONObject. */
    fun toJson(): JSONObject = JSONObject().apply {
        put(APP_NAME_PROP, appName)
        put(APP_ID_PROP, appId)
        put(PUBLISHER_IDS_PROP, JSONArray().apply { publisherIds.forEach { put(it) } })
    }

    companion object {
        private const val APP_ID_PROP = "id"
        private const val APP_NAME_PROP = "name"
        private const val PUBLISHER_IDS_PROP = "publisherIds"

        /** Creates AppMigrationData from JSON string. */
        fun fromJson(jsonText: String): AppMigrationData? = try {
            val json = JSONObject(jsonText)
            val appId = json.getString(APP_ID_PROP)
            val appName = json.getString(APP_NAME_PROP)
            // A string such as "[a, b]" becomes ["a", "b"]. An empty "[]" splits into a single
            // empty id, not an empty list.
            val publisherIds = when (val value = json.opt(PUBLISHER_IDS_PROP)) {
                is JSONArray ->
                    MutableList(value.length()) { index -> value.getString(index) }

                is String -> value
                    .removeSurrounding("[", "]")
                    .split(",")
                    .map { it.trim() }

                else -> emptyList()
            }
            AppMigrationData(appName, appId, publisherIds)
        } catch (e: Exception) {
            // A missing id or name, or malformed JSON, ends here and yields null instead of
            // throwing.
            e.printStackTrace()
            null
        }
    }
}
