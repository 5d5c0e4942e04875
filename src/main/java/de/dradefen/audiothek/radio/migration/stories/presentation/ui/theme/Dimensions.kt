/*
 * Groups the spacing scale and the default component sizes under one object for the theme.
 */
package de.dradefen.audiothek.radio.migration.stories.presentation.ui.theme

object Dimensions {
    val space = SpaceDefinitions
    val size = Sizes()
}
