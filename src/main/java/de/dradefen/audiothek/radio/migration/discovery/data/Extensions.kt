/*
 * Small helpers for loose name matching and provider lookup.
 */
package de.dradefen.audiothek.radio.migration.discovery.data

import android.content.pm.PackageManager

import java.util.Locale

private const val SEPARATOR_RGX_PATTERN = "[ .,-]"

/**
 * Lowercases with German rules and strips spaces, dots, commas and hyphens: "Radio-Eins 1.0"
 * becomes "radioeins10".
 */
internal fun String.normalizeComparable() =
    this.lowercase(Locale.GERMAN).replace(Regex(SEPARATOR_RGX_PATTERN), "")

internal fun PackageManager.isProviderAvailable(authority: String) =
    resolveContentProvider(authority, 0) != null
