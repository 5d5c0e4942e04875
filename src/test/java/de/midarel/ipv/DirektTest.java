package de.midarel.ipv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.midarel.ipv.activities.AudioRecorderActivity;
import de.midarel.ipv.activities.DirectActivity;
import de.midarel.ipv.activities.DirectAudioActivity;
import de.midarel.ipv.activities.DirectPictureActivity;
import de.midarel.ipv.activities.DirectTextActivity;
import de.midarel.ipv.activities.DirectUploadActivity;
import de.midarel.ipv.activities.DirectVideoActivity;
import de.midarel.ipv.activities.DirectVideoPlayerActivity;
import de.midarel.ipv.activities.FunktionsActivity;
import de.midarel.ipv.activities.MainActivity;
import de.midarel.ipv.activities.NutzungActivity;
import de.midarel.ipv.activities.beans.DirectMedium;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.DirektEndpoints;
import stubserver.ReplacementServer;

/** The "direkt" upload screens against the replacement server: each screen's job, then health check, field errors, failed upload. */
@RunWith(RobolectricTestRunner.class)
public class DirektTest {

    private static final byte[] BYTES = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};

    private ReplacementServer server;
    private Verbreitungsapp app;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start(0);
        app = (Verbreitungsapp) RuntimeEnvironment.getApplication();
        app.configLoaded("config", AppDriver.servedConfig(server));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // FileProvider keeps its roots from the first test, but each test has its own folders
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // a camera app for the capture buttons
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ComponentName camera = new ComponentName("example.camera", "example.camera.Capture");
        shadowOf(pm).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addAction(MediaStore.ACTION_VIDEO_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(camera, filter);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts the activity that the app started last (waiting up to 10 s for it). */
    private Activity next() throws Exception {
        Intent[] next = new Intent[1];
        assertTrue("an activity is started", AppDriver.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    private static void fill(Activity form, String text, String email, boolean accept) {
        ((EditText) form.findViewById(R.id.etNachricht)).setText(text);
        ((EditText) form.findViewById(R.id.etName)).setText("Erika");
        ((EditText) form.findViewById(R.id.etEmail)).setText(email);
        ((CheckBox) form.findViewById(R.id.nutzungsbedingungen_checkbox)).setChecked(accept);
    }

    /** Sends the form and returns the upload screen once it shows its result text. */
    private Activity send(Activity form, int resultText) throws Exception {
        form.findViewById(R.id.absenden).performClick();
        Activity upload = next();
        assertEquals(DirectUploadActivity.class, upload.getClass());
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(upload).contains(app.getString(resultText)), 15000));
        return upload;
    }

    /** Answers the camera intent that the screen started by writing the file it names. */
    private void takeWithCamera(Activity screen, String folder) throws Exception {
        Intent capture = shadowOf(app).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(app.getExternalFilesDir(folder), output.getLastPathSegment()).toPath(), BYTES);
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject lastMetadata() {
        return JsonParser.parseString(DirektEndpoints.metadata().get(DirektEndpoints.metadata().size() - 1)).getAsJsonObject();
    }

    private static File uploaded() {
        File[] files = DirektEndpoints.uploadFolder().toFile().listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void textIsSentWithTheFormNumbersOfTheConfig() throws Exception {
        start(DirectActivity.class).findViewById(R.id.textbutton).performClick();
        Activity form = next();
        assertEquals(DirectTextActivity.class, form.getClass());
        fill(form, "Hallo Redaktion", "erika@example.org", true);
        send(form, R.string.texttext3);

        JsonObject sent = lastMetadata();
        assertEquals(1, sent.get("FormID").getAsInt());
        assertEquals(1, sent.get("Nutzungsbedingungen").getAsInt());
        assertEquals("99", sent.get("PrePopulatedTags").getAsString());
        assertEquals("Hallo Redaktion", sent.get("Beschreibung").getAsString());
        assertEquals(0, sent.get("FileCount").getAsInt());
    }

    private Intent audioForm(File audio) {
        return new Intent(app, DirectAudioActivity.class).putExtra("medium", DirectMedium.getAudio(app, Uri.fromFile(audio)));
    }

    @Test
    public void unplayableAudioIsNotSentAndThePreviewEndsWithTheScreen() throws Exception {
        File broken = DirectMedium.generateFile(app, DirectMedium.TYPE_AUDIO, "m4a");
        Files.write(broken.toPath(), BYTES);
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPath()), new IOException("unsupported"));
        Activity form = Robolectric.buildActivity(DirectAudioActivity.class, audioForm(broken)).setup().get();
        fill(form, "Ein Audio", "erika@example.org", true);
        form.findViewById(R.id.absenden).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bitte ein Medium hinzufügen.", ((TextView) form.findViewById(R.id.error)).getText().toString());
        assertTrue(DirektEndpoints.metadata().isEmpty());

        File audio = DirectMedium.generateFile(app, DirectMedium.TYPE_AUDIO, "m4a");
        Files.write(audio.toPath(), BYTES);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ActivityController<DirectAudioActivity> preview = Robolectric.buildActivity(DirectAudioActivity.class, audioForm(audio)).setup();
        MediaPlayer player = ReflectionHelpers.getField(preview.get(), "mediaPlayer");
        preview.get().findViewById(R.id.play).performClick();
        assertTrue(player.isPlaying());
        preview.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void pickedAudioOpensItsFormAfterTheScreenWasRecreated() throws Exception {
        ActivityController<DirectAudioActivity> screen = Robolectric.buildActivity(DirectAudioActivity.class).setup();
        screen.get().chooseaudioClicked(screen.get().findViewById(R.id.backupcontent));
        Intent picker = shadowOf(app).getNextStartedActivity();
        screen.recreate();
        File audio = DirectMedium.generateFile(app, DirectMedium.TYPE_AUDIO, "m4a");
        shadowOf(screen.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DirectAudioActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void recorderIsReleasedWhenStoppedInTheCountdownOrLeftWhileRecording() throws Exception {
        ActivityController<AudioRecorderActivity> screen = Robolectric.buildActivity(AudioRecorderActivity.class).setup();
        View button = screen.get().findViewById(R.id.aufnahmetext);
        button.performClick();
        MediaRecorder cancelled = ReflectionHelpers.getField(screen.get(), "audioRecorder");
        button.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(cancelled).getState());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MediaRecorder left = ReflectionHelpers.getField(screen.get(), "audioRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(left).getState());
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(left).getState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void cameraPictureIsUploadedAsJpeg() throws Exception {
        DirectActivity direkt = start(DirectActivity.class);
        direkt.findViewById(R.id.fotobutton).performClick();
        direkt.findViewById(R.id.fotoinflateCapture).performClick();
        takeWithCamera(direkt, "Pictures");
        Activity form = next();
        assertEquals(DirectPictureActivity.class, form.getClass());
        fill(form, "Ein Foto", "erika@example.org", true);
        send(form, R.string.fototext3);

        assertEquals(2, lastMetadata().get("FormID").getAsInt());
        assertTrue(uploaded().getName().endsWith(".jpg"));
        assertEquals(BYTES.length, uploaded().length());
    }

    @Test
    public void cameraVideoIsUploadedAndPlays() throws Exception {
        DirectActivity direkt = start(DirectActivity.class);
        direkt.findViewById(R.id.videobutton).performClick();
        direkt.capturevideoClicked(null);
        takeWithCamera(direkt, "Movies");
        Activity form = next();
        assertEquals(DirectVideoActivity.class, form.getClass());

        ((DirectVideoActivity) form).playVideo(null);
        Activity player = next();
        assertEquals(DirectVideoPlayerActivity.class, player.getClass());
        assertTrue(((android.widget.VideoView) player.findViewById(R.id.vplayer)).isPlaying());

        fill(form, "Ein Video", "erika@example.org", true);
        send(form, R.string.videotext3);
        assertEquals(BYTES.length, uploaded().length());
    }

    @Test
    public void recordingIsUploadedAsAudio() throws Exception {
        DirectActivity direkt = start(DirectActivity.class);
        direkt.findViewById(R.id.audiobutton).performClick();
        direkt.captureaudioClicked(null);
        Activity recorder = next();
        assertEquals(AudioRecorderActivity.class, recorder.getClass());
        recorder.findViewById(R.id.aufnahmetext).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        recorder.findViewById(R.id.aufnahmetext).performClick();

        Intent[] next = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
        DirectMedium recorded = next[0].getParcelableExtra("medium");
        assertEquals(DirectMedium.TYPE_AUDIO, recorded.getTyp());
        // Robolectric's recorder writes nothing, and its player needs to know the recording
        Files.write(new File(app.getExternalFilesDir("Documents"), recorded.getUri().getLastPathSegment()).toPath(), BYTES);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, recorded.getUri()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Activity form = Robolectric.buildActivity(DirectAudioActivity.class, next[0]).setup().get();
        fill(form, "Eine Aufnahme", "erika@example.org", true);
        send(form, R.string.audiotext3);
        assertTrue(uploaded().getName().endsWith(".m4a"));
    }

    @Test
    public void termsAndFunctionsPagesShowTheirPages() throws Exception {
        start(DirectTextActivity.class).findViewById(R.id.akzeptieren_nutzungsbedingungen).performClick();
        Activity terms = next();
        assertEquals(NutzungActivity.class, terms.getClass());
        assertTrue(AppDriver.waitFor(() -> loaded(terms).contains("Testseite des Ersatzservers zu den Nutzungsbedingungen"), 10000));

        start(DirectActivity.class).findViewById(R.id.howto).performClick();
        Activity functions = next();
        assertEquals(FunktionsActivity.class, functions.getClass());
        assertTrue(AppDriver.waitFor(() -> loaded(functions).contains("Testseite des Ersatzservers zu den Funktionen"), 10000));
    }

    private static String loaded(Activity page) {
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL data = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    @Test
    public void failedHealthCheckSwitchesDirektOff() throws Exception {
        DirektEndpoints.setHealthy(false);
        start(DirectActivity.class);
        assertTrue(AppDriver.waitFor(app::isDirectOff, 10000));

        DirectTextActivity form = start(DirectTextActivity.class);
        assertTrue(form.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void metadataFieldErrorsAreShownAndNothingIsSent() throws Exception {
        Activity form = start(DirectTextActivity.class);
        fill(form, "Hallo", "erika@", false);
        form.findViewById(R.id.absenden).performClick();

        assertTrue(AppDriver.waitFor(() -> form.findViewById(R.id.errorlayout).getVisibility() == View.VISIBLE, 10000));
        assertEquals("Email: Bitte geben Sie eine gültige E-Mail-Adresse an.\n"
                + "Nutzungsbedingungen: Bitte akzeptieren Sie die Nutzungsbedingungen.",
                ((TextView) form.findViewById(R.id.error)).getText().toString());
        assertTrue(DirektEndpoints.metadata().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedUploadOffersARestartThatUploads() throws Exception {
        DirektEndpoints.setUploadsFail(true);
        File picture = DirectMedium.generateFile(app, DirectMedium.TYPE_IMAGE, "jpg");
        Files.write(picture.toPath(), BYTES);
        Intent intent = new Intent(app, DirectPictureActivity.class).putExtra("medium", DirectMedium.fromPath(DirectMedium.TYPE_IMAGE, picture.getPath()));
        Activity form = Robolectric.buildActivity(DirectPictureActivity.class, intent).setup().get();
        fill(form, "Ein Foto", "erika@example.org", true);
        form.findViewById(R.id.absenden).performClick();
        Activity upload = next();
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(upload).contains("Upload erneut starten."), 15000));

        DirektEndpoints.setUploadsFail(false);
        ((View) upload.findViewById(R.id.tvUpload).getParent()).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(upload).contains(app.getString(R.string.fototext3)), 15000));
        assertEquals(BYTES.length, uploaded().length());
    }

    @Test
    public void messageFieldTakesTextAndA400WithoutFieldErrorsShowsAnError() throws Exception {
        com.sun.net.httpserver.HttpServer empty400 = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        empty400.createContext("/", exchange -> { exchange.sendResponseHeaders(400, -1); exchange.close(); });
        empty400.start();
        try {
            app.getConfig().setMetadataUrl("http://127.0.0.1:" + empty400.getAddress().getPort() + "/metadata");
            Activity form = start(DirectTextActivity.class);
            android.view.inputmethod.EditorInfo editor = new android.view.inputmethod.EditorInfo();
            form.findViewById(R.id.etNachricht).onCreateInputConnection(editor);
            assertEquals(android.text.InputType.TYPE_CLASS_TEXT, editor.inputType & android.text.InputType.TYPE_MASK_CLASS);

            fill(form, "Hallo", "erika@example.org", true);
            form.findViewById(R.id.absenden).performClick();
            assertTrue(AppDriver.waitFor(() -> form.findViewById(R.id.errorlayout).getVisibility() == View.VISIBLE, 10000));
            assertEquals(app.getString(R.string.an_unexpected_error_occured), ((TextView) form.findViewById(R.id.error)).getText().toString());
        } finally {
            empty400.stop(0);
        }
    }

    @Test
    public void uploadScreenOpensWithoutAType() {
        assertTrue(AppDriver.visibleTexts(start(DirectUploadActivity.class)).size() > 0);
    }

    @Test
    public void picturesOutliveRecreationWhileAndAfterTheCameraRuns() throws Exception {
        File picture = DirectMedium.generateFile(app, DirectMedium.TYPE_IMAGE, "jpg");
        Files.write(picture.toPath(), BYTES);
        Intent intent = new Intent(app, DirectPictureActivity.class).putExtra("medium", DirectMedium.fromPath(DirectMedium.TYPE_IMAGE, picture.getPath()));
        ActivityController<DirectPictureActivity> screen = Robolectric.buildActivity(DirectPictureActivity.class, intent).setup();
        screen.get().capturefotoClicked(null);
        screen.recreate();
        takeWithCamera(screen.get(), "Pictures");
        screen.recreate();
        fill(screen.get(), "Zwei Fotos", "erika@example.org", true);
        send(screen.get(), R.string.fototext6);
        assertEquals(2, DirektEndpoints.uploadFolder().toFile().listFiles().length);
    }

    @Test
    public void videoScreenKeepsOnlyTheLastRecordedOrChosenVideo() throws Exception {
        ActivityController<DirectVideoActivity> screen = Robolectric.buildActivity(DirectVideoActivity.class).setup();
        screen.get().capturevideoClicked(null);
        screen.recreate();
        takeWithCamera(screen.get(), "Movies");

        File chosen = DirectMedium.generateFile(app, DirectMedium.TYPE_VIDEO, "3gp");
        Files.write(chosen.toPath(), new byte[] {1, 2, 3});
        screen.get().choosevideoClicked(null);
        shadowOf(screen.get()).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        screen.get().capturevideoClicked(null);
        shadowOf(screen.get()).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        fill(screen.get(), "Ein Video", "erika@example.org", true);
        send(screen.get(), R.string.videotext3);
        assertEquals(1, lastMetadata().get("FileCount").getAsInt());
        assertEquals(3, uploaded().length());
    }

    @Test
    public void aVideoThatCannotBeReadShowsNoLengthOfThePreviousOne() throws Exception {
        File readable = DirectMedium.generateFile(app, DirectMedium.TYPE_VIDEO, "mp4"), unreadable = new File(readable.getParent(), "kaputt.mp4");
        Files.write(readable.toPath(), new byte[] {1});
        Files.write(unreadable.toPath(), new byte[] {2});
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(readable.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, "7000");
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(unreadable.getPath()), new IllegalArgumentException("unreadable"));
        DirectVideoActivity screen = Robolectric.buildActivity(DirectVideoActivity.class).setup().get();
        assertEquals("00:00:07", lengthShownFor(screen, readable));
        assertEquals("", lengthShownFor(screen, unreadable));
    }

    /** Chooses the video on the screen and returns the length label of its preview. */
    private String lengthShownFor(DirectVideoActivity screen, File video) {
        screen.choosevideoClicked(null);
        shadowOf(screen).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        return ((TextView) screen.findViewById(R.id.videolength)).getText().toString();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // decodes images for real
    public void directScreenSizesItsButtonsAndHandsOnPickedAudioAndUnreadablePictures() throws Exception {
        DirectActivity direkt = start(DirectActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        int content = direkt.findViewById(R.id.contentArea).getHeight();
        assertTrue(content > 0);
        assertEquals((int) (content / 5.6), direkt.findViewById(R.id.textbutton).getLayoutParams().height);

        File audio = DirectMedium.generateFile(app, DirectMedium.TYPE_AUDIO, "m4a");
        Files.write(audio.toPath(), BYTES);
        direkt.chooseaudioClicked(null);
        shadowOf(direkt).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));
        DirectMedium picked = shadowOf(app).getNextStartedActivity().getParcelableExtra("medium");
        assertEquals(DirectMedium.TYPE_AUDIO, picked.getTyp());

        Uri noImage = Uri.parse("content://example.gallery/1");
        shadowOf(app.getContentResolver()).registerInputStream(noImage, new java.io.ByteArrayInputStream(new byte[] {1, 2, 3}));
        direkt.choosefotoClicked(null);
        shadowOf(direkt).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(noImage));
        assertEquals(noImage, ((DirectMedium) shadowOf(app).getNextStartedActivity().getParcelableExtra("medium")).getUri());
    }
}
