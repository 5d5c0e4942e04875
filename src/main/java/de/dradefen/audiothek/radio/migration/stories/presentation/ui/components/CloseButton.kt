/*
 * Draws a white close icon, enlarged by half, inside an icon button that passes taps to the
 * caller's onClose, with a preview using a no-op callback.
 */
package de.dradefen.audiothek.radio.migration.stories.presentation.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview

@Composable
internal fun CloseButton(modifier: Modifier = Modifier, onClose: () -> Unit) {
    IconButton(
        onClick = onClose,
        modifier = modifier,
    ) {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Close",
            modifier = Modifier.scale(1.5f),
            tint = Color.White,
        )
    }
}

@Preview
@Composable
fun PreviewCloseButton() {
    CloseButton(
        onClose = {},
    )
}
