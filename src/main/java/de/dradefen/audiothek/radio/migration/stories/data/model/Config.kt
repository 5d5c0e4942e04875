/*
 * A selection rule: toStoryList checks its version bounds against the SDK level and its install
 * state.
 */
package de.dradefen.audiothek.radio.migration.stories.data.model

data class Config(
    val supportedMinVersion: String? = null,
    val supportedMaxVersion: String? = null,
    val showOnTargetAppUpdateState: String? = null,
    val storeKitAppId: String? = null,
    val screens: List<Screen>? = null,
)
