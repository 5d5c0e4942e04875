package de.dradefen.audiothek.radio.migration.stories.presentation.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object StoryTheme {
    val LightColorScheme: ColorPalette = ColorPalette(
        primary = ColorDefinitions.DarkBlue,
        onPrimary = Color.White,

        secondary = ColorDefinitions.DarkBlueSecondary,
        onSecondary = ColorDefinitions.LightBlue,

        background = ColorDefinitions.DarkBlue,

        button = Color.White,
        onButton = Color.Black,

        progressBar = Color.White,
        onProgressBar = ColorDefinitions.TransparentWhite,

        loadingSpinner = Color.White,

        gradient = ColorDefinitions.TransparentBlack,
    )

    /**
     * This is the same instance as LightColorScheme, so both schemes look alike, and
     * updateColorsFrom on either changes both.
     */
    val DarkColorScheme: ColorPalette = LightColorScheme

    /**
     * These getters read composition locals, so they only work inside a composable.
     */
    val colors: ColorPalette
        @Composable
        get() = LocalColorPalette.current

    val typography: TypographyDefinition
        @Composable
        get() = LocalTypography.current

    val dimensions: Dimensions
        @Composable
        get() = LocalDimensions.current
}
