/*
 * Drives the main screen's TV tile through to TvActivity against a ReplacementServer on a free
 * port. It checks playback of the served stream, the guide text of the station, and the case with
 * no TV stations. Each test first stores a served config, sometimes edited, through configLoaded.
 * clickTvTile then builds MainActivity, clicks the tile and returns the start intent, or null when
 * nothing started.
 */
package de.midarel.ipv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import de.midarel.ipv.activities.MainActivity;
import de.midarel.ipv.activities.TvActivity;
import de.midarel.ipv.beans.WdrConfig;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/** The TV job: from the main screen's TV tile to the playing TV screen. */
@RunWith(RobolectricTestRunner.class)
public class TvTest {

    private ReplacementServer server;
    private Verbreitungsapp app;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start(0);
        app = (Verbreitungsapp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent clickTvTile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> tiles = new ArrayList<>();
        // Views are matched by content description, not visible text, and the first match is
        // clicked, so the tile must carry the tb_main_fernsehen string as its description.
        main.getWindow().getDecorView().findViewsWithText(tiles, main.getString(R.string.tb_main_fernsehen), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        tiles.get(0).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theTvTileOpensTheTvScreenPlayingTheServedStream() throws Exception {
        // The config must be loaded before the main screen is built, so the tile acts on the
        // served stations.
        app.configLoaded("config", AppDriver.servedConfig(server));

        Intent intent = clickTvTile();
        assertEquals(TvActivity.class.getName(), intent.getComponent().getClassName());
        Activity tv = Robolectric.buildActivity(TvActivity.class, intent).setup().get();
        Player player = ((PlayerView) tv.findViewById(R.id.player_view)).getPlayer();

        // The player's item is the playlist URL on the server, built from its base URL for any
        // port.
        assertEquals(server.baseUrl() + "media/tv/index.m3u8", player.getCurrentMediaItem().localConfiguration.uri.toString());
        // Segment requests show that playback got past the playlist to the media itself.
        assertTrue("the stream is read", AppDriver.waitFor(() -> !server.requests("/media/tv/segment").isEmpty(), 10000));
        // STATE_ENDED is accepted as well, since a short served stream can already be over when
        // polled.
        assertTrue(AppDriver.waitFor(() -> player.getPlaybackState() == Player.STATE_READY
                || player.getPlaybackState() == Player.STATE_ENDED, 10000));
        assertNull(player.getPlayerError());
        // The loading indicator is gone once the player is ready.
        assertEquals(View.GONE, tv.findViewById(R.id.pb_loading).getVisibility());

        View pausePlay = tv.findViewById(R.id.ib_pause_play);
        // Each click toggles play-when-ready, first off and then back on.
        pausePlay.performClick();
        assertFalse(player.getPlayWhenReady());
        pausePlay.performClick();
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void theTvScreenShowsTheGuideOfItsStation() throws Exception {
        WdrConfig config = AppDriver.servedConfig(server);
        // The first TV station is pointed at the wdr5 radio API id, so its guide lines start with
        // "WDR 5 ".
        config.getTv().get(0).setId("fernsehen");
        config.getTv().get(0).setRadioApiId("wdr5");
        app.configLoaded("config", config);

        Activity tv = Robolectric.buildActivity(TvActivity.class, clickTvTile()).setup().get();
        // The guide view can be missing until the guide arrives, so it is checked for null before
        // the cast.
        assertTrue("the guide arrives after the screen opened", AppDriver.waitFor(() -> tv.findViewById(R.id.epgNowText) != null
                && ((TextView) tv.findViewById(R.id.epgNowText)).getText().toString().startsWith("WDR 5 "), 10000));
    }

    @Test
    public void withoutTvStationsTheTileOpensNothing() throws Exception {
        WdrConfig config = AppDriver.servedConfig(server);
        // With an empty TV list, the tile starts no activity and clickTvTile returns null.
        config.getTv().clear();
        app.configLoaded("config", config);

        assertNull(clickTvTile());
    }
}
