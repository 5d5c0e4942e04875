/*
 * Hosts the story screens. openUrl starts the activity with a stories URL as an intent extra.
 * onCreate then sets up the player cache and gets a StoryViewModel, which loads either the stories
 * at that URL or its initial set. Finally it renders StoryNavigation inside StoryTheme.
 */
package de.dradefen.audiothek.radio.migration.stories.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import de.dradefen.audiothek.radio.migration.stories.domain.player.ExoPlayerCache
import de.dradefen.audiothek.radio.migration.stories.presentation.StoryViewModel
import de.dradefen.audiothek.radio.migration.stories.presentation.ui.StoryNavigation
import de.dradefen.audiothek.radio.migration.stories.presentation.ui.theme.StoryTheme

class StoryActivity : ComponentActivity() {
    companion object {
        /**
         * openUrl writes the extra under this key and onCreate reads it back, so both must use the
         * same constant.
         */
        const val EXTRA_STORIES_URL = "de.dradefen.audiothek"
        fun openUrl(context: Context, storiesUrl: String) {
            val intent = Intent(context, StoryActivity::class.java).apply {
                putExtra(EXTRA_STORIES_URL, storiesUrl)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ExoPlayerCache.initCache(this)
        // The provider is scoped to this activity, so a recreated activity gets the same view
        // model back and issues its load call again.
        val viewModel = ViewModelProvider(this)[StoryViewModel::class.java]

        val storiesUrl = intent.getStringExtra(EXTRA_STORIES_URL)

        // A missing or blank extra falls back to the initial stories rather than a fetch.
        if (!storiesUrl.isNullOrBlank()) {
            viewModel.getStories(storiesUrl)
        } else {
            viewModel.loadInitialStories()
        }

        enableEdgeToEdge()
        setContent {
            StoryTheme {
                StoryNavigation(viewModel)
            }
        }
    }
}
