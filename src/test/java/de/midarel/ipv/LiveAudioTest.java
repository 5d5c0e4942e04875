/*
 * Each test loads the stub server's config into the app, opens a radio or overview screen and taps
 * its player bars. It then uses await to wait until the player, bars and notification reach the
 * expected state, and counts server requests to see which stream was fetched. setUp's order
 * matters: codecs are registered before any player exists, the server runs before its config is
 * loaded, and the service's binder is registered before a screen binds. RecordingApp captures each
 * player state together with the bar text, so tests can check the order of states. tearDown
 * destroys the service, stops the server and clears the codecs and media3's decoder cache, so the
 * next test registers afresh.
 */
package de.midarel.ipv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.common.MimeTypes;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import de.midarel.ipv.activities.RadioActivity;
import de.midarel.ipv.activities.WellenViewActivity;
import de.midarel.ipv.db.Stream;
import de.midarel.ipv.db.StreamDao;
import de.midarel.ipv.services.AudioPlayerService;
import de.midarel.ipv.services.WdrWatchService;
import de.midarel.ipv.views.WdrPlayerBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.ReplacementServer;

/**
 * Live audio: the radio screen's player bars start and stop the served streams through the bound
 * AudioPlayerService and its ExoPlayer. Robolectric has no media codecs, so the test registers
 * pass-through decoders for MP3 and AAC (as media3's ShadowMediaCodecConfig does); the download and
 * the MP3 and MPEG-TS extraction are real. The player's thread waits on Robolectric's clock, so
 * await() moves the clock on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveAudioTest.RecordingApp.class)
public class LiveAudioTest {

    /** Records each state that reaches the player bars, with the text the playing Welle's bar shows then. */
    public static class RecordingApp extends Verbreitungsapp {
        /**
         * Each entry reads "<state> <bar text>", for example PLAYER_STATE_BUFFERING followed by
         * the loading text. Tests match entries in exactly that form.
         */
        final List<String> shown = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void audioPlayerStateChanged(int state) {
            // super runs first, so the text read below is the bar's text after the app has handled
            // this state.
            super.audioPlayerStateChanged(state);
            // The bar is null when no service is bound or when the current Welle has no bar on
            // screen; in that case "null" is recorded as the text.
            WdrPlayerBar bar = getAudioPlayerService() != null ? findPlayerBarOnScreen(getAudioPlayerService().getCurrentWellenId()) : null;
            shown.add(state + " " + (bar != null ? bar.getText() : null));
        }
    }

    private ReplacementServer server;
    private RecordingApp app;
    /**
     * The controller owns the service's lifecycle and is destroyed in tearDown.
     */
    private ServiceController<AudioPlayerService> controller;
    /**
     * This is the same instance whose binder the screens receive, so calling onStartCommand or
     * onAudioFocusChange on it acts on the player the screens use.
     */
    private AudioPlayerService service;

    @Before
    public void setUp() throws Exception {
        // One pass-through decoder is registered for each of the two audio formats the served
        // streams need.
        for (String mime : new String[] {MimeTypes.AUDIO_MPEG, MimeTypes.AUDIO_AAC}) {
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, mime);
            // The codec list entry lets media3's codec lookup find a decoder for the mime type.
            // The name "test.<mime>" ties the entry to the decoder configured below.
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test." + mime)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build())
                    .build());
            // Input and output buffers are 100_000 bytes each. The callback marks all input as
            // consumed by moving position to limit and writes nothing to the output, so decoding
            // succeeds without producing audio.
            ShadowMediaCodec.addDecoder("test." + mime, new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> in.position(in.limit())));
        }
        server = ReplacementServer.start(0);
        app = (RecordingApp) RuntimeEnvironment.getApplication();
        // The config is loaded before any screen is built, so its stations and stream rows exist
        // when the screens look for them.
        app.configLoaded("config", AppDriver.servedConfig(server));
        // Android would create the service for bindService; Robolectric hands out the binder it is given
        controller = Robolectric.buildService(AudioPlayerService.class).create();
        service = controller.get();
        // Any bindService for AudioPlayerService receives this binder, so the app and the test
        // share one service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                service.onBind(new Intent(app, AudioPlayerService.class)));
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
        // Both the shadow codecs and media3's cached decoder lookups are cleared, so the next
        // test's lookup cannot be answered from this test's registration.
        ShadowMediaCodec.clearCodecs();
        MediaCodecUtil.clearDecoderInfoCache();
    }

    /**
     * Runs the main looper one task at a time, moving the clock on in 50 ms steps when nothing is
     * due, until the condition holds. The condition is checked after each task, so a later task
     * (such as the service's reconnect check restarting an ended stream) cannot hide the state.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // The 15-second limit is measured in real time, not on the Robolectric clock that the loop
        // advances.
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            // When the looper is idle, the Robolectric clock moves 50 ms so that delayed tasks and
            // the player thread's timed waits can come due. The 10 ms real sleep gives the player
            // thread time to run.
            if (main.isIdle()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(50));
                Thread.sleep(10);
            } else {
                // Tasks run one at a time so the condition is checked between them.
                main.runOneTask();
            }
        }
        return true;
    }

    private void streamType(String type) {
        // commit writes synchronously, so the choice is stored before the screen reads
        // "streamtype".
        app.getSharedPreferences("Verbreitungsapp", Context.MODE_PRIVATE).edit().putString("streamtype", type).commit();
    }

    private RadioActivity radio(String welle, int show) {
        // setup() brings the screen to resumed.
        Intent intent = new Intent(app, RadioActivity.class).putExtra("welle", welle).putExtra(RadioActivity.SHOW_TYPE_KEY, show);
        return Robolectric.buildActivity(RadioActivity.class, intent).setup().get();
    }

    /** The requests whose path with query starts with the given text. */
    private int requests(String uri) {
        // Every request since the server started counts, repeats included. Because the match is by
        // prefix, "/media/audio/stream.mp3" counts every Welle's mp3 stream.
        return (int) server.requests().stream().filter(r -> r.uri().startsWith(uri)).count();
    }

    private Notification playingNotification() {
        // Null while no notification with that id is posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(AudioPlayerService.PLAYING_NOTIFICATION_ID);
    }

    /** The player is heard, as on a device while it plays. */
    private void heard() {
        // Makes AudioManager report music as active, as the tests need before they send focus
        // changes.
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
    }

    private static String text(WdrPlayerBar bar) {
        return bar.getText().toString();
    }

    @Test
    public void theRadioScreensBarStartsAndStopsTheStream() throws Exception {
        // With "mp3" set the mp3 stream is used; the HLS test shows that without a choice the HLS
        // playlist is fetched instead.
        streamType("mp3");
        RadioActivity screen = radio("wdr2", RadioActivity.SHOW_LIVE);
        WdrPlayerBar bar = screen.findViewById(R.id.radioPlayerBar);

        bar.performClick();
        assertTrue(await(app::isAudioPlaying));
        assertTrue("the radiotext", await(() -> showsRadiotext(screen)));
        // Exactly one fetch of the stream for one start.
        assertEquals(1, requests("/media/audio/stream.mp3"));
        // Starting playback also starts WdrWatchService, which is the next started service.
        assertEquals(WdrWatchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Livestream stoppen", text(bar));
        assertTrue(bar.isVolumeterRunning());
        assertEquals("Sie hören: WDR - WDR 2", playingNotification().extras.getString(Notification.EXTRA_TITLE));

        // Stopping takes effect at once, so no await is needed before the assertions.
        bar.performClick();
        assertFalse(app.isAudioPlaying());
        assertEquals("Livestream starten", text(bar));
        assertNull(playingNotification());

        // A new screen for the same Welle. The second request below shows that the stream is
        // fetched anew rather than reused.
        RadioActivity reopened = radio("wdr2", RadioActivity.SHOW_LIVE);
        ((WdrPlayerBar) reopened.findViewById(R.id.radioPlayerBar)).performClick();
        assertTrue("started again", await(app::isAudioPlaying));
        assertEquals(2, requests("/media/audio/stream.mp3"));
        assertTrue("the radiotext again", await(() -> showsRadiotext(reopened)));
    }

    @Test
    public void aStopAudioIntentStopsTheStreamAndTheRestartedScreenResumesIt() throws Exception {
        streamType("mp3");
        Intent wdr2 = new Intent(app, RadioActivity.class).putExtra("welle", "wdr2").putExtra(RadioActivity.SHOW_TYPE_KEY, RadioActivity.SHOW_LIVE);
        ActivityController<RadioActivity> screen = Robolectric.buildActivity(RadioActivity.class, wdr2).setup();
        ((WdrPlayerBar) screen.get().findViewById(R.id.radioPlayerBar)).performClick();
        assertTrue(await(app::isAudioPlaying));

        // The "stopaudio" extra stops the stream synchronously and finishes the screen, which
        // starts a new RadioActivity taken below.
        screen.newIntent(new Intent(wdr2).putExtra("stopaudio", true));
        assertFalse(app.isAudioPlaying());
        assertTrue(screen.get().isFinishing());
        RadioActivity restarted = Robolectric.buildActivity(RadioActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The restarted screen does not start playback by itself; startAudioStream is called
        // explicitly.
        assertFalse(app.isAudioPlaying());
        restarted.startAudioStream();
        assertTrue("the restarted screen resumes the stopped stream", await(app::isAudioPlaying));
    }

    private boolean showsRadiotext(RadioActivity screen) {
        // Both the screen's text view and the notification text must show the served radiotext.
        // The null check comes first because the notification may not be posted yet.
        String text = "Testchor - Zweites Lied";
        return text.equals(((TextView) screen.findViewById(R.id.radioText)).getText().toString()) && playingNotification() != null
                && text.equals(String.valueOf(playingNotification().extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void theNotificationTheMediaButtonAndTheWatchServiceStopTheStream() throws Exception {
        streamType("mp3");
        WdrPlayerBar bar = radio("wdr4", RadioActivity.SHOW_LIVE).findViewById(R.id.radioPlayerBar);

        bar.performClick();
        assertTrue(await(app::isAudioPlaying));
        // The notification's first action is expected to be Stop.
        Notification.Action stop = playingNotification().actions[0];
        assertEquals("Stop", stop.title.toString());
        // The action's PendingIntent is not fired; its saved intent is handed to the service
        // directly, as the system would deliver it.
        service.onStartCommand(shadowOf(stop.actionIntent).getSavedIntent(), 0, 1);
        assertFalse(app.isAudioPlaying());
        assertEquals("Livestream starten", text(bar));
        assertNull(playingNotification());

        bar.performClick();
        assertTrue(await(app::isAudioPlaying));
        // Clearing the started services first means the next started service is the one the media
        // button causes.
        shadowOf(app).clearStartedServices();
        // The broadcast is limited to this package. KEYCODE_MEDIA_STOP on ACTION_DOWN is expected
        // to reach the player service as a start intent.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP)));
        // Idling the main looper lets the receiver run and start the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent button = shadowOf(app).getNextStartedService();
        assertEquals(AudioPlayerService.class.getName(), button.getComponent().getClassName());
        // Robolectric only records the start, so the recorded intent is passed to onStartCommand
        // by hand, with a new start id.
        service.onStartCommand(button, 0, 2);
        assertFalse(app.isAudioPlaying());
        assertEquals("Livestream starten", text(bar));

        bar.performClick();
        assertTrue(await(app::isAudioPlaying));
        // Creating and then destroying the watch service stops playback and disconnects the app
        // from the player service.
        Robolectric.buildService(WdrWatchService.class).create().destroy();
        assertFalse(service.isPlaying());
        assertFalse(app.isAudioPlayerServiceConnected());
    }

    @Test
    public void aDelayedFocusGrantStartsTheStreamWhenTheFocusComes() throws Exception {
        streamType("mp3");
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        // The first focus request is answered as delayed, so tapping the bar must not start
        // playback yet.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_DELAYED);
        WdrPlayerBar bar = radio("wdr4", RadioActivity.SHOW_LIVE).findViewById(R.id.radioPlayerBar);

        bar.performClick();
        AppDriver.settle(500);
        assertFalse(app.isAudioPlaying());
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        // The focus gain callback is what starts the stream once focus arrives.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue("playing once the focus comes", await(app::isAudioPlaying));
        // There is only one request for the wdr4 stream in all, across the delay and the start.
        assertEquals(1, requests("/media/audio/stream.mp3?welle=wdr4"));
    }

    @Test
    public void withoutAChoiceInTheSettingsTheHlsStreamPlaysToItsEnd() throws Exception {
        // No "streamtype" is set here, so the HLS playlist is expected rather than the mp3 stream.
        WdrPlayerBar bar = radio("wdr3", RadioActivity.SHOW_LIVE).findViewById(R.id.radioPlayerBar);

        bar.performClick();
        assertTrue(await(app::isAudioPlaying));
        assertEquals(1, requests("/media/audio/hls/index.m3u8"));
        assertEquals(0, requests("/media/audio/stream.mp3"));
        heard();
        // A transient loss followed by a gain, while music is reported active, lets playback
        // continue to the stream's end.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);

        // When the served playlist runs out, the service ends up paused.
        assertTrue("the last segment ends the stream", await(() -> service.isPause()));
        // The test expects three segment fetches before the end, and the bar back in its start
        // state with the volumeter stopped.
        assertEquals(3, requests("/media/audio/hls/segment"));
        assertEquals("Livestream starten", text(bar));
        assertFalse(bar.isVolumeterRunning());
    }

    @Test
    public void theBarsFollowBufferingPlayingAFocusPauseAStationSwitchAndTheBottomBar() throws Exception {
        heard();
        // SHOW_REGIONS shows a row per regional stream, each found by its tag.
        ActivityController<RadioActivity> screen = Robolectric.buildActivity(RadioActivity.class, new Intent(app, RadioActivity.class)
                .putExtra("welle", "wdr2").putExtra(RadioActivity.SHOW_TYPE_KEY, RadioActivity.SHOW_REGIONS)).setup();
        RadioActivity radio = screen.get();
        ViewGroup regions = radio.findViewById(R.id.regionStreamsView);
        WdrPlayerBar rheinland = regions.findViewWithTag("wdr2-rheinland");
        WdrPlayerBar ruhrgebiet = regions.findViewWithTag("wdr2-ruhrgebiet");

        ((ViewGroup) rheinland.getParent()).getChildAt(0).performClick();
        // The region's row is opened through its first child, as a user would, before its bar is
        // tapped.
        rheinland.performClick();
        assertTrue(await(app::isAudioPlaying));
        // The first recorded state is buffering with the loading text, and the last is playing
        // with the stop text.
        assertEquals(AudioPlayerService.PLAYER_STATE_BUFFERING + " Wird geladen …", app.shown.get(0));
        assertEquals(AudioPlayerService.PLAYER_STATE_PLAYING + " Livestream stoppen", app.shown.get(app.shown.size() - 1));
        assertTrue(rheinland.isVolumeterRunning());

        // Cleared so that only the states of the station switch are counted.
        app.shown.clear();
        ((ViewGroup) ruhrgebiet.getParent()).getChildAt(0).performClick();
        ruhrgebiet.performClick();
        assertTrue(await(() -> app.isAudioPlaying() && ruhrgebiet.isVolumeterRunning()));
        assertEquals(1, requests("/media/audio/stream.mp3?welle=wdr2-ruhrgebiet"));
        // Switching regions hides the previous region's bar and makes it inactive.
        assertEquals(View.GONE, rheinland.getVisibility());
        assertFalse(rheinland.isActive());
        assertEquals("Livestream stoppen", text(ruhrgebiet));
        // If the bars had two listeners, the playing state with the stop text would be recorded
        // twice.
        assertEquals("one listener: each state reaches the bars once", 1,
                Collections.frequency(app.shown, AudioPlayerService.PLAYER_STATE_PLAYING + " Livestream stoppen"));

        // On a transient loss the volumeter stops, but the bar keeps its stop text because
        // playback is only paused by the focus loss.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(await(() -> !ruhrgebiet.isVolumeterRunning()));
        assertEquals("Livestream stoppen", text(ruhrgebiet));
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue("playing again after the focus returns", await(app::isAudioPlaying));
        assertEquals("Livestream stoppen", text(ruhrgebiet));
        assertTrue(ruhrgebiet.isVolumeterRunning());

        // recreate() stands in for a rotation; the playing region's row must come back open,
        // checked by its second child's visibility.
        radio = screen.recreate().get();
        View row = ((ViewGroup) radio.findViewById(R.id.regionStreamsView)).findViewWithTag("wdr2-ruhrgebiet");
        assertEquals("the open row of the playing region stays open after a rotation",
                View.VISIBLE, ((ViewGroup) row.getParent()).getChildAt(1).getVisibility());

        // Back from the radio screen starts the overview, which is built from the recorded intent.
        radio.onBackPressed();
        Intent overview = shadowOf(app).getNextStartedActivity();
        // The overview's bottom bar is visible while a stream plays; tapping it stops playback and
        // hides the bar.
        WdrPlayerBar bottom = Robolectric.buildActivity(WellenViewActivity.class, overview).setup().get().findViewById(R.id.playingBottom);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals("Wiedergabe stoppen", text(bottom));
        bottom.performClick();
        assertFalse(app.isAudioPlaying());
        assertEquals(View.GONE, bottom.getVisibility());
    }

    @Test
    public void aStreamTheServerDoesNotHaveEndsStoppedAndCanBeStartedAgain() throws Exception {
        streamType("mp3");
        StreamDao streams = app.getDaoSession().getStreamDao();
        // Selects the wdr5 mp3 stream row by its url suffix; unique() expects exactly one match.
        Stream stream = streams.queryBuilder().where(StreamDao.Properties.Url.like("%stream.mp3?welle=wdr5")).unique();
        // Points the stored url at a path the server does not serve, so that playback fails.
        stream.setUrl(server.baseUrl() + "media/audio/fehlt.mp3");
        streams.update(stream);
        WdrPlayerBar bar = radio("wdr5", RadioActivity.SHOW_LIVE).findViewById(R.id.radioPlayerBar);

        bar.performClick();
        // The failed stream leaves the service paused, with the bar back at start and no
        // notification.
        assertTrue(await(() -> service.isPause()));
        // The requests so far are kept so that the second tap can be shown to fetch again.
        int tried = requests("/media/audio/fehlt.mp3");
        assertTrue(tried > 0);
        assertFalse(app.isAudioPlaying());
        assertEquals("Livestream starten", text(bar));
        assertNull(playingNotification());

        bar.performClick();
        assertTrue("a second try", await(() -> requests("/media/audio/fehlt.mp3") > tried));
    }
}
