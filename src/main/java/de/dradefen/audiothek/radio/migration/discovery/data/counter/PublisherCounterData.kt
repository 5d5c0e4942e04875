/*
 * Keeps a per-publisher integer tally in a map keyed by publisher id, and converts it to and from
 * a JSON array of objects with "id" and "count". Counts change either by adding to the stored
 * value or by overwriting it. fromJson rebuilds an instance from text in the shape toJson writes.
 */
package de.dradefen.audiothek.radio.migration.discovery.data.counter

import org.json.JSONArray
import org.json.JSONObject

data class PublisherCounterData(private val publisherCounts: MutableMap<String, Int>  = mutableMapOf()) {

    fun incrementPublisherCount(publisherId: String, by: Int) {
        // A publisher seen for the first time starts at 0, so incrementing "a" by 3 on an empty
        // map stores 3. A negative by lowers the count.
        val currentCount = publisherCounts.getOrPut(publisherId) { 0 }
        publisherCounts[publisherId] = currentCount + by
    }

    fun setFixCounter(publisherId: String, to: Int) {
        publisherCounts[publisherId] = to
    }

    fun reset() = publisherCounts.clear()

    fun getPublisherCount(publisherId: String): Int {
        // Unknown ids read as 0 and are not added to the map.
        return publisherCounts[publisherId] ?: 0
    }

    // Convert publisherCounts to JSON
    fun toJson(): JSONArray {
        val jsonArray = JSONArray()
        for ((publisherId, count) in publisherCounts) {
            val jsonObject = JSONObject()
            jsonObject.put("id", publisherId)
            jsonObject.put("count", count)
            jsonArray.put(jsonObject)
        }
        return jsonArray
    }

    companion object {
        // Parse JSON to create PublisherCounterData
        fun fromJson(jsonText: String): PublisherCounterData? {
            try {
                val publisherCounts = mutableMapOf<String, Int>()
                val jsonArray = JSONArray(jsonText)

                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val publisherId = jsonObject.getString("id")
                    val count = jsonObject.getInt("count")
                    // If an id appears twice in the array, the later count overwrites the earlier
                    // one.
                    publisherCounts[publisherId] = count
                }

                return PublisherCounterData(publisherCounts)

            } catch (e: Exception) {
                // Any malformed entry, missing key or non-integer count discards the whole parse
                // and returns null instead of a partial result.
                e.printStackTrace()
            }
            return null
        }
    }
}
