/*
 * Fixed spacing scale in dp. The number in each name is a step index, not the dp value: space400
 * is 16.dp.
 */
package de.dradefen.audiothek.radio.migration.stories.presentation.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The spacing values used within the app.
 */
@Suppress("MagicNumber")
object SpaceDefinitions {
    val space0: Dp = 0.dp
    val space50: Dp = 2.dp
    val space100: Dp = 4.dp
    val space200: Dp = 8.dp
    val space300: Dp = 12.dp
    val space400: Dp = 16.dp
    val space500: Dp = 20.dp
    val space600: Dp = 24.dp
    val space700: Dp = 28.dp
    val space800: Dp = 32.dp
    val space900: Dp = 36.dp
    /**
     * Leaves the 4.dp steps of space100 to space900 and jumps 12.dp.
     */
    val space1000: Dp = 48.dp
}
