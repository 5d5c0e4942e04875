/*
 * Renders a call-to-action button at the bottom of a full-screen box. Once the last story page's
 * media has ended, the button glides to the vertical centre while a gradient fades in behind it. A
 * LaunchedEffect turns isLastPage and storyState into one remembered flag. Two animations read
 * that flag, one driving the Box's bias alignment and one driving the end colour of its background
 * brush. The button reports its on-screen rectangle through setButtonBounds, and a preview shows
 * the play store variant in light and dark themes.
 */
package de.dradefen.audiothek.radio.migration.stories.presentation.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.EaseIn
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.toSize
import de.dradefen.audiothek.radio.migration.stories.R
import de.dradefen.audiothek.radio.migration.stories.domain.StoryMediaState
import de.dradefen.audiothek.radio.migration.stories.presentation.ui.theme.StoryTheme
import kotlinx.coroutines.delay

/**
 * A null teaserText leaves out the teaser line entirely. setButtonBounds receives the button's
 * rectangle in root pixel coordinates, and onClick is passed straight to the Material Button.
 */
@Composable
fun ActionButton(
    teaserText: String?,
    buttonText: String,
    buttonIcon: Painter,
    iconContentDescription: String,
    isLastPage: Boolean,
    storyState: StoryMediaState?,
    setButtonBounds: (bounds: Rect) -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {

    // The flag is remembered so it survives recomposition. It starts false, so the button first
    // appears at the bottom with a transparent background, and both animations below take their
    // targets from it.
    val isReadyForAnimation = remember {
        mutableStateOf(false)
    }

    // Brush.verticalGradient works in pixels, so the screen height is converted from dp. For
    // example, 800 dp at density 2.75 gives 2200 px, with any fraction dropped by toInt.
    val density = LocalDensity.current.density
    val screenHeightInDp = LocalConfiguration.current.screenHeightDp
    val screenHeightInPx = (screenHeightInDp * density).toInt()

    // In BiasAlignment, a vertical bias of 1f places content at the bottom edge and 0f at the
    // centre. When the flag flips, the content slides from bottom to middle over 1000 ms, and it
    // slides back when the flag is reset.
    val verticalBias by animateFloatAsState(
        targetValue = if (isReadyForAnimation.value) 0f else 1f,
        animationSpec = tween(
            durationMillis = 1000,
            easing = EaseOut,
        ),
        label = "Alignment Vertical Bias Animation",
    )

    // The gradient's lower colour animates from transparent to the theme gradient colour. EaseIn
    // starts slowly, so most of the fade happens late in the 1000 ms.
    val backgroundGradientColor by animateColorAsState(
        targetValue = if (isReadyForAnimation.value) StoryTheme.colors.gradientColor else Color.Transparent,
        animationSpec = tween(
            durationMillis = 1000,
            easing = EaseIn,
        ),
        label = "Background Gradient Animation",
    )

    // Move the button to the center shortly after the last page has finished
    LaunchedEffect(key1 = isLastPage, key2 = storyState) {
        // The effect restarts whenever either key changes, which cancels a pending delay. If the
        // state leaves Ended within 500 ms, the flag stays false.
        if (isLastPage && storyState == StoryMediaState.Ended) {
            delay(500)
            isReadyForAnimation.value = true
        } else {
            // Every other combination, including a null storyState, resets the flag, so the button
            // animates back down and the gradient fades out.
            isReadyForAnimation.value = false
        }
    }

    // The gradient runs from 0 to the full screen height rather than the Box's own height. In a
    // shorter Box, the drawn part stops before reaching the full gradient colour.
    Box(
        modifier = modifier.fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(Color.Transparent, backgroundGradientColor),
                    startY = 0f,
                    endY = screenHeightInPx.toFloat()
                )
            ),
        contentAlignment = BiasAlignment(
            horizontalBias = 0f,
            verticalBias = verticalBias
        )
    ) {
        // The bottom padding keeps the column off the bottom edge while the bias is 1f.
        Column(
            modifier = Modifier.padding(bottom = StoryTheme.dimensions.space.space500),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (teaserText != null) {
                Text(
                    modifier = Modifier.padding(
                        start = StoryTheme.dimensions.space.space900,
                        end = StoryTheme.dimensions.space.space900,
                    ),
                    text = teaserText,
                    color = Color.White,
                    style = StoryTheme.typography.p
                )
            }
            Button(
                modifier = Modifier
                    .padding(all = StoryTheme.dimensions.space.space400)
                    .shadow(
                        elevation = StoryTheme.dimensions.space.space200,
                        shape = RoundedCornerShape(StoryTheme.dimensions.size.cornerRadius)
                    ).onGloballyPositioned {
                        // The modifier sits after padding and shadow, so the reported rectangle
                        // excludes the outer space400 padding. It is reported again as the
                        // position changes, including during the slide animation. For example, a
                        // position of (40, 1500) with size 300 x 120 gives Rect(40, 1500, 340,
                        // 1620).
                        val position = it.positionInRoot()
                        val size = it.size.toSize()
                        setButtonBounds(
                            Rect(
                                left = position.x,
                                top = position.y,
                                right = position.x + size.width,
                                bottom = position.y + size.height,
                            )
                        )
                    },
                onClick = onClick,
                shape = RoundedCornerShape(StoryTheme.dimensions.size.cornerRadius),
                colors = ButtonDefaults.buttonColors(
                    containerColor = StoryTheme.colors.button,
                ),
            ) {
                Row(
                    modifier = Modifier.padding(vertical = StoryTheme.dimensions.space.space200),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon is drawn at the theme's fixed icon size. The following Spacer
                    // separates it from the label.
                    Image(
                        painter = buttonIcon,
                        contentDescription = iconContentDescription,
                        modifier = Modifier.size(StoryTheme.dimensions.size.iconSize),
                    )
                    Spacer(modifier = Modifier.width(StoryTheme.dimensions.space.space400))
                    Text(
                        text = buttonText,
                        color = StoryTheme.colors.onButton,
                        style = StoryTheme.typography.button,
                    )
                }
            }
        }
    }
}

/**
 * The preview uses the ended last-page state, so it shows the button in its centred,
 * gradient-backed position.
 */
@PreviewLightDark
@Composable
fun PreviewActionableButton_PlayStore() {
    ActionButton(
        teaserText = stringResource(R.string.playstore_button_teaser_default),
        buttonText = stringResource(R.string.playstore_button_text_default),
        buttonIcon = painterResource(R.drawable.ic_google_play_store),
        iconContentDescription = stringResource(R.string.play_store_icon),
        isLastPage = true,
        storyState = StoryMediaState.Ended,
        setButtonBounds = {},
        onClick = {},
    )
}
