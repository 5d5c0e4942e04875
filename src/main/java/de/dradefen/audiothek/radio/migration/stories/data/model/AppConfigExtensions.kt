/*
 * Chooses the first Config whose SDK range and optional required target-app install state fit the
 * device, then maps that config's screens to Story objects. Screens without an id are dropped.
 */
package de.dradefen.audiothek.radio.migration.stories.data.model

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.compose.ui.Alignment
import de.dradefen.audiothek.radio.migration.discovery.vchecker.TargetAppInstallState
import de.dradefen.audiothek.radio.migration.discovery.vchecker.TargetAppVersionChecker
import de.dradefen.audiothek.radio.migration.stories.domain.Debug
import de.dradefen.audiothek.radio.migration.stories.domain.StoryInteractionHandler

fun List<Config>.toStoryList(context: Context): List<Story>? {
    val currentSdkVersion = Build.VERSION.SDK_INT
    val targetAppVersionChecker = TargetAppVersionChecker(context)
    // The install state is read once before the search, so every config is compared against the
    // same state.
    val currentTargetAppState = targetAppVersionChecker.getTargetAppUpdateState()
    val matchingConfig = this.firstOrNull { config ->
        val minVersion = config.supportedMinVersion?.toIntOrNull() ?: 0
        val maxVersion = config.supportedMaxVersion?.toIntOrNull() ?: Int.MAX_VALUE
        // The range is inclusive: min "26" and max "33" match SDK 26 through 33. If min is greater
        // than max, the range is empty and the config never matches.
        val isVersionSupported = currentSdkVersion in minVersion..maxVersion

        val showOnStateValue = config.showOnTargetAppUpdateState
        val isStateMatching = if (showOnStateValue.isNullOrBlank()) {
            // If no specific state is required in the config, the rule matches any state.
            true
        } else {
            // If a state is required, it must match the current state.
            val requiredState = TargetAppInstallState.fromString(showOnStateValue)
            requiredState == currentTargetAppState
        }

        if (Debug.IS_DEBUG) {
            Log.d("AppConfigExtension", "Checking config: min=${config.supportedMinVersion}, max=${config.supportedMaxVersion}, state=${config.showOnTargetAppUpdateState}, isSupported=$isVersionSupported, stateMatches=$isStateMatching")
        }

        // List order is priority: the first config passing both checks wins, and later ones are
        // ignored.
        isVersionSupported && isStateMatching
    }

    // Null when no config matches or the match has no screens. The result is an empty list if
    // every screen lacks an id.
    return matchingConfig?.screens?.mapNotNull { screen ->
        val id = screen.id ?: return@mapNotNull null
        // The suffix check is case-sensitive, so a ".MP4" URL is not treated as video and imageUrl
        // is used instead.
        val isVideo = screen.videoUrl?.endsWith(".mp4") == true
        val finalMediaUrl = if (isVideo) {
            screen.videoUrl
        } else {
            // When neither a usable video nor an image is given, the story url is an empty string.
            screen.imageUrl ?: ""
        }

        // A null, empty or whitespace-only link leaves hasLink false.
        val buttonEnabled = !screen.buttonLink.isNullOrBlank()

        // Matching is exact and case-sensitive: null, "center" or any unknown value falls back to
        // TopCenter.
        val finalTextAlignment = when (screen.textAlignment) {
            "CENTER" -> Alignment.Center
            "BOTTOM" -> Alignment.BottomCenter
            else -> Alignment.TopCenter
        }

        Story(
            id = id,
            headText = screen.headText,
            headTextColor = screen.headTextColor,
            headTextBackgroundColor = screen.headTextBackgroundColor,
            subText = screen.subText,
            subTextColor = screen.subTextColor,
            subTextBackgroundColor = screen.subTextBackgroundColor,
            hasLink = buttonEnabled,
            buttonText = screen.buttonText,
            buttonTeaserText = screen.buttonTeaserText,
            buttonContentDescription = screen.buttonContentDescription,
            buttonIconUrl = screen.buttonIconUrl,
            buttonLink = screen.buttonLink,
            isVideo = isVideo,
            duration = if (isVideo) 0L else StoryInteractionHandler.DEFAULT_DURATION,
            contentDescription = screen.contentDescription,
            textAlignment = finalTextAlignment,
            url = finalMediaUrl
        )
    }
}
