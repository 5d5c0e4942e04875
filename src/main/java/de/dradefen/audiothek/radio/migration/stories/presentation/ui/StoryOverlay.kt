/*
 * Draws the text and the optional link button over a single story page. The text is always drawn.
 * The button appears only when the story has a link and the overlay is visible. Its labels, icon
 * and content description fall back to app resources when the story leaves them unset. The
 * button's higher zIndex puts it above the text, its bounds are passed up through setButtonBounds,
 * and a tap hands the story's link to getAppIntent.
 */
package de.dradefen.audiothek.radio.migration.stories.presentation.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import coil.compose.rememberAsyncImagePainter
import de.dradefen.audiothek.radio.migration.stories.R
import de.dradefen.audiothek.radio.migration.stories.data.model.Story
import de.dradefen.audiothek.radio.migration.stories.domain.StoryMediaState
import de.dradefen.audiothek.radio.migration.stories.presentation.ui.components.ActionButton
import de.dradefen.audiothek.radio.migration.stories.presentation.ui.components.StyledText

@Composable
internal fun StoryOverlay(
    modifier: Modifier = Modifier,
    story: Story,
    isVisible: Boolean,
    isLastPage: Boolean,
    storyState: StoryMediaState?,
    setButtonBounds: (Rect) -> Unit,
    animationModifier: Modifier = Modifier
) {
    val context = LocalContext.current
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        if (story.hasLink && isVisible) {
            val buttonTeaserText =
                story.buttonTeaserText ?: stringResource(R.string.playstore_button_teaser_default)
            val buttonText =
                story.buttonText ?: stringResource(R.string.playstore_button_text_default)
            // The icon falls back on an empty URL as well as a null one, while the text fields
            // below fall back only on null, so an empty buttonText stays empty.
            val buttonIconPainter = if (!story.buttonIconUrl.isNullOrEmpty()) {
                rememberAsyncImagePainter(model = story.buttonIconUrl)
            } else {
                rememberAsyncImagePainter(model = R.drawable.ic_google_play_store)
            }
            val buttonContentDescription = story.buttonContentDescription
                ?: stringResource(id = R.string.play_store_icon)

            ActionButton(
                teaserText = buttonTeaserText,
                buttonText = buttonText,
                buttonIcon = buttonIconPainter,
                iconContentDescription = buttonContentDescription,
                isLastPage = isLastPage,
                storyState = storyState,
                setButtonBounds = remember(setButtonBounds) { { rect: Rect -> setButtonBounds(rect) } },
                onClick = {
                    getAppIntent(context, story.buttonLink)
                },
                modifier = Modifier.zIndex(20f)
            )
        }
        // This is drawn whether or not isVisible is set, and animationModifier is applied here
        // only, not to the button.
        StyledText(
            modifier = animationModifier.zIndex(15f),
            headText = story.headText,
            headTextColor = story.headTextColor,
            headTextBackgroundColor = story.headTextBackgroundColor,
            subText = story.subText,
            subTextColor = story.subTextColor,
            subTextBackgroundColor = story.subTextBackgroundColor,
            textAlignment = story.textAlignment
        )
    }
}

fun getAppIntent(context: Context, targetLink: String?) {
    try {
        // A null link yields a null Uri, so the intent is sent with no data.
        val uri = targetLink?.let { Uri.parse(it) }
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            // This flag lets startActivity work when the context is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // Any failure, such as no app being able to handle the Uri, is caught and only logged, so
        // the tap silently does nothing.
        context.startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("StoryOverlay", "Error on getAppIntent: ${e.message}", e)
    }
}
