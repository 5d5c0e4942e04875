/*
 * Shows a full-screen loading state, with a tinted logo centred inside a spinning circular
 * indicator on the theme background. The caller's modifier is applied before fillMaxSize and
 * background, and a preview renders the screen with its defaults.
 */
package de.dradefen.audiothek.radio.migration.stories.presentation.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import de.dradefen.audiothek.radio.migration.stories.R
import de.dradefen.audiothek.radio.migration.stories.presentation.ui.theme.StoryTheme

@Composable
internal fun LoadingScreen(modifier: Modifier = Modifier) {
    // Box stacks its children in order, so the indicator is drawn over the logo, and both are
    // centred.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(color = StoryTheme.colors.background),
        contentAlignment = Alignment.Center,
    ) {
        // ContentScale.None keeps the drawable at its own size instead of scaling it to the
        // spinnerIcon box.
        Image(
            painter = painterResource(R.drawable.ic_ard_logo),
            contentDescription = null,
            modifier = Modifier.size(StoryTheme.dimensions.size.spinnerIcon),
            contentScale = ContentScale.None,
            colorFilter = ColorFilter.tint(color = StoryTheme.colors.loadingSpinner),
        )

        // No progress value is passed, so the indicator spins without end. The layer alpha of 0.75
        // also dims the track, so its 0.5 alpha shows at about 0.375.
        CircularProgressIndicator(
            modifier = Modifier
                .size(StoryTheme.dimensions.size.loadingSpinner)
                .alpha(0.75f),
            color = StoryTheme.colors.loadingSpinner,
            strokeWidth = StoryTheme.dimensions.space.space100,
            trackColor = StoryTheme.colors.loadingSpinner.copy(alpha = 0.5f),
        )
    }
}

@Composable
@Preview
internal fun PreviewLoadingSpinner() {
    LoadingScreen()
}
