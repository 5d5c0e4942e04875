/*
 * Holds one station's name and publisher id, read from and written to a JSON object with the keys
 * "name" and "publisherId".
 */
package de.dradefen.audiothek.radio.migration.discovery.data.counter

import org.json.JSONException
import org.json.JSONObject

data class PublisherData(val name: String, val publisherId: String) {

    companion object {
        private const val APP_NAME_PROP = "name"
        private const val PUBLISHER_ID_PROP = "publisherId"

        // Parse JSON text to create a PublisherData
        fun fromJson(jsonText: String): PublisherData? {
            try {
                val jsonObject = JSONObject(jsonText)
                // getString throws when a key is missing, so an entry lacking either field returns
                // null rather than an object with a blank field.
                val name = jsonObject.getString(APP_NAME_PROP)
                val publisherId = jsonObject.getString(PUBLISHER_ID_PROP)
                return PublisherData(name, publisherId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    // Convert PublisherData to JSON
    @Throws(JSONException::class)
    fun toJson(): String {
        val jsonObject = JSONObject().apply {
            put(APP_NAME_PROP, name)
            put(PUBLISHER_ID_PROP, publisherId)
        }
        return jsonObject.toString()
    }
}
