/*
 * Drives MainActivity with configs derived from the stub server. Tiles and drawer rows are tapped,
 * and the activity intent each tap starts is read back from the shadow application. Installing
 * fake packages, with or without a launcher filter, decides whether a tile offboards, launches the
 * installed app or opens a URL. Config changes go through configLoaded on the app, so the already
 * open screen uses them on its next tap. Tracking is checked by counting server requests under
 * /tracking/.
 */
package de.midarel.ipv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import de.dradefen.audiothek.radio.migration.stories.app.StoryActivity;
import de.midarel.ipv.activities.MainActivity;
import de.midarel.ipv.activities.OffboardingActivity;
import de.midarel.ipv.activities.OnlineActivity;
import de.midarel.ipv.activities.RadioActivity;
import de.midarel.ipv.activities.SettingsActivity;
import de.midarel.ipv.activities.TvActivity;
import de.midarel.ipv.activities.WellenViewActivity;
import de.midarel.ipv.beans.WdrConfig;

import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/** The main screen's tiles and the drawer menu, with the served config. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private ReplacementServer server;
    private Verbreitungsapp app;

    @Before
    public void setUp() throws Exception {
        // A fresh server on a free port for each test, stopped in tearDown.
        server = ReplacementServer.start(0);
        app = (Verbreitungsapp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits until the server got a tracking hit for the page (the served prefix is test_app). */
    static boolean tracked(ReplacementServer server, String page) {
        // Polls for up to 5000 ms, since the hit may reach the server after the tap returns.
        return AppDriver.waitFor(() -> hits(server, page) > 0, 5000);
    }

    static long hits(ReplacementServer server, String page) {
        // Each request uri is percent-decoded before matching. The trailing comma means that
        // "test_app_Mediathek," does not match a longer page name that merely begins with
        // "Mediathek".
        return server.requests("/tracking/").stream().filter(r -> URLDecoder.decode(r.uri(), StandardCharsets.UTF_8).contains("test_app_" + page + ",")).count();
    }

    private MainActivity mainScreen(WdrConfig cfg) {
        // The config is stored before the screen is built, so its tiles use it.
        app.configLoaded("config", cfg);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent next() {
        // Takes the next recorded activity start off the queue; null when the tap started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // URL intents carry no component, so they are described as action and data, for example
        // ACTION_VIEW followed by the served mediathek.html URL.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    /** Taps the tile whose content description is the string. */
    private Intent tap(Activity activity, int description) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Exactly one view may carry the description, so a tap cannot hit the wrong tile.
        assertEquals(1, found.size());
        found.get(0).performClick();
        return next();
    }

    /** An installed app; with a launcher entry getLaunchIntentForPackage finds it. */
    private void install(String pkg, boolean launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Without the launcher entry the package is installed but getLaunchIntentForPackage finds
        // nothing for it.
        if (launcher) {
            // The fake launch activity is named "<pkg>.Start", which is the target the tests
            // expect.
            ComponentName start = new ComponentName(pkg, pkg + ".Start");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(start);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(start, filter);
        }
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        MainActivity main = mainScreen(AppDriver.servedConfig(server));

        assertEquals(WellenViewActivity.class.getName(), target(tap(main, R.string.tb_main_radio)));
        assertEquals(TvActivity.class.getName(), target(tap(main, R.string.tb_main_fernsehen)));
        assertEquals(OnlineActivity.class.getName(), target(tap(main, R.string.tb_main_online)));
        // In the served config the mediathek tile goes to the offboarding screen with typ
        // "mediathek".
        Intent offboarding = tap(main, R.string.tb_main_mediathek);
        assertEquals(OffboardingActivity.class.getName(), target(offboarding));
        assertEquals("mediathek", offboarding.getStringExtra("typ"));
    }

    @Test
    public void theTvTileOffboardsWithoutTheAppOpensTheUrlWithItAndSkipsAnEmptyUrl() throws Exception {
        WdrConfig cfg = AppDriver.servedConfig(server);
        // With TV offboarding active and the app not installed, the tile shows the offboarding
        // screen with typ "fernsehen".
        cfg.setObFernsehenAktiv(true);
        MainActivity main = mainScreen(cfg);

        assertEquals("fernsehen", tap(main, R.string.tb_main_fernsehen).getStringExtra("typ"));

        // Installed without a launcher entry, the tile opens the configured TV URL instead and
        // sends a tracking hit.
        install("de.swr.avp.ard", false);
        assertEquals(Intent.ACTION_VIEW + " " + server.baseUrl() + "html/mediathek.html", target(tap(main, R.string.tb_main_fernsehen)));
        assertTrue(tracked(server, "fernsehen"));

        // With an empty URL the tile starts nothing.
        cfg.setMediathekUrlFernsehen("");
        app.configLoaded("config", cfg);
        assertNull(tap(main, R.string.tb_main_fernsehen));
    }

    @Test
    public void theMediathekAndOnlineTilesOpenTheInstalledAppOrTheConfiguredUrl() throws Exception {
        WdrConfig cfg = AppDriver.servedConfig(server);
        cfg.setObAktuellAktiv(true);
        MainActivity main = mainScreen(cfg);

        // Without the news app installed, the online tile offboards with typ "aktuell"; once it is
        // installed with a launcher entry, the tile launches it.
        assertEquals("aktuell", tap(main, R.string.tb_main_online).getStringExtra("typ"));
        install("de.WDR.NewsApp", true);
        assertEquals("de.WDR.NewsApp.Start", target(tap(main, R.string.tb_main_online)));
        install("de.swr.avp.ard", false);
        // Installed without a launcher entry, the mediathek tile starts nothing.
        assertNull("installed without a launcher entry", tap(main, R.string.tb_main_mediathek));
        install("de.swr.avp.ard", true);
        assertEquals("de.swr.avp.ard.Start", target(tap(main, R.string.tb_main_mediathek)));

        // With the offboarding and online view flags off, the tiles open the configured URLs.
        cfg.setObAktuellAktiv(false);
        cfg.setOnlineViewVerwenden(false);
        cfg.setObMediathekAktiv(false);
        app.configLoaded("config", cfg);
        assertEquals(Intent.ACTION_VIEW + " " + server.baseUrl() + "html/online/index.html", target(tap(main, R.string.tb_main_online)));
        assertEquals(Intent.ACTION_VIEW + " " + server.baseUrl() + "html/mediathek.html", target(tap(main, R.string.tb_main_mediathek)));
        cfg.setMediathekUrl("");
        cfg.setOnlineUrl("");
        app.configLoaded("config", cfg);
        // An empty mediathek URL starts nothing, while an empty online URL falls back to the
        // online screen.
        assertNull(tap(main, R.string.tb_main_mediathek));
        assertEquals("no online URL: the online screen", OnlineActivity.class.getName(), target(tap(main, R.string.tb_main_online)));
    }

    private ListView openMenu(MainActivity main) {
        main.findViewById(R.id.menu).performClick();
        // Runs frames so the drawer's opening animation completes before the open check.
        AppDriver.frames(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(main.findViewById(R.id.left_drawer)));
        return main.findViewById(R.id.left_drawer);
    }

    /** Taps the menu row with this text. */
    private Intent tapMenu(ListView list, String text) {
        Activity activity = (Activity) list.getContext();
        ListAdapter adapter = list.getAdapter();
        // The last adapter item is the footer, so the loop stops before it.
        for (int i = 0; i < adapter.getCount() - 1; i++) {
            // The adapter builds a fresh row, which is clicked directly, so the row's own click
            // handling runs rather than the list's item listener.
            View row = adapter.getView(i, null, list);
            // Every row except the footer is a TextView; a heading row matches by text but starts
            // nothing.
            if (((TextView) row).getText().toString().equals(text)) {
                row.performClick();
                AppDriver.frames(activity);
                return next();
            }
        }
        throw new AssertionError("no menu row " + text);
    }

    @Test
    public void aMenuRowOpensItsScreenAndTheFooterShowsTheVersion() throws Exception {
        MainActivity main = mainScreen(AppDriver.servedConfig(server));
        ListView list = openMenu(main);

        assertEquals(SettingsActivity.class.getName(), target(tapMenu(list, "Einstellungen")));
        // Tapping a row closes the drawer.
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(list));
        // The footer is the adapter's last item and shows the version and contact text.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("Version 1.9.2", ((TextView) footer.findViewById(R.id.menuVersion)).getText().toString());
        assertEquals("app@sender.example", ((TextView) footer.findViewById(R.id.menuKontakt)).getText().toString());
        footer.findViewById(R.id.menuKontakt).performClick();
        // The contact tap starts a chooser whose EXTRA_INTENT holds the mail intent carrying the
        // address.
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("app@sender.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void stationRowsOpenTheStoryWhenConfiguredAndTrackedRowsAreTracked() throws Exception {
        MainActivity main = mainScreen(AppDriver.servedConfig(server));
        ListView list = openMenu(main);

        // A station row opens the radio screen with the station's id as "welle".
        Intent radio = tapMenu(list, "1LIVE");
        assertEquals(RadioActivity.class.getName(), target(radio));
        assertEquals("einslive", radio.getStringExtra("welle"));
        // In the served config this row opens the story screen; the end of the test turns stories
        // off to show the difference.
        Intent story = tapMenu(list, "WDR 2");
        assertEquals(StoryActivity.class.getName(), target(story));
        assertNull("a heading row", tapMenu(list, "Weitere Apps"));

        assertEquals(Intent.ACTION_VIEW + " " + server.baseUrl() + "html/mediathek.html", target(tapMenu(list, "Mediathek")));
        assertTrue(tracked(server, "Mediathek"));

        // With every stored Welle deleted, the row still opens the radio screen.
        app.getDaoSession().getWelleDao().deleteAll();
        assertEquals("a row whose Welle is no longer stored opens its screen",
                RadioActivity.class.getName(), target(tapMenu(list, "1LIVE")));

        WdrConfig noStories = AppDriver.servedConfig(server);
        noStories.setOffboardingStories(false);
        app.configLoaded("config", noStories);
        // The menu is opened again because earlier taps closed the drawer.
        assertEquals(RadioActivity.class.getName(), target(tapMenu(openMenu(main), "WDR 2")));
    }
}
