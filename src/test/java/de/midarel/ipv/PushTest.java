/*
 * Robolectric tests of the push flow against a local ReplacementServer. They cover token
 * registration when the config loads, incoming FCM and ADM messages becoming notifications,
 * ReceivePushActivity resolving an article and opening it, unregistering, and parsing the push
 * XML. Registration starts from configLoaded in startApp, so a test that calls startApp twice
 * checks the retry. Background work is awaited with AppDriver.waitFor. Opened pages and started
 * services are read in order from the application shadow.
 */
package de.midarel.ipv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;

import de.midarel.ipv.activities.ReceivePushActivity;
import de.midarel.ipv.beans.Push;
import de.midarel.ipv.interfaces.PushDownloadTaskListener;
import de.midarel.ipv.provider.PushProvider;
import de.midarel.ipv.receiver.AdmBroadcastReceiver;
import de.midarel.ipv.services.AdmIntentService;
import de.midarel.ipv.services.WdrFcmMessagingService;
import de.midarel.ipv.tasks.PushDownloadTask;

import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.ReplacementServer;

/** The push jobs: token registration at start, incoming messages, ReceivePushActivity, unregister, push XML. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private ReplacementServer server;
    private Verbreitungsapp app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start(0);
        app = (Verbreitungsapp) RuntimeEnvironment.getApplication();
        // The shadow records posted notifications, so the tests can read their channel and text.
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The app's start path: the config is loaded, then the token is fetched and registered. */
    private void startApp() throws Exception {
        // Each call reloads the config and runs the token path again. The retry test relies on
        // this.
        app.configLoaded("config", AppDriver.servedConfig(server));
    }

    /**
     * Takes alternating keys and values, so message("text", "x") carries one entry. An odd number
     * of arguments throws at keysAndValues[i + 1].
     */
    private static RemoteMessage message(String... keysAndValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2) builder.addData(keysAndValues[i], keysAndValues[i + 1]);
        return builder.build();
    }

    private WdrFcmMessagingService fcm() {
        // Builds a new, created but not started, service for each call. Its message and token
        // callbacks are then invoked directly.
        return Robolectric.buildService(WdrFcmMessagingService.class).create().get();
    }

    /** Opens ReceivePushActivity with the intent and returns the page it opens in a viewer. */
    private String openedPage(Intent intent) {
        Robolectric.buildActivity(ReceivePushActivity.class, intent).setup();
        // A one-element array lets the lambda keep the intent it polled. Each poll consumes one
        // started intent, so the found one is not lost.
        Intent[] view = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> (view[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        return view[0].getDataString();
    }

    @Test
    public void theTokenIsRegisteredAtStartAndUnregistered() throws Exception {
        startApp();
        // Registration runs in the background, so the test waits until the server has confirmed
        // the token.
        assertTrue(AppDriver.waitFor(app::isPushTokenValidatedServer, 10000));
        // The server must hold exactly the current token under "android", with no stale entries.
        assertEquals(Set.of(app.getPushToken()), server.pushTokens("android"));

        ((PushProvider) app.getTokenProvider().getListeners().get(0)).removePushTokenFromServer();
        // Removing the token is also asynchronous. The push-allowed flag turning false is what the
        // test waits on.
        assertTrue(AppDriver.waitFor(() -> !PushProvider.isPushAllowed(app), 10000));
        assertTrue(server.pushTokens("android").isEmpty());
        assertFalse(app.isPushTokenValidatedServer());
    }

    @Test
    public void aMessageIsShownOnThePushChannelAndOpensTheArticle() throws Exception {
        startApp();
        fcm().onMessageReceived(message("link", "beitrag-1", "text", "Testmeldung", "kategorie", "nachrichten"));

        // The first notification posted, from the FCM message above.
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("wdrpush", shown.getChannelId());
        assertEquals("Testmeldung", shadowOf(shown).getContentText());
        // The channel's sound is the app's raw resource, addressed by an android.resource URI
        // built from the package name and resource id.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.sound_receive),
                app.getSystemService(NotificationManager.class).getNotificationChannel("wdrpush").getSound());
        assertTrue("Android 12+ needs an immutability flag", shadowOf(shown.contentIntent).isImmutable());
        // The saved intent opens ReceivePushActivity, which looks up the link's uuid on the server
        // and opens the article URL it gets back.
        assertEquals(server.baseUrl() + "html/artikel.html", openedPage(shadowOf(shown.contentIntent).getSavedIntent()));
        // The article is looked up exactly once for this tap.
        assertEquals(1, server.requests("/contentdelivery/getDocumentByUuid/beitrag-1").size());

        // ADM: the receiver hands the message to the handler, which hands it to AdmIntentService.
        app.getSystemService(NotificationManager.class).cancelAll();
        // The receiver starts a service with the message extras instead of building the
        // notification itself.
        new AdmBroadcastReceiver.Receiver().onReceive(app, new Intent("com.amazon.device.messaging.intent.RECEIVE")
                .putExtra("link", "beitrag-1").putExtra("text", "ADM-Meldung"));
        // The intent the receiver started is delivered to AdmBroadcastReceiver run as a service.
        Robolectric.buildService(AdmBroadcastReceiver.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent[] toIntentService = new Intent[1];
        // That service in turn starts AdmIntentService. It is polled for, because the hand-off is
        // asynchronous.
        assertTrue(AppDriver.waitFor(() -> (toIntentService[0] = shadowOf(app).getNextStartedService()) != null, 10000));
        Robolectric.buildService(AdmIntentService.class, toIntentService[0]).create().startCommand(0, 2);
        // cancelAll removed the FCM notification, so a count of one means the ADM message posted
        // exactly one notification.
        assertTrue(AppDriver.waitFor(() -> notifications.size() == 1, 10000));
        assertEquals("ADM-Meldung", shadowOf(notifications.getAllNotifications().get(0)).getContentText());
        assertEquals("wdrpush", notifications.getAllNotifications().get(0).getChannelId());
    }

    @Test
    public void aRejectedRegistrationIsRetriedAtTheNextStartAndAChangedTokenReplacesTheOld() throws Exception {
        // With "error" as the answer, registration is rejected: push is turned off and no token is
        // stored on the server.
        server.setPushAnswer("error");
        startApp();
        assertTrue(AppDriver.waitFor(() -> !PushProvider.isPushAllowed(app), 10000));
        assertFalse(app.isPushTokenValidatedServer());
        assertTrue(server.pushTokens("android").isEmpty());

        // A second start with "ok" must register again, without any step in between.
        server.setPushAnswer("ok");
        startApp();
        assertTrue(AppDriver.waitFor(app::isPushTokenValidatedServer, 10000));
        String first = app.getPushToken();
        assertEquals(Set.of(first), server.pushTokens("android"));

        // A new token must replace the old one on the server, not be added next to it. The
        // server's set must equal only "fcm-neu".
        fcm().onNewToken("fcm-neu");
        assertTrue(AppDriver.waitFor(() -> server.pushTokens("android").equals(Set.of("fcm-neu")), 10000));
        assertEquals("fcm-neu", app.getPushToken());
        assertNotEquals(first, app.getPushToken());
    }

    @Test
    public void aMessageWithoutLinkShowsNothingAndAnUnknownArticleOpensTheHomepage() throws Exception {
        startApp();
        // A message without "link" posts nothing.
        fcm().onMessageReceived(message("text", "ohne Link"));
        assertTrue(notifications.getAllNotifications().isEmpty());

        // An uuid the server does not know makes the screen fall back to the homepageLink string.
        Intent unknown = new Intent(app, ReceivePushActivity.class).putExtra("uuid", "unbekannt");
        assertEquals(app.getString(R.string.homepageLink), openedPage(unknown));

        // Only created, so the lookup and its loading dialog start but the screen is never
        // resumed.
        ActivityController<ReceivePushActivity> left = Robolectric.buildActivity(ReceivePushActivity.class,
                new Intent(app, ReceivePushActivity.class).putExtra("uuid", "beitrag-1")).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Destroying the screen mid-lookup must dismiss the dialog. After a one-second settle, no
        // viewer may be started from the late result.
        left.destroy();
        assertFalse("left while loading: the dialog goes with the screen", loading.isShowing());
        AppDriver.settle(1000);
        assertNull("and no viewer opens", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void thePushXmlIsParsed() {
        Push push = new Push();
        // The Push only carries the XML's URL. Once parsed, the completed Push's url holds the
        // link read from the XML.
        push.setUrl(server.baseUrl() + "push/push.xml");
        PushDownloadTask task = new PushDownloadTask(push);
        Push[] done = new Push[1];
        task.addListener(new PushDownloadTaskListener() {
            @Override
            public void downloadComplete(Push p) {
                done[0] = p;
            }

            @Override
            public void downloadError() {
            }
        });
        // execute runs the download in the background, so the result is awaited below.
        task.execute();
        assertTrue(AppDriver.waitFor(() -> done[0] != null, 10000));
        assertEquals("beitrag-1", done[0].getUrl());
    }
}
