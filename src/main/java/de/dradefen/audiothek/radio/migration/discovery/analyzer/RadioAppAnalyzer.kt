/*
 * Collects migration JSON exported by other installed apps and adds up per-publisher counts from
 * it. scanForAppData asks AppMigrationResolver for all apps, queries each app's content provider
 * and keeps the returned JSON in the shared result map, keyed by app id. The other public methods
 * only read that map, so their output is empty until scanForAppData has run, and each new scan
 * replaces the earlier contents.
 */
package de.dradefen.audiothek.radio.migration.discovery.analyzer

import android.content.Context
import android.net.Uri
import android.util.ArrayMap
import de.dradefen.audiothek.radio.migration.discovery.data.app.AppMigrationResolver
import de.dradefen.audiothek.radio.migration.discovery.data.isProviderAvailable
import org.json.JSONObject

class RadioAppAnalyzer(private val context: Context) {

    private val result: ArrayMap<String, String> = ArrayMap()

    fun scanForAppData(): ArrayMap<String, String> {
        result.clear()

        val resolver = AppMigrationResolver(context)

        val allApps = resolver.queryAllApps()
        for (data in allApps) {
            val jsonData = queryForAppId(data.appId)
            if (jsonData != null) {
                result[data.appId] = jsonData
            }
        }
        // The live map is returned rather than a copy, so a later scan changes what the caller
        // holds.
        return result
    }

    /**
     * Returns null when the URI has no authority, no provider is registered for it, the query
     * yields no cursor or no row, or the json column is absent. It also returns null when any
     * exception is thrown. Only the first row is read.
     */
    private fun queryForAppId(appId: String): String? {
        return try {
            val uri = Uri.parse(provideContentUri(appId))

            val authority = uri.authority
            if (authority == null) return null

            val packageManager = context.packageManager
            if (!packageManager.isProviderAvailable(authority)) {
                return null
            }

            context.contentResolver.query(
                uri,
                null, null, null, null
            )?.use { cursor ->
                val jsonIndex = cursor.getColumnIndex("json")
                if (cursor.moveToFirst() && jsonIndex != -1) {
                    cursor.getString(jsonIndex)
                } else null
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Adds up the count of each selectionIds entry by id across all apps and sorts the totals in
     * descending order. For example, app A with {x:3} and app B with {x:2, y:4} give [x=5, y=4]. A
     * missing key makes the org.json getters throw, and that exception is not caught here.
     */
    fun getMostListenedPublisherIds(): List<RadioAppAnalyzerResult> {
        val totalTimeMap = mutableMapOf<String, Int>()

        getResultJsonEntries().forEach { data ->
            val array = data.getJSONArray("selectionIds")
            for (i in 0 until array.length()) {
                val entry = array.getJSONObject(i)
                val publisherId = entry.getString("id")
                val countToAdd = entry.getInt("count")
                totalTimeMap[publisherId] =
                    (totalTimeMap[publisherId] ?: 0) + countToAdd
            }
        }

        return totalTimeMap.toList()
            .sortedByDescending { it.second }
            .map { (id, count) -> RadioAppAnalyzerResult(id, count) }
    }

    fun getResultJsonEntries(): List<JSONObject> {
        val totalArray = mutableListOf<JSONObject>()

        for (json in result.values) {
            totalArray.add(JSONObject(json))
        }

        return totalArray
    }

    fun getReadableString(): String {
        var jsonString = ""
        for (json in getResultJsonEntries()) {
            jsonString += json.toString(4) + "\n\n"
        }
        return jsonString
    }

    companion object {
        private fun provideContentUri(appId: String): String {
            return "content://ard.radio.migration.$appId/json"
        }
    }
}
