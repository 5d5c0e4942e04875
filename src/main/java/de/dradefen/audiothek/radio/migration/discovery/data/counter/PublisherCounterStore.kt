/*
 * Persists publisher counters in private SharedPreferences. The constructor loads the stored JSON,
 * and each mutation updates the in-memory PublisherCounterData and then writes the whole array
 * back under one key. Station-name variants first resolve the name to a publisher id through
 * PublisherResolver. They do nothing when no publisher matches.
 */
package de.dradefen.audiothek.radio.migration.discovery.data.counter

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray

class PublisherCounterStore(private val context: Context) {

    companion object {
        private const val SHARED_PREFS_NAME = "PublisherCounterPreferences"
        private const val DATA_KEY = "PublisherCounterPrefs"
    }

    /**
     * Starts empty, so the store works when nothing has been saved yet.
     */
    private var counterData = PublisherCounterData()
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)

    init {
        loadCounterData()
    }
    
    fun incrementPublisherByStationName(stationName: String, by: Int = 1) {
        // A new resolver is built on each call, so the asset file is read and parsed every time a
        // station name is counted or set.
        val publisher = PublisherResolver(context)
            .getPublisherForStationName(stationName)
        
        if (publisher != null) {
            this.incrementPublisherById(publisher.publisherId, by)
        }
    }

    fun setFixCounterByStationName(stationName: String, to: Int = 1) {
        val publisher = PublisherResolver(context)
            .getPublisherForStationName(stationName)

        if (publisher != null) {
            this.setFixCounterPublisherById(publisher.publisherId, to)
        }
    }
    

    fun incrementPublisherById(publisherId: String, by: Int = 1) {
        counterData.incrementPublisherCount(publisherId, by)
        saveCounterData()
    }

    fun setFixCounterPublisherById(publisherId: String, to: Int = 1) {
        counterData.setFixCounter(publisherId, to)
        saveCounterData()
    }

    fun reset() {
        counterData.reset()
        saveCounterData()
    }
    
    fun toJson() : JSONArray = counterData.toJson()

    private fun saveCounterData() {
        val jsonData = counterData.toJson()
        // apply() writes asynchronously. The in-memory data is already updated, so toJson reflects
        // the change at once.
        sharedPreferences.edit()
            .putString(DATA_KEY, jsonData.toString())
            .apply()
    }

    private fun loadCounterData() {
        val jsonData = sharedPreferences.getString(DATA_KEY, null)
        if (jsonData != null) {
            try {
                // If the stored text cannot be parsed, the store starts with an empty counter set,
                // and the next save overwrites the old value with it.
                counterData = PublisherCounterData.fromJson(jsonData) ?: PublisherCounterData()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
