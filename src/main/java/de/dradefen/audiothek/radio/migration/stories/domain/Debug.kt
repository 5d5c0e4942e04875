/*
 * Runs a given block only while the global debug flag is set.
 */
package de.dradefen.audiothek.radio.migration.stories.domain

object Debug {
    var IS_DEBUG = true

    fun run(block: () -> Unit) {
        if (IS_DEBUG) {
            block()
        }
    }
}
