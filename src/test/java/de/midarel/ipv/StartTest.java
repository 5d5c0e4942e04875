/*
 * Drives the app start through Robolectric against a ReplacementServer that serves config.xml.
 * Splash downloads the config, the app stores it through its DAO session, and Splash then starts
 * MainActivity and finishes. setUp gives each test a fresh server, and tearDown stops it unless
 * the test has already stopped it and cleared the field. Other tests cover the fallback to a
 * stored config after a failed download, the no-network dialog, and how the XML parser reads flag
 * attributes and an unknown root element.
 */
package de.midarel.ipv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import de.midarel.ipv.activities.MainActivity;
import de.midarel.ipv.activities.Splash;
import de.midarel.ipv.beans.WdrConfig;
import de.midarel.ipv.xml.WdrConfigXmlParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ReplacementServer;

/** The start job: Splash, the config download and storage, and the way to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The parser expects this namespace on the wdr root. parse() and the wrong-root check both use
     * it, so only the root's name differs between them.
     */
    private static final String NS = "http://www.midarel.de/ipv/verbreitungsapp/info";

    private ReplacementServer server;
    private Verbreitungsapp app;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps counts such as requests("/config.xml") from carrying over
        // between tests.
        server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
        app = (Verbreitungsapp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The failed-download test stops the server itself and sets this field to null, so the
        // check avoids stopping it twice.
        if (server != null) server.stop();
    }

    /**
     * Robolectric removes the intent it returns, so each call yields the next recorded start or
     * null.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Splash startSplash() {
        // setup() runs the whole path from create to resume, so Splash's start work begins inside
        // this call.
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        return controller.get();
    }

    @Test
    public void splashDownloadsTheConfigStoresItAndOpensTheMainScreen() {
        Splash splash = startSplash();
        Intent[] next = new Intent[1];
        // The intent is stored in a one-element array because a lambda can only capture
        // effectively final locals. The poll waits for the start and also keeps its intent.
        assertTrue(AppDriver.waitFor(() -> (next[0] = nextStarted()) != null, 10000));

        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Exactly one download, so the start did not fetch the config twice.
        assertEquals(1, server.requests("/config.xml").size());
        WdrConfig config = app.getConfig();
        assertEquals("stub-1", config.getVersion());
        // The served config has six radio entries, and entry 1 is named "WDR 2".
        assertEquals(6, config.getRadio().size());
        assertEquals("WDR 2", config.getRadio().get(1).getName());
        // The expected URL is built from the server's own base URL, so the check holds on whatever
        // host and port it runs.
        assertEquals(server.baseUrl() + "radioapi/", config.getRadioApiServiceBaseUrl());
        // Storing leaves exactly one config row.
        assertEquals(1, app.getDaoSession().getConfigDao().count());
    }

    @Test
    public void theStoredConfigReadsBackEqualToTheParsedOne() throws Exception {
        WdrConfig parsed = AppDriver.servedConfig(server);
        assertNotNull(parsed);

        // Hands the parsed config straight to the app, without Splash, so only the storage round
        // trip is under test.
        app.configLoaded("config", parsed);

        // Rebuilds a config from the first stored row. The TV list, a loop id and a stream count
        // are then checked one by one, reaching into the nested lists.
        WdrConfig stored = new WdrConfig(app.getDaoSession().getConfigDao().loadAll().get(0));
        assertEquals(parsed, stored);
        assertEquals(parsed.getTv(), stored.getTv());
        assertEquals("cosmo-tuerkisch", stored.getRadio().get(5).getLoops().get(1).getId());
        assertEquals(2, stored.getRadio().get(0).getStreams().size());
    }

    @Test
    public void aFailedDownloadUsesTheStoredConfigOrEndsWithAnError() throws Exception {
        // With the server gone, the download must fail.
        server.stop();
        server = null;

        Splash first = startSplash();
        // No config is stored yet, so Splash finishes without opening anything.
        assertTrue(AppDriver.waitFor(first::isFinishing, 10000));
        assertNull("no config: no main screen", nextStarted());

        // Stores the minimal config from test resources. The second Splash still fails to download
        // but now has this one to fall back on.
        app.configLoaded("config", new WdrConfigXmlParser("UTF-8").parse(getClass().getResourceAsStream("/config-minimal.xml")));
        Splash second = startSplash();
        Intent[] next = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> (next[0] = nextStarted()) != null, 10000));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheDialogsYesOpensTheMainScreenAndNoCloses() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Splash show its no-network dialog during setup, before any
        // download.
        shadowOf(cm).setActiveNetworkInfo(null);

        Splash yes = startSplash();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.errorNoNetOnStartTitle), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(0);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(yes.isFinishing());
        // The yes path never contacts the server.
        assertTrue(server.requests("/config.xml").isEmpty());

        Splash no = startSplash();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.settle(0);
        assertTrue(no.isFinishing());
        // The no path finishes Splash without starting the main screen.
        assertNull(nextStarted());
    }

    private static WdrConfig parse(String rootAttributes) {
        // Builds the smallest document the parser accepts: the expected namespace, version 1,
        // empty radio and tv, and the given root attributes.
        String xml = "<wdr xmlns=\"" + NS + "\" version=\"1\" " + rootAttributes + "><radio/><tv/></wdr>";
        return new WdrConfigXmlParser("UTF-8").parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void theParserReadsFlagsOnlyAsJaAndAttributesAsGiven() {
        // "JA", "ja" and "Ja" all read as true. The interval is read as an int, and both URLs are
        // kept exactly as given.
        WdrConfig on = parse("onlineViewVerwenden=\"JA\" offBoardingDiscovery=\"ja\" obFernsehenAktiv=\"Ja\" radiotextPullIntervall=\"42\" "
                + "radioApiServiceBaseUrl=\"http://h/api/\" pushNotificationServer=\"http://h/push/\"");
        assertTrue(on.getOnlineViewVerwenden());
        assertTrue(on.getOffBoardingDiscovery());
        assertTrue(on.getObFernsehenAktiv());
        assertEquals(42, on.getRadioTextPullIntervall());
        assertEquals("http://h/api/", on.getRadioApiServiceBaseUrl());
        assertEquals("http://h/push/", on.getPushNotificationServer());

        // "yes" and "nein" read as false, and the absent offBoardingDiscovery also reads as false.
        WdrConfig off = parse("onlineViewVerwenden=\"yes\" obFernsehenAktiv=\"nein\"");
        assertFalse(off.getOnlineViewVerwenden());
        assertFalse(off.getOffBoardingDiscovery());
        assertFalse(off.getObFernsehenAktiv());

        // A root named config, even in the right namespace, gives null rather than an exception.
        assertNull("another root element", new WdrConfigXmlParser("UTF-8").parse(
                new ByteArrayInputStream(("<config xmlns=\"" + NS + "\"/>").getBytes(StandardCharsets.UTF_8))));
    }
}
