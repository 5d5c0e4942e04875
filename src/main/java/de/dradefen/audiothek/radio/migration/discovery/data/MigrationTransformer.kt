/*
 * Combines the stored app selection and the publisher counter data into one JSON object and
 * returns it as a string.
 */
package de.dradefen.audiothek.radio.migration.discovery.data

import de.dradefen.audiothek.radio.migration.discovery.data.app.AppMigrationStore
import de.dradefen.audiothek.radio.migration.discovery.data.counter.PublisherCounterStore

import org.json.JSONObject

/** Writes the collected migration data as JSON. */
class MigrationTransformer(
    private val app: AppMigrationStore,
    private val counter: PublisherCounterStore,
) {
    fun toJson(): String {
        val results = JSONObject().apply {
            // putOpt skips null values, so when no app is stored the "app" key is simply absent
            // from the output.
            putOpt(APP_KEY, app.toJson())
            putOpt(COUNTER_KEY, counter.toJson())
        }
        return results.toString()
    }

    companion object {
        private const val APP_KEY = "app"
        const val COUNTER_KEY = "selectionIds"
    }
}
