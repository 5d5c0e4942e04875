/*
 * Fixed brand colors, written as ARGB hex values, that the story theme's palette is built from and
 * that stay internal to the module.
 */
package de.dradefen.audiothek.radio.migration.stories.presentation.ui.theme

import androidx.compose.ui.graphics.Color

internal object ColorDefinitions {
    val DarkBlue = Color(0xFF0C1754)
    val DarkBlueSecondary = Color(0xFF172578)
    val LightBlue = Color(0xFF089DDB)
    val TransparentBlack = Color(0xAA000000)
    val TransparentWhite = Color(0xAAFAFAFA)
}
