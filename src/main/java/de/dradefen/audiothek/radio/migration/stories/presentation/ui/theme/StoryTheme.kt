/*
 * Provides the story theme: one color palette, the dimensions and the typography are handed down
 * through static composition locals and read back through the StoryTheme object's composable
 * getters. The StoryTheme composable picks a palette, provides its own remembered copy, styles the
 * system bars from the palette background, and then renders content inside the providers. Its
 * parameters default to the current locals, so a nested call inherits the outer theme.
 */
package de.dradefen.audiothek.radio.migration.stories.presentation.ui.theme

import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView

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
     * Same instance as the light palette, so dark mode yields identical colors.
     */
    val DarkColorScheme: ColorPalette = LightColorScheme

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

/**
 * These are the fallbacks when no StoryTheme sits above the caller; a new value in a static local
 * recomposes the whole subtree below it.
 */
val LocalDimensions = staticCompositionLocalOf { Dimensions }
val LocalColorPalette = staticCompositionLocalOf { StoryTheme.LightColorScheme }
val LocalTypography = staticCompositionLocalOf { TypographyDefinition() }

@Composable
fun StoryTheme(
    dimension: Dimensions = StoryTheme.dimensions,
    typography: TypographyDefinition = StoryTheme.typography,
    colors: ColorPalette = StoryTheme.colors,
    darkColors: ColorPalette = StoryTheme.DarkColorScheme,
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val view = LocalView.current
    // The cast throws ClassCastException unless the view's context is itself a ComponentActivity
    // rather than a wrapper around one.
    val activity = view.context as ComponentActivity

    // Remembered without keys, so a later change of `darkTheme` does not swap the palette
    val schemePalette = remember { if (darkTheme) darkColors else colors }
    // Copied once and then refreshed on every composition, so the provided palette keeps one
    // identity while its state-backed colors follow schemePalette.
    val themePalette = remember { schemePalette.copy() }.also {
        it.updateColorsFrom(schemePalette)
    }

    val statusBarColor = themePalette.background.toArgb()
    // Reruns only when darkTheme changes; both bars use the dark style with the palette background
    // color.
    DisposableEffect(darkTheme) {
        activity.enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(statusBarColor),
            navigationBarStyle = SystemBarStyle.dark(statusBarColor),
        )

        onDispose {}
    }

    CompositionLocalProvider(
        LocalColorPalette provides themePalette,
        LocalDimensions provides dimension,
        LocalTypography provides typography,
    ) {
        content()
    }
}
