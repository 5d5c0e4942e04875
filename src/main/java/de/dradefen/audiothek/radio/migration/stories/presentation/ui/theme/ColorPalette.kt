/*
 * Holds the eleven theme colors as Compose snapshot state, so composables that read a color
 * recompose when it changes. Callers can read every color but can change them only through
 * updateColorsFrom, which copies all values from another palette into this instance. copy instead
 * builds a separate instance with chosen overrides. StoryTheme combines the two: it copies a
 * source palette once and then refreshes that copy on each composition.
 */
package de.dradefen.audiothek.radio.migration.stories.presentation.ui.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

/**
 * A set of colors used in the theme.
 */
class ColorPalette(
    primary: Color,
    onPrimary: Color,
    secondary: Color,
    onSecondary: Color,
    background: Color,
    button: Color,
    onButton: Color,
    progressBar: Color,
    onProgressBar: Color,
    loadingSpinner: Color,
    gradient: Color,
) {
    /**
     * Each color sits in its own mutableStateOf holder, and the private setter leaves
     * updateColorsFrom as the only way to change it after construction.
     */
    var primary: Color by mutableStateOf(primary)
        private set
    var onPrimary: Color by mutableStateOf(onPrimary)
        private set
    var secondary: Color by mutableStateOf(secondary)
        private set
    var onSecondary: Color by mutableStateOf(onSecondary)
        private set
    var background: Color by mutableStateOf(background)
        private set
    var button: Color by mutableStateOf(button)
        private set
    var onButton: Color by mutableStateOf(onButton)
        private set
    var progressBar: Color by mutableStateOf(progressBar)
        private set
    var onProgressBar: Color by mutableStateOf(onProgressBar)
        private set
    var loadingSpinner: Color by mutableStateOf(loadingSpinner)
        private set
    /**
     * Exposed as gradientColor, while the constructor and copy take it as gradient, so callers
     * must use the matching name in each place.
     */
    var gradientColor: Color by mutableStateOf(gradient)
        private set

    /**
     * Returns a copy of this ColorPalette, optionally overriding some of the values.
     */
    fun copy(
        primary: Color = this.primary,
        onPrimary: Color = this.onPrimary,
        secondary: Color = this.secondary,
        onSecondary: Color = this.onSecondary,
        background: Color = this.background,
        button: Color = this.button,
        onButton: Color = this.onButton,
        progressBar: Color = this.progressBar,
        onProgressBar: Color = this.onProgressBar,
        loadingSpinner: Color = this.loadingSpinner,
        gradient: Color = this.gradientColor,
    ): ColorPalette = ColorPalette(
        primary = primary,
        onPrimary = onPrimary,
        secondary = secondary,
        onSecondary = onSecondary,
        background = background,
        button = button,
        onButton = onButton,
        progressBar = progressBar,
        onProgressBar = onProgressBar,
        loadingSpinner = loadingSpinner,
        gradient = gradient,
    )

    /**
     * Updates the internal values of this ColorPalette with values from the
     * [other] ColorPalette, without having to create a new ColorPalette.
     */
    fun updateColorsFrom(other: ColorPalette) {
        // Each assignment writes one state object, and equal values do not invalidate readers
        // under the default equality policy, so only colors that actually differ trigger
        // recomposition.
        primary = other.primary
        onPrimary = other.onPrimary
        secondary = other.secondary
        onSecondary = other.onSecondary
        background = other.background
        button = other.button
        onButton = other.onButton
        progressBar = other.progressBar
        onProgressBar = other.onProgressBar
        loadingSpinner = other.loadingSpinner
        gradientColor = other.gradientColor
    }
}
