/*
 * Keeps at most one selected app in memory and mirrors it in private shared preferences as a JSON
 * string, restoring it on construction. updateAppData clears the stored entry first and then
 * writes only a non-null value, so passing null erases the selection. Writes go through apply, so
 * they reach disk asynchronously.
 */
package de.dradefen.audiothek.radio.migration.discovery.data.app

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONObject

/** Persists app migration data. */
class AppMigrationStore(context: Context) {
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
    private var appData: AppMigrationData? = null

    init {
        loadAppMigrationData()
    }

    /** Updates migrated app with provided [migrationData]. */
    fun updateAppData(migrationData: AppMigrationData?) {
        // This clear is what removes the old entry when the new value is null, because
        // saveAppMigrationData writes nothing in that case.
        clearAppMigrationData()
        appData = migrationData
        saveAppMigrationData()
    }

    /** Serializes the app data > transform to JSON. */
    fun toJson(): JSONObject? = appData?.toJson()

    private fun saveAppMigrationData() {
        appData?.let {
            val json = it.toJson()
            sharedPreferences.edit().putString(DATA_KEY, json.toString()).apply()
        }
    }

    private fun loadAppMigrationData() {
        val jsonString = sharedPreferences.getString(DATA_KEY, null) ?: return
        try {
            // fromJson returns null on bad input rather than throwing, so an unparsable stored
            // string leaves appData null.
            appData = AppMigrationData.fromJson(jsonString)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun clearAppMigrationData() {
        sharedPreferences.edit().remove(DATA_KEY).apply()
        appData = null
    }

    companion object {
        private const val SHARED_PREFS_NAME = "AppMigrationPreferences"
        private const val DATA_KEY = "AppMigrationData"
    }
}
