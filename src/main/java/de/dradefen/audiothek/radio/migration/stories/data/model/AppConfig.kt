/*
 * Root model holding an optional version string and an optional list of Config rules.
 */
package de.dradefen.audiothek.radio.migration.stories.data.model

data class AppConfig(
    val version: String? = null,
    val config: List<Config>? = null,
)
