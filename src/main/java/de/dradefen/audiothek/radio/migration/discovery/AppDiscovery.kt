/*
 * Keeps one process-wide entry point for migration discovery, obtained through get, which holds
 * the application context. The init methods resolve an app by name or id through
 * AppMigrationResolver and hand it to AppMigrationStore, while the publisher methods only forward
 * to PublisherCounterStore. transformToProviderJson reads both stores through
 * MigrationTransformer, so its output reflects whatever app data and counts were set before it is
 * called.
 */
package de.dradefen.audiothek.radio.migration.discovery

import android.content.Context
import de.dradefen.audiothek.radio.migration.discovery.data.MigrationTransformer
import de.dradefen.audiothek.radio.migration.discovery.data.app.AppMigrationResolver
import de.dradefen.audiothek.radio.migration.discovery.data.app.AppMigrationStore
import de.dradefen.audiothek.radio.migration.discovery.data.counter.PublisherCounterStore

class AppDiscovery private constructor(private val context: Context) {
    /**
     * Both stores are built on first use; LazyThreadSafetyMode.NONE does no locking around that
     * creation.
     */
    private val migration: AppMigrationStore by lazy(LazyThreadSafetyMode.NONE) { AppMigrationStore(context) }
    private val counter: PublisherCounterStore by lazy(LazyThreadSafetyMode.NONE) { PublisherCounterStore(context) }

    /**
     * Searches for the application by the app name and updates the current state.
     *
     * Related to [AppMigrationResolver.getAppByName]
     */
    fun initAppByName(appName: String) {
        val app = AppMigrationResolver(context).getAppByName(appName)
        migration.updateAppData(app)
    }

    /**
     * Searches for the application by the app ID and updates the current state.
     *
     * Related to [AppMigrationResolver.getAppById]
     */
    fun initAppById(appId: String) {
        val app = AppMigrationResolver(context).getAppById(appId)
        migration.updateAppData(app)
    }

    fun incrementPublisherById(publisherId: String, by: Int = 1) {
        counter.incrementPublisherById(publisherId, by)
    }

    fun incrementPublisherByStationName(stationName: String, by: Int = 1) {
        counter.incrementPublisherByStationName(stationName, by)
    }

    fun setFixCountPublisherByStationName(stationName: String, to: Int) {
        counter.setFixCounterByStationName(stationName, to)
    }

    fun setFixCountPublisherBySId(publisherId: String, to: Int) {
        counter.setFixCounterPublisherById(publisherId, to)
    }

    fun resetPublisherCounter() {
        counter.reset()
    }

    fun transformToProviderJson(): String {
        return MigrationTransformer(migration, counter).toJson()
    }

    companion object {
        @Volatile
        private var instance: AppDiscovery? = null
        fun get(context: Context): AppDiscovery {
            // Double-checked locking: the volatile read skips the lock once an instance exists,
            // and the second check inside the lock stops two racing callers from each creating
            // one.
            return instance ?: synchronized(this) {
                // Only the application context is kept, so the singleton does not hold on to the
                // caller's Activity or Service.
                val existing = instance ?: AppDiscovery(context.applicationContext)
                instance = existing
                return@synchronized existing
            }
        }
    }
}
