/*
 * Shows a full-screen error state on the theme's primary colour: a warning icon, a title and an
 * explanatory text, with a close button below them. The outer Box stacks two children, the text
 * Column and a smaller Box holding the button, and centres both. The only way out is the caller's
 * close callback. All colours, sizes, spacing and text styles come from StoryTheme, and all
 * strings come from resources.
 */
package de.dradefen.audiothek.radio.migration.stories.presentation.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import de.dradefen.audiothek.radio.migration.stories.R
import de.dradefen.audiothek.radio.migration.stories.presentation.ui.theme.StoryTheme

/**
 * With the default no-op callback the button renders but does nothing, which is how the preview
 * uses it.
 */
@Composable
fun ErrorScreen(
    modifier: Modifier = Modifier,
    onCloseButtonClick: () -> Unit = {}
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(StoryTheme.colors.primary),
        contentAlignment = Alignment.Center
    ) {
        // The Column is not given a size, so it wraps its content and the outer Box centres it on
        // screen.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                imageVector = Icons.Filled.Warning,
                contentDescription = stringResource(id = R.string.error_icon_content_description),
                modifier = Modifier
                    .size(StoryTheme.dimensions.size.errorIcon),
                tint = StoryTheme.colors.onPrimary
            )

            Spacer(modifier = Modifier.height(StoryTheme.dimensions.space.space400))

            Text(
                text = stringResource(id = R.string.error_title),
                modifier = Modifier.fillMaxWidth(),
                color = StoryTheme.colors.onPrimary,
                style = StoryTheme.typography.h1,
                textAlign = TextAlign.Center
            )

            // Unlike the title, this text sets no colour or alignment, so both come from the
            // theme's error style.
            Text(
                text = stringResource(R.string.error_screen_text),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = StoryTheme.dimensions.space.space400),
                style = StoryTheme.typography.error
            )
        }

        // At half the parent's width and height, centred, this Box spans from 25% to 75% of the
        // height. BottomCenter therefore places the button near the 75% line, below the centred
        // text.
        Box(
            modifier = Modifier.fillMaxSize(.5f),
            contentAlignment = Alignment.BottomCenter
        ) {
            // The colours are swapped from the screen: onPrimary fill with primary text.
            Button(
                onClick = { onCloseButtonClick() },
                modifier = Modifier.padding(vertical = StoryTheme.dimensions.space.space400),
                colors = ButtonDefaults.buttonColors(containerColor = StoryTheme.colors.onPrimary),
                content = {
                    Text(
                        text = stringResource(R.string.error_button_text),
                        color = StoryTheme.colors.primary)
                }
            )
        }
    }
}

/**
 * Renders the screen in the IDE preview with the default callback.
 */
@Preview
@Composable
fun PreviewErrorScreen() {
    ErrorScreen()
}
