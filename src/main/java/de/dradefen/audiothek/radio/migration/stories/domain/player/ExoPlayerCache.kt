/*
 * Keeps one shared SimpleCache in the app cache folder, limited by least-recently-used eviction.
 * initCache must run before getCache. clearCache releases the cache so that a later initCache
 * builds a fresh one.
 */
package de.dradefen.audiothek.radio.migration.stories.domain.player

import android.content.Context
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

object ExoPlayerCache {
    private var simpleCache: SimpleCache? = null

    @OptIn(UnstableApi::class)
    fun initCache(context: Context) {
        // A repeated call keeps the existing instance, because Media3 does not allow a second
        // SimpleCache on the same folder.
        if (simpleCache == null) {
            val cacheDir = File(context.cacheDir, "exo_cache")
            val evictor = LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024) // 100 MB
            val databaseProvider = StandaloneDatabaseProvider(context)
            simpleCache = SimpleCache(cacheDir, evictor, databaseProvider)
        }
    }
    @OptIn(UnstableApi::class)
    fun getCache(): SimpleCache = simpleCache ?: throw IllegalStateException("Cache not initialized. Call initCache() first.")

    @OptIn(UnstableApi::class)
    fun clearCache() {
        simpleCache?.release()
        simpleCache = null
    }
}
