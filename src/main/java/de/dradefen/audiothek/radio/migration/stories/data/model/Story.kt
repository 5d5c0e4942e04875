/*
 * Holds one story's display data as an immutable value: texts and their colors, an optional button
 * link, video details and a Compose alignment.
 */
package de.dradefen.audiothek.radio.migration.stories.data.model

import androidx.compose.ui.Alignment

/**
 * Only id is required; every other field defaults to null, false or zero, so callers name just the
 * fields a story uses.
 */
data class Story(
    val id: String,
    val headText: String? = null,
    val headTextColor: String? = null,
    val headTextBackgroundColor: String? = null,
    val subText: String? = null,
    val subTextColor: String? = null,
    val subTextBackgroundColor: String? = null,
    val hasLink: Boolean = false,
    val buttonText: String? = null,
    val buttonTeaserText: String? = null,
    val buttonContentDescription: String? = null,
    val buttonIconUrl: String? = null,
    val buttonLink: String? = null,
    val isVideo: Boolean = false,
    val duration: Long = 0,
    val contentDescription: String? = null,
    val textAlignment: Alignment? = null,
    val url: String? = null
)
