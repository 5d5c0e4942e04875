/*
 * Default component sizes; because this is a data class, single values can be replaced with copy.
 */
package de.dradefen.audiothek.radio.migration.stories.presentation.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * cornerRadius is a plain Float, not Dp, so it carries no density unit.
 */
data class Sizes(
    val cornerRadius: Float = 48f,
    val iconSize: Dp = 32.dp,
    val progressBarHeight: Dp = 8.dp,
    val loadingSpinner: Dp = 58.dp,
    val backgroundBlur: Dp = 5.dp,
    val buttonHeight: Dp = 90.dp,
    val errorIcon: Dp = 64.dp,
    val spinnerIcon: Dp = 24.dp,
)
