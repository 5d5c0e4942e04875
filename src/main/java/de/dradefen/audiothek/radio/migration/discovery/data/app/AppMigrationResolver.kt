/*
 * Reads the bundled apps.json asset once, at construction, into an in-memory list and answers
 * lookups by exact id or by normalized name. A missing or unreadable asset leaves the list empty.
 * Entries that fail to parse are skipped. A malformed array stops loading but keeps the entries
 * added before the error.
 */
package de.dradefen.audiothek.radio.migration.discovery.data.app

import android.content.Context

import de.dradefen.audiothek.radio.migration.discovery.data.normalizeComparable

import org.json.JSONObject

/** Resolver to provide app migration data. */
internal class AppMigrationResolver(private val context: Context) {
    private val appMigrationDataList = mutableListOf<AppMigrationData>()

    init {
        loadAppMigrationData()
    }

    private fun loadAppMigrationData() {
        val fileContent = try {
            context.assets.open(APP_JSON_FILENAME).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
            // Returning here leaves the list empty, so every lookup yields null and queryAllApps
            // yields an empty list.
            return
        }

        try {
            JSONObject(fileContent).getJSONArray("apps").let { jsonArray ->
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    // Each entry is turned back into text and parsed by fromJson, so both accepted
                    // publisher id formats apply to the asset too.
                    val appMigrationData = AppMigrationData.fromJson(jsonObject.toString())
                    appMigrationData?.let { appMigrationDataList.add(it) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Queries matching app by [appId]. */
    fun getAppById(appId: String) = appMigrationDataList.firstOrNull { it.appId == appId }

    /** Queries matching app by [appName]. */
    fun getAppByName(appName: String) =
        appMigrationDataList.firstOrNull { it.appName.normalizeComparable() == appName.normalizeComparable() }

    /** Queries all apps known by apps.json. */
    fun queryAllApps() = appMigrationDataList.toList()

    companion object {
        private const val APP_JSON_FILENAME = "apps.json"
    }
}
