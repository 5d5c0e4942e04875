package de.dradefen.audiothek.radio.migration.stories.domain

/**
 * Runs [block] only if [Debug.IS_DEBUG] is true.
 */
inline fun onDebug(block: () -> Unit) {
    // Inline, so the block is compiled into the caller and can return from it.
    if (Debug.IS_DEBUG) {
        block()
    }
}
