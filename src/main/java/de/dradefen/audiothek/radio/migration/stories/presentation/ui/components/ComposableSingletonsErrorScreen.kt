package de.dradefen.audiothek.radio.migration.stories.presentation.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import de.dradefen.audiothek.radio.migration.stories.R
import de.dradefen.audiothek.radio.migration.stories.presentation.ui.theme.StoryTheme

/**
 * Top-level value, so one lambda instance serves every use; the RowScope receiver matches a
 * button's content slot.
 */
internal val lambda1: @Composable RowScope.() -> Unit = @Composable {
    Text(
        text = stringResource(R.string.error_button_text),
        color = StoryTheme.colors.primary)
}
