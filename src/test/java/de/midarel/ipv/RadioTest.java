/*
 * Robolectric tests of the station grid, the radio screen, the programme guide, radiotext polling
 * with conditional requests and the AppDiscovery publisher counter, all against a
 * ReplacementServer whose config is loaded in setUp. Two tests check EpgStorage and
 * ConditionalHttpDownload directly, with the Joda default zone changed. tearDown restores that
 * zone from the value captured when the test instance was created. Background results are awaited
 * with AppDriver.waitFor and settle.
 */
package de.midarel.ipv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import de.dradefen.audiothek.radio.migration.discovery.AppDiscovery;
import de.midarel.ipv.activities.MainActivity;
import de.midarel.ipv.activities.RadioActivity;
import de.midarel.ipv.activities.WellenViewActivity;
import de.midarel.ipv.db.Welle;
import de.midarel.ipv.db.WelleDao;
import de.midarel.ipv.epg.EpgStorage;
import de.midarel.ipv.rest.model.RadioApiProgrammSendung;
import de.midarel.ipv.services.AudioPlayerService;
import de.midarel.ipv.tasks.ConditionalHttpDownload;
import de.midarel.ipv.tasks.EpgWelleData;
import de.midarel.ipv.tasks.RadiotextThread;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/** Station overview, radio screen, programme guide, radiotext and the publisher counter. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /**
     * Guide times are compared in Berlin time, whatever the device zone.
     */
    private static final DateTimeZone BERLIN = DateTimeZone.forID("Europe/Berlin");
    /**
     * The expected guide titles, indexed by hour / 6. The served guide is expected to have one
     * show for each six-hour block.
     */
    private static final String[] PARTS = {"Nacht", "Morgen", "Nachmittag", "Abend"};

    private ReplacementServer server;
    private Verbreitungsapp app;
    /**
     * Read when the test instance is created, before any test changes the default.
     */
    private final DateTimeZone jodaZone = DateTimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start(0);
        app = (Verbreitungsapp) RuntimeEnvironment.getApplication();
        app.configLoaded("config", AppDriver.servedConfig(server));
    }

    @After
    public void tearDown() {
        server.stop();
        // DateTimeZone.setDefault is global to the JVM. Without this reset, a changed zone would
        // leak into the tests that follow.
        DateTimeZone.setDefault(jodaZone);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private RadioActivity radio(Intent intent) {
        return Robolectric.buildActivity(RadioActivity.class, intent).setup().get();
    }

    /**
     * The "welle" extra selects the station by its id.
     */
    private RadioActivity radio(String welle) {
        return radio(new Intent(app, RadioActivity.class).putExtra("welle", welle));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theRadioTileOpensTheGridAndACellOpensTheStation() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> tiles = new ArrayList<>();
        // The radio tile is found by its content description.
        main.getWindow().getDecorView().findViewsWithText(tiles, app.getString(R.string.tb_main_radio), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        tiles.get(0).performClick();
        Intent grid = nextStarted();
        assertEquals(WellenViewActivity.class.getName(), grid.getComponent().getClassName());

        WellenViewActivity overview = Robolectric.buildActivity(WellenViewActivity.class, grid).setup().get();
        GridView view = overview.findViewById(R.id.wellenView);
        // The served data has six stations, and position 1 is expected to be wdr2.
        assertEquals(6, view.getAdapter().getCount());
        View cell = view.getAdapter().getView(1, null, view);
        assertEquals(app.getString(R.string.tb_tv_radio_hoeren_s, "wdr 2"), cell.findViewById(R.id.grid_item_label).getContentDescription());
        // Passing position 1 and id 1 makes the adapter's click handler open that station.
        view.performItemClick(cell, 1, 1);
        Intent station = nextStarted();
        assertEquals(RadioActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("wdr2", station.getStringExtra("welle"));

        RadioActivity screen = radio(station);
        assertEquals(app.getString(R.string.tb_tv_radio_hoeren_s, "wdr 2"), screen.getTitle().toString());
        // This station has regional streams but no loop streams, so only the regions tab is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.regionStreams).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.loopStreams).getVisibility());
    }

    @Test
    public void theRegionsTabShowsTheRegions() {
        RadioActivity live = radio("wdr2");
        // The regions tab starts a new RadioActivity with SHOW_REGIONS and finishes the current
        // one, not switching views in place.
        live.findViewById(R.id.regionStreams).performClick();
        Intent tab = nextStarted();
        assertEquals(RadioActivity.SHOW_REGIONS, tab.getIntExtra(RadioActivity.SHOW_TYPE_KEY, -1));
        assertTrue(live.isFinishing());

        RadioActivity regions = radio(tab);
        List<String> texts = AppDriver.visibleTexts(regions);
        assertTrue(texts.toString(), texts.contains("WDR 2 Rheinland") && texts.contains("WDR 2 Ruhrgebiet"));
        assertEquals(View.GONE, regions.findViewById(R.id.liveStreamsView).getVisibility());
        // Back from the regions goes to the grid, since the live screen has already finished.
        regions.onBackPressed();
        assertEquals(WellenViewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theGuideShowsNowAndNextFromTheServer() {
        RadioActivity screen = radio("wdr2");
        DateTime now = DateTime.now(BERLIN);
        // Example at 14:20 Berlin time: part 2, so "Nachmittag", "mit Moderation 3", "Seit 12.00"
        // and next "18.00". At 20:xx, (3 + 1) % 4 * 6 wraps the next time to "00.00".
        int part = now.getHourOfDay() / 6;
        String expected = "WDR 2 " + PARTS[part] + "\nmit Moderation " + (part + 1);
        assertTrue(AppDriver.waitFor(() -> screen.findViewById(R.id.epgNowText) != null
                && expected.equals(text(screen, R.id.epgNowText)), 10000));
        assertEquals(String.format("Seit %02d.00", part * 6), text(screen, R.id.epgNowTime));
        assertEquals(String.format("%02d.00", (part + 1) % 4 * 6), text(screen, R.id.epgNextTime));
        LocalDate today = now.toLocalDate();
        // Today's and tomorrow's guide are each fetched once, so the window can run past midnight.
        assertEquals(1, server.requests("/radioapi/wdr2/programm/" + today).size());
        assertEquals(1, server.requests("/radioapi/wdr2/programm/" + today.plusDays(1)).size());

        // Another station's guide that arrives while a new radio screen is built (its Welle not yet set) stays off it.
        assertTrue(AppDriver.waitFor(() -> !app.getEpgStorage().getSendungen("cosmo", now, now.plusHours(24)).isEmpty(), 10000));
        Welle wdr2 = app.getWelle();
        // For a moment the app's current station is cosmo while cosmo's update arrives. The wdr2
        // screen must still show its own guide afterwards.
        app.setWelle(app.getDaoSession().getWelleDao().queryBuilder().where(WelleDao.Properties.WellenId.eq("cosmo")).unique());
        app.onEpgUpdate(new EpgWelleData("cosmo", "cosmo"));
        app.setWelle(wdr2);
        AppDriver.settle(0);
        assertEquals(expected, text(screen, R.id.epgNowText));
    }

    @Test
    public void theRadiotextIsShownAndA304KeepsIt() throws Exception {
        RadioActivity screen = radio("wdr2");
        // The thread reports its results through this service. The service is given the app so
        // that the open radio screen receives the text.
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        service.setApp(app);
        RadiotextThread thread = new RadiotextThread(service);
        thread.start();
        // Called after start, because the handler needs the looper of the thread that is now
        // running.
        thread.prepareHandler();
        String url = server.baseUrl() + "radiotext/wdr2.txt";

        // A delay of 0 polls at once.
        thread.queueUpdate("wdr2", url, 0);
        assertTrue(AppDriver.waitFor(() -> "Testchor - Zweites Lied".equals(text(screen, R.id.radioText)), 5000));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.radioText).getVisibility());

        // The second poll sends the stored date. A 304 answer must leave the shown text as it is.
        thread.queueUpdate("wdr2", url, 0);
        assertTrue(AppDriver.waitFor(() -> server.requests("/radiotext/").size() == 2, 5000));
        // Gives a wrongly applied 304 result time to reach the view before the text is checked
        // again.
        AppDriver.settle(200);
        assertNotNull(server.requests("/radiotext/").get(1).headers().get("if-modified-since"));
        assertEquals("Testchor - Zweites Lied", text(screen, R.id.radioText));
        // Ends the looper thread, so it does not outlive the test.
        thread.quit();
    }

    @Test
    public void openingTheStationRaisesItsPublisherCounter() throws Exception {
        // Read before the screen opens, because the count persists across screens.
        int before = count("wdr2");
        radio("wdr2");
        assertEquals(before + 1, count("wdr2"));
        // The provider JSON names the app by its package id.
        JSONObject json = new JSONObject(AppDiscovery.Companion.get(app).transformToProviderJson());
        assertEquals("de.midarel.ipv", json.getJSONObject("app").getString("id"));
    }

    /**
     * Scans selectionIds for the entry with this id and returns its count, or 0 when no entry
     * exists yet.
     */
    private int count(String publisherId) throws Exception {
        JSONArray counts = new JSONObject(AppDiscovery.Companion.get(app).transformToProviderJson()).getJSONArray("selectionIds");
        for (int i = 0; i < counts.length(); i++) {
            if (publisherId.equals(counts.getJSONObject(i).getString("id"))) return counts.getJSONObject(i).getInt("count");
        }
        return 0;
    }

    /**
     * Start and end are local date-time strings without a zone. The storage must read them as
     * Berlin time.
     */
    private static RadioApiProgrammSendung show(String title, String start, String end) {
        RadioApiProgrammSendung s = new RadioApiProgrammSendung();
        s.sendeTitel = title;
        s.startTime = start;
        s.endTime = end;
        return s;
    }

    @Test
    public void theGuideWindowCrossesMidnightInBerlinTimeOnAnyDeviceZone() {
        // With the device zone at UTC, in winter time, a 24-hour window from 00:30 Berlin ends at
        // 00:30 the next day. "Nacht 2" starts at midnight on the second day only if read as
        // Berlin time. Read as UTC, it would start at 01:00 Berlin and fall outside the window.
        DateTimeZone.setDefault(DateTimeZone.UTC);
        EpgStorage storage = new EpgStorage();
        storage.addSendeTag("w", new LocalDate(2024, 3, 10), Arrays.asList(
                show("Nacht", "2024-03-10T00:00:00", "2024-03-10T06:00:00"),
                show("Abend", "2024-03-10T18:00:00", "2024-03-11T00:00:00")));
        storage.addSendeTag("w", new LocalDate(2024, 3, 11), Arrays.asList(
                show("Nacht 2", "2024-03-11T00:00:00", "2024-03-11T06:00:00")));

        DateTime halfPastMidnight = new DateTime(2024, 3, 10, 0, 30, BERLIN);
        List<String> titles = new ArrayList<>();
        // Shows that overlap the window are expected across both days, in start order, including
        // "Nacht", which began before 00:30.
        for (RadioApiProgrammSendung s : storage.getSendungen("w", halfPastMidnight, halfPastMidnight.plusHours(24))) titles.add(s.sendeTitel);
        assertEquals(Arrays.asList("Nacht", "Abend", "Nacht 2"), titles);
    }

    @Test
    public void radiotextPollsKeepOneChainAndEachStationItsOwnDate() throws Exception {
        List<String> got = new ArrayList<>();
        // The callback gets status, id and text, stored as strings such as "304 wdr2 null".
        RadiotextThread thread = new RadiotextThread((status, id, text) -> got.add(status + " " + id + " " + text));
        thread.start();
        thread.prepareHandler();
        String wdr2 = server.baseUrl() + "radiotext/wdr2.txt", wdr3 = server.baseUrl() + "radiotext/wdr3.txt";

        thread.queueUpdate("wdr2", wdr2, 0);
        assertTrue(AppDriver.waitFor(() -> got.size() == 1, 5000));
        // Three delayed polls queued back to back must leave a single pending one, so exactly one
        // extra request is made.
        for (int i = 0; i < 3; i++) thread.queueUpdate("wdr2", wdr2, 300);
        // Moves the main looper 400 ms ahead, past the 300 ms delay, so the pending poll runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        AppDriver.settle(500);
        assertEquals("one pending poll at a time", 2, server.requests("/radiotext/").size());
        // A 304 reports null as the text.
        assertEquals("304 wdr2 null", got.get(1));

        thread.queueUpdate("wdr3", wdr3, 0);
        assertTrue(AppDriver.waitFor(() -> got.size() == 3, 5000));
        // wdr2 already has a stored date, yet the first wdr3 request has none, because dates are
        // kept per station.
        assertNull("no date of another station", server.requests("/radiotext/wdr3.txt").get(0).headers().get("if-modified-since"));
        assertEquals("200 wdr3 Testorchester - Dritte Sinfonie", got.get(2));

        // Two pending polls followed by cancelUpdate must send nothing, so the count stays at 3.
        thread.queueUpdate("wdr2", wdr2, 300);
        thread.queueUpdate("wdr2", wdr2, 300);
        thread.cancelUpdate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        AppDriver.settle(500);
        assertEquals(3, server.requests("/radiotext/").size());
        thread.quit();
    }

    @Test
    public void ifModifiedSinceIsSentInGmtWhateverTheDeviceZone() throws Exception {
        DateTimeZone.setDefault(BERLIN);
        // The download keeps the Last-Modified value and sends it back as If-Modified-Since. The
        // second getString returns null with status 304.
        ConditionalHttpDownload download = new ConditionalHttpDownload(server.baseUrl() + "config.xml");
        assertNotNull(download.getString());
        assertNull(download.getString());
        assertEquals(304, download.getStatus());
        // The request at index 2 is expected to be the conditional one.
        String since = server.requests("/config.xml").get(2).headers().get("if-modified-since");
        // HTTP dates must be in GMT, even though the default zone here is Berlin.
        assertTrue(since, since.endsWith(" GMT"));
    }

    @Test
    public void anUnknownStationIdFallsBackOrIsIgnored() {
        // An unknown id falls back to the station "1live".
        RadioActivity first = radio("gibtsnicht");
        assertEquals(app.getString(R.string.tb_tv_radio_hoeren_s, "1live"), first.getTitle().toString());

        RadioActivity screen = radio("wdr2");
        // Radiotext for a station other than the one shown is ignored, so the wdr2 text view stays
        // hidden.
        screen.updateNowPlaying("wdr3", "Fremder Titel");
        AppDriver.settle(0);
        assertEquals(View.GONE, screen.findViewById(R.id.radioText).getVisibility());
    }
}
