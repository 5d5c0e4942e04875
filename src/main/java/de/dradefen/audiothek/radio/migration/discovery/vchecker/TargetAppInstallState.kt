/*
 * Lists the install states of the target app and maps a state name to its state, ignoring case and
 * falling back to NOT_INSTALLED for any unknown text.
 */
package de.dradefen.audiothek.radio.migration.discovery.vchecker

enum class TargetAppInstallState {
    INSTALLED, NOT_INSTALLED, OLD_VERSION;
    companion object {
        fun fromString(value: String): TargetAppInstallState =
            TargetAppInstallState.entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
                ?: NOT_INSTALLED
    }
}
