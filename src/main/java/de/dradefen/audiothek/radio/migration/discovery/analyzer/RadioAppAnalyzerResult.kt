/*
 * Holds one publisher id with its count summed across every scanned app.
 */
package de.dradefen.audiothek.radio.migration.discovery.analyzer

data class RadioAppAnalyzerResult(
    val publisherId: String,
    val count: Int,
)
