/*
 * Robolectric tests that drive the settings screen, the downloaded web pages, the in-app browser,
 * the offboarding screen and usage tracking against a local ReplacementServer. Before each test
 * the server starts and its served config is handed to configLoaded, so every screen takes its
 * URLs from that server. Tests start screens with buildActivity().setup() and read the intents
 * they launch from the application shadow. They wait for background downloads with
 * AppDriver.waitFor and settle. Tracking checks use hits and tracked, imported from
 * MainScreenTest.
 */
package de.midarel.ipv;

import static de.midarel.ipv.MainScreenTest.hits;
import static de.midarel.ipv.MainScreenTest.tracked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import de.midarel.ipv.activities.BandwidthHelpActivity;
import de.midarel.ipv.activities.BaseWebviewActivity;
import de.midarel.ipv.activities.DatenschutzActivity;
import de.midarel.ipv.activities.ImprintActivity;
import de.midarel.ipv.activities.MainActivity;
import de.midarel.ipv.activities.OffboardingActivity;
import de.midarel.ipv.activities.OnlineActivity;
import de.midarel.ipv.activities.SettingsActivity;
import de.midarel.ipv.beans.WdrConfig;

import java.nio.charset.StandardCharsets;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.ReplacementServer;

/** Settings, the web pages, the online browser, offboarding and usage tracking, with the served config. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * A fresh server for each test, stopped in tearDown so the next test gets its own port and
     * request log.
     */
    private ReplacementServer server;
    private Verbreitungsapp app;
    /**
     * Kept in a field so a test can change a URL on it and load it again with configLoaded.
     */
    private WdrConfig cfg;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so expected URLs are always built from
        // server.baseUrl() and never from a fixed address.
        server = ReplacementServer.start(0);
        app = (Verbreitungsapp) RuntimeEnvironment.getApplication();
        cfg = AppDriver.servedConfig(server);
        // Must run before any screen is started, because the screens read their page, store and
        // tracking URLs from the loaded config.
        app.configLoaded("config", cfg);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() creates, starts, resumes and shows the activity. A null intent starts it with no
     * extras.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Each call takes the oldest started intent that has not been read yet, or null when there is
     * none. The calls must therefore match the order in which the screens launched intents.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Tabs mark their selection with the custom state_active drawable state, not with the checked
     * state. The method is true only if that attribute is in the view's current state set.
     */
    private static boolean active(View tab) {
        for (int state : tab.getDrawableState()) {
            if (state == R.attr.state_active) return true;
        }
        return false;
    }

    @Test
    public void settingsKeepStreamTypeAndTrackingInThePreferences() {
        // The assertions expect SettingsActivity to write its STREAMTYPE and TRACKING keys into
        // this private preference file.
        SharedPreferences prefs = app.getSharedPreferences("Verbreitungsapp", Context.MODE_PRIVATE);
        SettingsActivity settings = start(SettingsActivity.class, null);
        // On a first start with empty preferences, the expected defaults are the hls stream and
        // tracking on.
        assertTrue(active(settings.findViewById(R.id.tbHls)));
        assertTrue(active(settings.findViewById(R.id.trackingOn)));
        assertEquals("Einstellungen, Streaming-Verfahren hls", settings.getTitle().toString());
        assertEquals("Version: 1.9.2", ((TextView) settings.findViewById(R.id.appVersion)).getText().toString());

        // The preferences are checked right after the clicks, so each click must store its value
        // at once and not only when the screen closes.
        settings.findViewById(R.id.tbMp3).performClick();
        settings.findViewById(R.id.trackingOff).performClick();
        assertEquals("mp3", prefs.getString(SettingsActivity.STREAMTYPE, null));
        assertFalse(prefs.getBoolean(SettingsActivity.TRACKING, true));

        // A second, new instance has to show the stored choices. This proves the values come from
        // the preferences and not from the first screen's fields.
        SettingsActivity again = start(SettingsActivity.class, null);
        assertTrue(active(again.findViewById(R.id.tbMp3)));
        assertFalse(active(again.findViewById(R.id.tbHls)));
        assertTrue(active(again.findViewById(R.id.trackingOff)));
        assertEquals("Einstellungen, Streaming-Verfahren mp3", again.getTitle().toString());
    }

    @Test
    public void aTrackingHitCarriesPageAndAgentThenTheCookieAndNothingIsSentWhenOff() {
        // The first hit has no eid yet, because the server has not set its cookie at that point.
        app.trackUsage("Eins");
        assertTrue(tracked(server, "Eins"));
        // requests filters the server's log by path prefix, so index 0 is the first tracking
        // request.
        ReplacementServer.Request first = server.requests("/tracking/").get(0);
        assertTrue(first.uri().contains("cp8=Android"));
        assertFalse(first.uri().contains("eid="));
        assertEquals("WDRapp/Android 1.9.2", first.headers().get("user-agent"));

        // The second hit must carry the eid returned by the server, both as a query parameter and
        // as the wteid_stub cookie.
        app.trackUsage("Zwei");
        assertTrue(tracked(server, "Zwei"));
        ReplacementServer.Request second = server.requests("/tracking/").get(1);
        assertTrue(second.uri().contains("eid=" + server.trackingEid()));
        assertEquals("wteid_stub=" + server.trackingEid(), second.headers().get("cookie"));

        // Tracking is switched off through the settings UI. The request log is then cleared, so
        // only the later hits are checked.
        SettingsActivity settings = start(SettingsActivity.class, null);
        settings.findViewById(R.id.trackingOff).performClick();
        server.clearRequests();
        // Opening the main screen would otherwise send a hit of its own. With tracking off,
        // neither it nor "Drei" may reach the server.
        start(MainActivity.class, null);
        app.trackUsage("Drei");
        // Tracking is turned back on, but a null active network makes the device look offline, so
        // "Vier" must not be sent either.
        settings.findViewById(R.id.trackingOn).performClick();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.trackUsage("Vier");
        // Gives any background send one second to arrive before the test asserts that the log is
        // still empty.
        AppDriver.settle(1000);
        assertTrue("opted out, then offline: nothing sent", server.requests("/tracking/").isEmpty());
    }

    /**
     * Waits up to ten seconds for either loaded HTML or a toast, which is the failure path. In
     * both cases the loader must be hidden. It returns null when only the toast came.
     */
    private ShadowWebView.LoadDataWithBaseURL page(BaseWebviewActivity activity) {
        ShadowWebView web = shadowOf(activity.getWebView());
        AppDriver.waitFor(() -> web.getLastLoadDataWithBaseURL() != null || ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals(View.GONE, activity.findViewById(R.id.loader).getVisibility());
        return web.getLastLoadDataWithBaseURL();
    }

    @Test
    public void aPageIsDownloadedWithTheCssAndShown() throws Exception {
        ImprintActivity imprint = start(ImprintActivity.class, null);
        ShadowWebView.LoadDataWithBaseURL shown = page(imprint);
        // The HTML is loaded with the page's own URL as base, so relative links in it resolve
        // against the server.
        assertEquals(server.baseUrl() + "html/impressum.html", shown.baseUrl);
        // The fonts.css asset is inlined in a style block placed right after the opening head tag.
        String css = new String(app.getAssets().open("fonts.css").readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(shown.data.contains("<head>\n<style>\n" + css + "\n</style>\n"));
        assertTrue(shown.data.contains("<h1>Impressum</h1>"));
        assertTrue(tracked(server, "Impressum"));

        WebViewClient client = shadowOf(imprint.getWebView()).getWebViewClient();
        // tel: links are handled by the client (true) and turned into a dial intent, not loaded in
        // the WebView.
        assertTrue(client.shouldOverrideUrlLoading(imprint.getWebView(), "tel:+490000000"));
        assertEquals(Intent.ACTION_DIAL, next().getAction());

        assertTrue(page(start(BandwidthHelpActivity.class, null)).data.contains("<style>"));
        // Fetched straight from the server to get the bytes the privacy page is compared with.
        String privacy = new String(new URL(server.baseUrl() + "html/datenschutz.html").openStream().readAllBytes(), StandardCharsets.UTF_8);
        // When a page names no stylesheet, it is shown exactly as served, with nothing inlined.
        assertEquals("no CSS named: the page as served", privacy, page(start(DatenschutzActivity.class, null)).data);

        // Points the privacy URL at a page sent without a charset and reloads the config. The
        // download must then decode it as UTF-8 to equal the bytes read here.
        cfg.setDatenschutzUrl(server.baseUrl() + "html/agb.htm");
        app.configLoaded("config", cfg);
        String served = new String(new URL(cfg.getDatenschutzUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals("no charset in the Content-Type: read as UTF-8", served, page(start(DatenschutzActivity.class, null)).data);
    }

    @Test
    public void aFailedDownloadShowsTheErrorMessage() {
        // Both URLs point at a page the server does not have, so each download fails.
        cfg.setImpressumUrl(server.baseUrl() + "html/fehlt.html");
        cfg.setDatenschutzUrl(server.baseUrl() + "html/fehlt.html");
        app.configLoaded("config", cfg);

        // page() returns null because no HTML reached the WebView. The failure shows as the
        // errorNoNetOnStartTitle toast.
        assertNull(page(start(ImprintActivity.class, null)));
        assertEquals(app.getString(R.string.errorNoNetOnStartTitle), ShadowToast.getTextOfLatestToast());
        // Cleared so the next check can only see the toast from the second screen.
        ShadowToast.reset();
        assertNull("without CSS too", page(start(DatenschutzActivity.class, null)));
        assertEquals(app.getString(R.string.errorNoNetOnStartTitle), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOnlineBrowserGoesBackAndForward() {
        // OnlineActivity loads the online index page as soon as it starts.
        OnlineActivity online = start(OnlineActivity.class, null);
        WebView web = online.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String index = server.baseUrl() + "html/online/index.html", seite2 = server.baseUrl() + "html/online/seite2.html";
        assertEquals(index, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView does not run client callbacks by itself. The test fires them, plus
        // onPageFinished, so the screen updates its back and forward buttons.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        client.onPageFinished(web, index);
        View back = online.findViewById(R.id.goback), forward = online.findViewById(R.id.goforward);
        // There is no history yet, so back stays invisible.
        assertEquals(View.INVISIBLE, back.getVisibility());

        // Returning true means the screen loads the link itself, which adds it to the history and
        // shows back.
        assertTrue(client.shouldOverrideUrlLoading(web, seite2));
        AppDriver.settle(0);
        // The loading dialog shown when the page starts must be dismissed when it finishes.
        assertFalse("the spinner came and went with the page", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.INVISIBLE, forward.getVisibility());

        // Back reloads the index, which empties the back history and fills the forward history.
        // Forward then reverses this.
        back.performClick();
        AppDriver.settle(0);
        assertEquals(index, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertEquals(View.VISIBLE, forward.getVisibility());
        forward.performClick();
        AppDriver.settle(0);
        assertEquals(seite2, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, back.getVisibility());

        // A second screen gets onPageStarted without a finish, so its spinner stays up. Destroying
        // the screen must dismiss it.
        ActivityController<OnlineActivity> loading = Robolectric.buildActivity(OnlineActivity.class).setup();
        WebView page = loading.get().findViewById(R.id.webview);
        shadowOf(page).getWebViewClient().onPageStarted(page, index, null);
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        loading.pause().stop().destroy();
        assertFalse("destroyed while loading: the spinner goes with the screen", spinner.isShowing());

        // "Online" was sent when the screen opened. "Ende" shows tracking still works, and no main
        // screen was started in this test, so "Startseite" has zero hits.
        assertTrue(tracked(server, "Online"));
        app.trackUsage("Ende");
        assertTrue(tracked(server, "Ende"));
        assertEquals("no main screen hit", 0, hits(server, "Startseite"));
    }

    /**
     * The "typ" extra picks which offboarding texts and images from the config are shown. Without
     * it, the screen falls back to the mediathek texts.
     */
    private Intent offboarding(String typ) {
        return new Intent(app, OffboardingActivity.class).putExtra("typ", typ);
    }

    @Test
    public void offboardingShowsTheConfigsTextsImagesAndStoreButtonForItsTyp() {
        // Android creates the manifest's providers (Picasso's context) at start, Robolectric on first use
        app.getContentResolver().acquireContentProviderClient("de.midarel.ipv.com.squareup.picasso").close();
        // The "aktuell" variant shows the logo download block and hides the plain download block.
        OffboardingActivity aktuell = start(OffboardingActivity.class, offboarding("aktuell"));
        assertEquals("Nachrichten in der Aktuell-App", ((TextView) aktuell.findViewById(R.id.offboardingHeadText)).getText().toString());
        assertEquals("Bild: Testbild", ((TextView) aktuell.findViewById(R.id.offboardingCopyrightText)).getText().toString());
        assertEquals(View.VISIBLE, aktuell.findViewById(R.id.offboardingLogoDownload).getVisibility());
        assertEquals(View.GONE, aktuell.findViewById(R.id.offboardingDownload).getVisibility());
        // The logo and the offboarding image are fetched from the server in the background, so the
        // test polls until both requests appear.
        assertTrue(AppDriver.waitFor(() -> !server.requests("/images/logo-aktuell.png").isEmpty()
                && !server.requests("/images/offboarding.png").isEmpty(), 10000));
        aktuell.findViewById(R.id.offboardingLogoDownloadButton).performClick();
        // The store button opens the store URL from the config as the data of a started intent.
        assertEquals(server.baseUrl() + "html/store.html", next().getDataString());
        assertTrue(tracked(server, "Offboarding"));
        // Back must start MainActivity and finish this screen, not just close it.
        aktuell.onBackPressed();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(aktuell.isFinishing());

        // Adds the smallest-width 600dp qualifier for the screens built after this point. This
        // selects the tablet layout and the larger image.
        RuntimeEnvironment.setQualifiers("+sw600dp");
        OffboardingActivity fernsehen = start(OffboardingActivity.class, offboarding("fernsehen"));
        assertEquals("Fernsehen in der Mediathek-App", ((TextView) fernsehen.findViewById(R.id.offboardingHeadText)).getText().toString());
        assertEquals("App laden", ((TextView) fernsehen.findViewById(R.id.offboardingDownloadText)).getText().toString());
        fernsehen.findViewById(R.id.offboardingDownloadButton).performClick();
        assertEquals(server.baseUrl() + "html/store.html", next().getDataString());
        assertTrue("a tablet loads the large image", AppDriver.waitFor(() -> !server.requests("/images/offboarding32.png").isEmpty(), 10000));

        OffboardingActivity mediathek = start(OffboardingActivity.class, new Intent(app, OffboardingActivity.class));
        assertEquals("no typ: mediathek", "Sendungen in der Mediathek-App", ((TextView) mediathek.findViewById(R.id.offboardingHeadText)).getText().toString());
    }
}
