/*
 * Loads the station-to-publisher entries from the bundled "publisher.json" asset when constructed
 * and answers lookups by station name. The asset's "stations" array holds objects parsed one by
 * one through PublisherData. Names are compared after normalizeComparable on both sides, and the
 * first matching entry in file order wins.
 */
package de.dradefen.audiothek.radio.migration.discovery.data.counter

import android.content.Context
import de.dradefen.audiothek.radio.migration.discovery.data.normalizeComparable
import org.json.JSONObject

class PublisherResolver(private val context: Context) {

    companion object {
        private const val JSON_FILENAME = "publisher.json"
    }

    private val publisherData: MutableList<PublisherData> = mutableListOf()

    init {
        loadPublisherData()
    }

    private fun loadPublisherData() {
        try {
            val jsonText = context.assets.open(JSON_FILENAME).bufferedReader().use { it.readText() }
            val jsonObject = JSONObject(jsonText)
            val jsonArray = jsonObject.getJSONArray("stations")

            for (i in 0 until jsonArray.length()) {
                val publisherJson = jsonArray.getJSONObject(i).toString()
                val publisher = PublisherData.fromJson(publisherJson)
                // Entries that fail to parse are skipped. A missing asset or a missing "stations"
                // array leaves the list empty, and then every lookup returns null.
                if (publisher != null) {
                    publisherData.add(publisher)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getPublisherForStationName(stationName: String): PublisherData? {
        
        publisherData.forEach {
            // This is a linear scan, and the query name is normalized again for each entry
            // compared.
            if (it.name.normalizeComparable() == stationName.normalizeComparable()) {
                return it
            }
        }
        
        return null
    }

}
