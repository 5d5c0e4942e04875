/*
 * Exercises the stories feature under Robolectric with an empty Compose rule, which attaches to
 * the Compose content of whatever activity a test builds. Each test starts a ReplacementServer on
 * a free port that serves the stories JSON and the files it points to. setUp rebinds the
 * AppStories singleton to this test's application, and tearDown clears the ExoPlayer cache and
 * stops the server. The tests cover the drawer path from MainActivity and the choice among Config
 * entries by SDK level and installed target app. They also cover tap navigation, a held story
 * across a trip to the background, the image fallback and the error screen.
 */
package de.midarel.ipv

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.ListView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import de.dradefen.audiothek.radio.migration.stories.R as StoriesR
import de.dradefen.audiothek.radio.migration.stories.app.StoryActivity
import de.dradefen.audiothek.radio.migration.stories.data.model.Config
import de.dradefen.audiothek.radio.migration.stories.data.model.Screen
import de.dradefen.audiothek.radio.migration.stories.data.model.toStoryList
import de.dradefen.audiothek.radio.migration.stories.data.provider.AppStories
import de.dradefen.audiothek.radio.migration.stories.domain.player.ExoPlayerCache
import de.midarel.ipv.activities.MainActivity
import de.midarel.ipv.beans.MenuEntry
import de.midarel.ipv.xml.WdrConfigXmlParser
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.ReplacementServer

/** The stories job: the drawer entry of a station with offboarding stories opens the stories pager. */
@RunWith(RobolectricTestRunner::class)
class StoriesTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var server: ReplacementServer
    private val app get() = RuntimeEnvironment.getApplication() as Verbreitungsapp

    @Before
    fun setUp() {
        // Port 0 takes any free port, so URLs are always built from server.baseUrl().
        server = ReplacementServer.start(0)
        // the singleton outlives Robolectric's application from one test to the next: bind a new one to this one
        AppStories::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // get(app) now builds a new instance around this test's application.
        AppStories.get(app)
    }

    @After
    fun tearDown() {
        ExoPlayerCache.clearCache()
        server.stop()
    }

    /**
     * Builds StoryActivity with the stories URL extra and runs it through to resume. It returns
     * the controller so that tests can drive the lifecycle later.
     */
    private fun openUrl(url: String) = Robolectric.buildActivity(StoryActivity::class.java,
        Intent(app, StoryActivity::class.java).putExtra(StoryActivity.EXTRA_STORIES_URL, url)).setup()

    /**
     * Each poll first calls AppDriver.settle(0) and then looks for a matching node. The wait fails
     * after 10000 ms.
     */
    private fun waitFor(matcher: SemanticsMatcher) = compose.waitUntil(10000) {
        AppDriver.settle(0)
        compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    }

    /** A short tap at the given fraction of the screen's width. */
    private fun tapAt(xFraction: Float) = compose.onRoot().performTouchInput { click(Offset(width * xFraction, height / 2f)) }

    @Test
    fun theMenuEntryOfWdr2OpensTheServedStories() {
        // The config is loaded before MainActivity is built, so the drawer lists the stations it
        // serves.
        app.configLoaded("config", WdrConfigXmlParser("UTF-8").parse(URL(server.baseUrl() + "config.xml").openStream()))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // showMenu(null) fills the drawer list whose rows are searched below.
        main.showMenu(null)
        val list = main.findViewById<ListView>(R.id.left_drawer)!!
        // Items are cast to a nullable MenuEntry, so rows that are not entries never match. first
        // throws if no row reads "WDR 2".
        val wdr2 = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuEntry?)?.displayText == "WDR 2" }
        // The click goes to the row view the adapter builds, so that row's own listener must start
        // the next activity.
        list.adapter.getView(wdr2, null, list).performClick()

        val next = shadowOf(app).nextStartedActivity
        assertEquals(StoryActivity::class.java.name, next.component!!.className)
        // StoryActivity is built from the drawer's own intent, so it loads whatever URL that entry
        // set.
        Robolectric.buildActivity(StoryActivity::class.java, next).setup()
        waitFor(hasText("Alles an einem Ort"))
        compose.onNodeWithText("Live-Radio, Podcasts und Nachrichten").assertExists()
        // One fetch of stories.json: opening the stories did not load them twice.
        assertEquals(1, server.requests("/stories/stories.json").size)
    }

    @Test
    fun theFirstConfigThatFitsTheAndroidVersionAndTheTargetAppStateWins() {
        // Each config has a screen without id first. toStoryList drops that screen, so the
        // remaining id names the config that won.
        fun config(id: String, min: String? = null, max: String? = null, state: String? = null) =
            Config(min, max, state, screens = listOf(Screen(), Screen(id = id)))
        // Order decides the winner: the first config that fits is used, so later ones that also
        // fit are ignored.
        val configs = listOf(
            config("newer", min = "36"), config("older", max = "34"),
            config("installed", state = "INSTALLED"), config("old", state = "old_version"),
            config("any", min = "35", max = "35"))
        fun storyIds() = configs.toStoryList(app)!!.map { it.id }
        fun installTargetApp(version: String) = shadowOf(app.packageManager).installPackage(
            PackageInfo().apply { packageName = "de.dradefen.audiothek"; versionName = version })

        // At SDK 35, "newer" needs at least 36 and "older" allows at most 34. Both state configs
        // need the target app, so only "any", with 35 to 35, fits.
        assertEquals("SDK 35, no target app; a screen without id is left out", listOf("any"), storyIds())
        installTargetApp("3.9.9")
        // With 3.9.9 installed, "old" fits and comes before "any", while "installed" does not fit.
        assertEquals(listOf("old"), storyIds())
        installTargetApp("4.0.0")
        // With 4.0.0, "installed" fits and comes first, so the switch between the two states lies
        // above 3.9.9 and at or below 4.0.0.
        assertEquals(listOf("installed"), storyIds())
    }

    @Test
    fun tapsOnTheRightHalfGoForwardOnTheLeftHalfBackAndTheButtonOpensItsLink() {
        // Opens the stories directly by URL, with no main screen in between.
        openUrl(server.baseUrl() + "stories/stories.json")
        waitFor(hasText("Alles an einem Ort"))
        // 0.75 of the width is on the right half. It moves from "Alles an einem Ort" to "Kurz
        // erklärt" and then to "Jetzt umsteigen".
        tapAt(0.75f)
        waitFor(hasText("Kurz erklärt"))
        compose.onNodeWithText("Alles an einem Ort").assertDoesNotExist()
        tapAt(0.75f)
        waitFor(hasText("Jetzt umsteigen"))

        // The button's link opens as an ACTION_VIEW intent on the server's store page.
        compose.onNodeWithText("App laden").performClick()
        val link = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(server.baseUrl() + "html/store.html", link.dataString)

        // 0.25 of the width is on the left half, and each tap steps back one story.
        tapAt(0.25f)
        waitFor(hasText("Kurz erklärt"))
        tapAt(0.25f)
        waitFor(hasText("Alles an einem Ort"))
    }

    /** Lets ms pass on the wall clock, the compose clock and the main looper together, as on a device. */
    private fun runFor(ms: Long) {
        // Steps run in 50 ms slices until the wall time is up, so 300 ms gives about six steps, or
        // fewer if the sleeps overrun.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50)
            compose.mainClock.advanceTimeBy(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    @Test
    fun aHeldStoryStaysPausedInTheBackgroundAndItsRestTakesTheRestOfItsTime() {
        val stories = openUrl(server.baseUrl() + "stories/stories.json")
        waitFor(hasText("Alles an einem Ort"))
        // The first story runs 2500 ms, then a finger goes down at the center and stays down.
        runFor(2500)
        compose.onRoot().performTouchInput { down(center) }
        runFor(300)
        // A full trip to the background and back while the finger is still down.
        stories.pause().stop().restart().start().resume()
        // By now 6300 ms have passed in all, beyond the 5000 ms the check below takes as the
        // story's length. The first story must still show, so it was paused throughout.
        runFor(3500)
        compose.onNodeWithText("Alles an einem Ort").assertExists()

        // Reads the current value of the first progress bar, which is the shown story's progress
        // as a fraction.
        fun shown() = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
            .fetchSemanticsNodes()[0].config[SemanticsProperties.ProgressBarRangeInfo].current
        val before = shown()
        // Advancing the event time by 1000 ms before up() makes this a long press, not a tap, so
        // releasing resumes rather than navigates.
        compose.onRoot().performTouchInput { advanceEventTime(1000); up() }
        val released = System.currentTimeMillis()
        runFor(1500)
        // The gain in fraction times 5000 gives the milliseconds the story ran. For example, a
        // gain of 0.3 means 1500 ms in about 1500 ms, which passes. A story that stayed paused
        // would show about 0 and fail.
        val ran = (shown() - before) * 5000
        val took = System.currentTimeMillis() - released
        assertTrue("the rest runs at the story's pace: $ran ms of it in $took ms", ran > took - 400)
    }

    @Test
    fun anImageThatFailsShowsItsFallback() {
        openUrl(server.baseUrl() + "stories/broken-image.json")
        waitFor(hasText("Bild fehlt"))
        // The fallback's content description appears once the image has failed.
        waitFor(hasContentDescription(app.getString(StoriesR.string.fallback_description)))
        compose.onNodeWithContentDescription("Fehlendes Bild").assertDoesNotExist()
        // The missing image is requested exactly once.
        assertEquals(1, server.requests("/stories/missing.png").size)
    }

    @Test
    fun anEmptyOrUnreachableUrlShowsTheErrorScreen() {
        // An empty URL and port 1 on the loopback address must both end on the error screen, and
        // its button finishes the activity.
        for (url in listOf("", "http://127.0.0.1:1/stories.json")) {
            val stories = openUrl(url)
            waitFor(hasText(app.getString(StoriesR.string.error_title)))
            compose.onNodeWithText(app.getString(StoriesR.string.error_button_text)).performClick()
            assertTrue(url, stories.get().isFinishing)
            // Each activity is torn down before the next URL, so the next wait only finds the new
            // error screen.
            stories.pause().stop().destroy()
        }
    }
}
