/*
 * Records microphone audio into an m4a file after a three-second countdown, then opens
 * DirectAudioActivity with the file as a DirectMedium. A checkbox drives it: both click handlers
 * pass through the generated permissions dispatcher, which requires RECORD_AUDIO and then
 * WRITE_EXTERNAL_STORAGE before askReadExternal runs. That method starts or stops depending on the
 * checkbox state. On finish, CounterClass starts the prepared recorder and sets startTime, which
 * the stop path uses to tell a cancelled countdown (still 0) from a finished recording. While
 * recording, a handler-posted runnable refreshes the elapsed-time display.
 */
package de.midarel.ipv.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import de.midarel.ipv.R;
import de.midarel.ipv.activities.beans.DirectMedium;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;
import timber.log.Timber;

@RuntimePermissions
public class AudioRecorderActivity extends BaseActivity {


    /**
     * Sets both the countdown text and the timer length: 3 seconds becomes 3000 ms.
     */
    private static final int COUNTDOWN_SEKUNDEN = 3;

    private TextView textAudioAufnahme;
    private TextView textViewTime;

    private String headerText;

    private CheckBox aufnahme;

    /**
     * Single S prints tenths of a second, so 65300 ms after start reads "01:05,3".
     */
    private static final DateTimeFormatter TIMECODE =
            DateTimeFormat.forPattern("mm:ss,S");


    /**
     * Replaced on each start; the stop path deletes it after a cancelled countdown and otherwise
     * hands it on.
     */
    private File outputfile = null;
    /**
     * Null after a failed prepare or a release on cancel or destroy; onFinish only starts a
     * non-null recorder.
     */
    private MediaRecorder audioRecorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.v("direct audio capture activity");

        // The layout's header text is kept as a prefix and the audio label is appended to it.
        TextView tv = findViewById(R.id.headertext);

        if (headerText == null) {
            headerText = tv.getText().toString();
        }


        tv.setText(String.format("%s%s", headerText, getResources().getString(R.string.directaudio)));


        ImageView iv = findViewById(R.id.directheaderpic);
        iv.setImageResource(R.drawable.wdr_direkt_header_icon_audio);


        aufnahme = findViewById(R.id.record);

        textAudioAufnahme = findViewById(R.id.aufnahmetext);
        textViewTime = findViewById(R.id.counter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        getApp().trackUsage("Direkt_audioAufnahme");
        // The large size is for the countdown digits; onFinish switches to 45 pt with a hardware
        // layer for the running clock.
        textViewTime.setTextSize(TypedValue.COMPLEX_UNIT_PT, 170);
        textViewTime.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        textViewTime.setText("");
        // Zero marks that no recording has started, so a stop before the countdown ends is handled
        // as a cancel.
        startTime = 0;
    }

    @Override
    protected void onDestroy() {
        // Countdown, timer loop and recorder end with the screen.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Drops pending updateTimerThread posts; otherwise the loop would keep re-posting itself
        // after the screen is gone.
        customHandler.removeCallbacksAndMessages(null);
        if (audioRecorder != null) {
            audioRecorder.release();
            audioRecorder = null;
        }
        super.onDestroy();
    }

    /**
     * Created on the main thread and bound to its looper; it runs updateTimerThread.
     */
    private final Handler customHandler = new Handler();
    /**
     * Epoch milliseconds set when the countdown finishes; 0 until then.
     */
    private long startTime;

    @SuppressWarnings("unused")
    public void timerStartIcon(View v) {
        // Leaves the checkbox as it is; askReadExternal reads its state to choose between start
        // and stop.
        AudioRecorderActivityPermissionsDispatcher.startRecordingWithPermissionCheck(this);

    }


    @SuppressWarnings("unused")
    public void timerStart(View v) {
        // Flips the checkbox first, so the permission chain sees the new state just as if the box
        // itself had been tapped.
        boolean checked = aufnahme.isChecked();
        aufnahme.setChecked(!checked);
        AudioRecorderActivityPermissionsDispatcher.startRecordingWithPermissionCheck(this);

    }


    @SuppressWarnings({"JavaDoc", "unused"})
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    public void startRecording() {
        // Runs only once RECORD_AUDIO is granted, then chains to the storage check, so
        // askReadExternal runs only with both permissions.
        AudioRecorderActivityPermissionsDispatcher.askReadExternalWithPermissionCheck(this);

    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    public void recordAudioPermissionDenied() {
        // Unchecks the box so the screen does not show a recording that never began.
        aufnahme.setChecked(false);
        Toast.makeText(this, "Fehlende Berechtigung", Toast.LENGTH_SHORT).show();

    }

    /**
     * Created anew for each start; cancelled on stop and in onDestroy.
     */
    private CounterClass countdownTimer;

    @SuppressWarnings("JavaDoc")
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void askReadExternal() {
        Timber.d("startRecording: %s", aufnahme.isChecked());
        // Checked means start; unchecked means stop or cancel.
        if (aufnahme.isChecked()) { // aufnahme
            if (getApp().isAudioPlaying()) {
                stopAudioStream();
                audioPlayed = true; // Flag ob der Audiostream weiterhin gespielt werden soll oder nicht
                recordingAudio = true;

            }
            // The current orientation is locked until the stop, so a rotation does not recreate the
            // activity and lose the recorder and countdown.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            textAudioAufnahme.setText(R.string.aufnahmestop);
            // The recorder is prepared before the countdown, so onFinish only has to call start.
            prepareRekorder();
            textViewTime.setText(
                    String.format(Locale.ROOT, "%d", COUNTDOWN_SEKUNDEN)
            );
            // 3 * 1000 = 3000 ms, ticking every 200 ms.
            countdownTimer = new CounterClass(COUNTDOWN_SEKUNDEN * 1000);

            countdownTimer.start();
        } else { // stop
            recordingAudio = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            textAudioAufnahme.setText(R.string.aufnahmestart);
            customHandler.removeCallbacksAndMessages(null);
            // startTime is still 0 only when onFinish never ran: the countdown was cancelled and
            // nothing was recorded.
            if (startTime == 0) { // storniert
                // restlichen zustand neu setzen
                textViewTime.setText(
                        String.format(Locale.ROOT, "%d", COUNTDOWN_SEKUNDEN)
                );

                // The recorder was prepared before the countdown and holds the microphone.
                if (audioRecorder != null) {
                    audioRecorder.release();
                    audioRecorder = null;
                }
                // Removes the file created for the cancelled take; a failure is only logged.
                if (!outputfile.delete()) {
                    Timber.e("Datei %s kann nicht geloescht werden", outputfile.getAbsolutePath());

                }
                return;
            }
            // The countdown finished, so a recording is running: end it and hand the file on.
            try {
                if (audioRecorder != null)
                {
                    audioRecorder.reset();
                    audioRecorder.release();
                    Timber.v("audio file: %s", outputfile.getAbsolutePath());
                }

                // Resumes the stream stopped at start, as recorded in audioPlayed.
                if (audioPlayed) {
                    Timber.e("Audio was played!");
                    startAudioStream();
                }

                if (outputfile != null) {
                    Intent intent = new Intent(AudioRecorderActivity.this,
                            DirectAudioActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri mp3uri;
                    // From Android N on, the file is shared as a content Uri through FileProvider
                    // with the authority package name + ".fileprovider"; older versions use a
                    // plain file Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        mp3uri = FileProvider.getUriForFile(
                                this,
                                getApplicationContext().getPackageName() + ".fileprovider",
                                outputfile);
                    } else {

                        mp3uri = Uri.fromFile(outputfile);
                    }

                    Bundle extras = new Bundle();
                    extras.putParcelable("medium", DirectMedium.getAudio(getApplicationContext(),
                            mp3uri));
                    intent.putExtras(extras);

                    // Lets the parcelable medium in the extras be unmarshalled with the app's
                    // classes.
                    intent.setExtrasClassLoader(getClass().getClassLoader());
                    startActivity(intent);


                }


            } catch (IllegalArgumentException e) {
                Timber.e(e);
            } catch (IllegalStateException e) {
                Timber.e(e);
            }


        }


    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void askReadExternalPermissionDenied() {
        aufnahme.setChecked(false);
        Toast.makeText(this, "Fehlende Berechtigung", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so the dispatcher calls the annotated method or the denial handler.
        AudioRecorderActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    /**
     * Each run recomputes the elapsed time and posts itself again 50 ms later, until the handler's
     * callbacks are removed.
     */
    private final Runnable updateTimerThread = new Runnable() {

        private String oldValue;

        @SuppressLint("SetTextI18n")
        public void run() {

            // Converting to a time of day makes mm:ss work; hours are not printed, so 3725000 ms
            // (1 h 2 min 5 s) shows as "02:05,0".
            long millise = DateTimeUtils.currentTimeMillis() - startTime;

            LocalTime start = LocalTime.fromMillisOfDay(millise);
            String aktTime = TIMECODE.print(start);
            // Text changes only when the string changes; with tenth-second resolution and 50 ms
            // runs, about every other run updates the view.
            if (oldValue == null || !aktTime.contentEquals(oldValue)) {
                textViewTime.setText(aktTime);
                oldValue = aktTime;
            }

            customHandler.postDelayed(this, 50);
        }

    };

    /**
     * Mediarecorder und ausgabedatei anlegen
     */
    public void prepareRekorder() {
        // A new m4a file for each take, created through DirectMedium.
        outputfile = DirectMedium.generateFile(getApplicationContext(),
                DirectMedium.TYPE_AUDIO, "m4a");
        audioRecorder = new MediaRecorder();
        audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        if (outputfile != null) {
            audioRecorder.setOutputFile(outputfile.getAbsolutePath());
        }

        audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // AAC in an MPEG-4 container at 96 kbit/s and 44.1 kHz.
        audioRecorder.setAudioEncodingBitRate(96000);
        audioRecorder.setAudioSamplingRate(44100);

        try {
            // On failure the field becomes null, so onFinish neither starts the recorder nor the
            // timer loop.
            audioRecorder.prepare();
        } catch (IllegalStateException | IOException e) {
            Timber.e(e);
            audioRecorder = null;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.audiorecorder;
    }

    /**
     * Countdown-Timer vor dem Start der Aufnahme
     *
     * @see MediaRecorder
     */
    public class CounterClass extends CountDownTimer {

        /**
         * A 200 ms interval lets the shown second change soon after each whole second passes.
         */
        private static final long COUNTDOWN_INTERVAL_MS = 200;

        private long sekunden;


        /**
         * Interne Klasse, um einen CountDownTimer anzulegen
         *
         * @param millisInFuture Zeit in Millisekunden
         * @see CountDownTimer
         * @see AudioRecorderActivity#COUNTDOWN_SEKUNDEN
         */
        private CounterClass(long millisInFuture) {
            super(millisInFuture, COUNTDOWN_INTERVAL_MS);
            // 3000 / 1000 = 3, matching the initial "3", so early ticks do not redraw.
            sekunden = millisInFuture / 1000;

        }

        /**
         * Nach Ablauf des Timers, Ausgabe von einer TextView &quot;00:00,0&quot;.
         * <p/>
         * Startet Aufnahme via {@link MediaRecorder#start()} und updateTimerThread
         *
         * @see AudioRecorderActivity#updateTimerThread
         * @see MediaRecorder#start()
         */
        public void onFinish() {

            // startTime is set even without a recorder, so a later stop takes the finished path.
            if (audioRecorder != null) {
                Timber.d("Starte Rekorder");
                try {
                    audioRecorder.start();
                } catch (IllegalStateException e) {
                    Timber.e(e);
                }
                // The first timer run is queued at once; it then reschedules itself.
                customHandler.postDelayed(updateTimerThread, 0);
            }
            startTime = DateTimeUtils.currentTimeMillis();
            textViewTime.setTextSize(TypedValue.COMPLEX_UNIT_PT, 45);
            textViewTime.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            textViewTime.setText(TIMECODE.print(LocalTime.fromMillisOfDay(0L)));

        }

        /**
         * Testet auf geaenderte verbleibende Sekunden und schreibt sie in die TextView
         *
         * @param millisUntilFinished Verbleibende Millisekunden
         */
        public void onTick(long millisUntilFinished) {

            // Shows whole seconds rounded up: 2800 ms left gives 2 + 1 = 3 (unchanged), 1990 ms
            // gives "2", and 800 ms gives "1". onFinish then replaces the text with "00:00,0".
            long millis = millisUntilFinished / 1000;
            if (millis + 1 != sekunden) {
                sekunden = millis + 1;


                try {
                    textViewTime.setText(
                            String.format(Locale.ROOT, "%d", sekunden)
                    );
                } catch (Exception e) {
                    Timber.e(e);
                }

            } // an zeit geändert
        }
    }
}
