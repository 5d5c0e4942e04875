package de.dradefen.audiothek.radio.migration.stories.data.model

/**
 * id is the only required field: toStoryList skips a screen without it. videoUrl is used only when
 * it ends in ".mp4"; otherwise imageUrl is shown.
 */
data class Screen(
    val id: String? = null,
    val buttonContentDescription: String? = null,
    val buttonIconUrl: String? = null,
    val buttonLink: String? = null,
    val buttonTeaserText: String? = null,
    val buttonText: String? = null,
    val contentDescription: String? = null,
    val headText: String? = null,
    val headTextColor: String? = null,
    val headTextBackgroundColor: String? = null,
    val subText: String? = null,
    val subTextColor: String? = null,
    val subTextBackgroundColor: String? = null,
    val textAlignment: String? = null,
    val videoUrl: String? = null,
    val imageUrl: String? = null,
)
