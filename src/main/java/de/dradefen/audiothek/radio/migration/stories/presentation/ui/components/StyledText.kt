/*
 * Renders a full-screen story overlay of up to two stacked text blocks, a large headline over a
 * smaller subline, each on its own background. Colour arguments arrive as hex strings and go
 * through the toColor extension below. A null colour falls back to the matching StoryTheme colour,
 * while a malformed one resolves to black. The preview shows the theme defaults by passing null
 * for every colour.
 */
package de.dradefen.audiothek.radio.migration.stories.presentation.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.dradefen.audiothek.radio.migration.stories.presentation.ui.theme.StoryTheme

@Composable
fun StyledText(
    modifier: Modifier = Modifier,
    headText: String?,
    headTextColor: String?,
    headTextBackgroundColor: String?,
    subText: String?,
    subTextColor: String?,
    subTextBackgroundColor: String?,
    textAlignment: Alignment?,
) {
    // The local value shadows the String parameter, so from here on headTextColor is a Color. The
    // same holds for subTextColor below.
    val headBackgroundColor = headTextBackgroundColor?.toColor() ?: StoryTheme.colors.primary
    val headTextColor = headTextColor?.toColor() ?: StoryTheme.colors.onPrimary
    val subBackgroundColor = subTextBackgroundColor?.toColor() ?: StoryTheme.colors.secondary
    val subTextColor = subTextColor?.toColor() ?: StoryTheme.colors.onSecondary
    // The outer box decides where the whole text group sits on screen; a null alignment places it
    // at the top centre.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = textAlignment ?: Alignment.TopCenter
    ) {
        // Keeps 140 dp clear above and below the group.
        Box(modifier = Modifier.padding(vertical = 140.dp), contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier.padding(StoryTheme.dimensions.space.space400),
                verticalArrangement = Arrangement.spacedBy(StoryTheme.dimensions.space.space0),
                horizontalAlignment = Alignment.Start
            ) {
                // Null and empty strings both skip the block entirely, so no coloured strip is
                // drawn for a blank headline.
                if (!headText.isNullOrEmpty()) {
                    // The background wraps only the padded text, not the full column width, giving
                    // a highlighted-label look.
                    Box(
                        modifier = Modifier.background(headBackgroundColor),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Text(
                            modifier = Modifier.padding(
                                StoryTheme.dimensions.space.space200
                            ),
                            text = headText,
                            color = headTextColor,
                            style = StoryTheme.typography.h1,
                        )
                    }
                }
                // The subline is shown or hidden independently of the headline, so either one can
                // appear alone.
                if (!subText.isNullOrEmpty()) {
                    Box(
                        modifier = Modifier.background(subBackgroundColor),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            modifier = Modifier.padding(
                                StoryTheme.dimensions.space.space200
                            ),
                            text = subText,
                            color = subTextColor,
                            style = StoryTheme.typography.h2,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Returns black instead of throwing for input it cannot parse, so an invalid but non-null string
 * never reaches the theme fallback.
 */
fun String.toColor(): Color {
    // Expands the short form "#RGB" to "#RRGGBB"; unsupported lengths fall back to black
    val rgbString = if (length == 4) {
        // Each digit is doubled, so "#F0A" becomes "#FF00AA".
        val r = this[1].let { it.toString() + it }
        val g = this[2].let { it.toString() + it }
        val b = this[3].let { it.toString() + it }
        "#$r$g$b"
    } else if (length != 7 && length != 9) {
        "#000000"
    } else {
        // A 9-character string is passed through, and parseColor reads it as alpha followed by
        // RGB.
        this
    }

    return try {
        Color(android.graphics.Color.parseColor(rgbString))
    } catch (e: IllegalArgumentException) {
        Color.Black
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewStyledTextFields() {
    StyledText(
        headText = "Ob Live-Radio, Events oder  Nachrichten aus Deiner Region \n– wir sind immer bei Dir.",
        headTextColor = null,
        headTextBackgroundColor = null,
        subText = "ARD Audiothek bringt Dir die Stimmen & Geschichten, die Du liebst.",
        subTextColor = null,
        subTextBackgroundColor = null,
        textAlignment = Alignment.TopCenter
    )
}
