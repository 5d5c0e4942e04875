/*
 * Shows a single audio file handed over in the "medium" intent extra in a preview player, and
 * sends the form with that file to the upload screen. onCreate builds the views and then, through
 * the permission dispatcher, runs loadAudioFile. loadAudioFile prepares the MediaPlayer and wires
 * the seekbar and the delete button. Playback is toggled by the play checkbox, and updateSongTime
 * polls the position onto the time labels and seekbar. Picking a file starts a fresh instance of
 * this screen with the picked medium. Confirming posts metadata, and onMetadataUploaded passes
 * medienList on to DirectUploadActivity.
 */
package de.midarel.ipv.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import de.midarel.ipv.R;
import de.midarel.ipv.activities.beans.DirectMedium;
import de.midarel.ipv.beans.Beitrag;
import de.midarel.ipv.beans.WdrConfig;
import de.midarel.ipv.rest.model.Metadata;
import de.midarel.ipv.views.WdrTextView;

import java.io.IOException;
import java.util.ArrayList;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class DirectAudioActivity extends DirectBaseActivity implements MediaPlayer.OnCompletionListener {

    /**
     * Prints minutes and seconds of a millisecond offset; 75,000 ms is printed as "01:15".
     */
    private static final DateTimeFormatter TIMECODE = DateTimeFormat.forPattern("mm:ss");

    /**
     * Length of the prepared file in ms, read once in loadAudioFile; it is also the seekbar
     * maximum.
     */
    private int duration = 0;

    /**
     * Last elapsed text written to starttime, so both labels are rewritten only when the shown
     * second changes.
     */
    private String lastTimecode = null;

    /**
     * Null until loadAudioFile prepares it and again after release.
     */
    private MediaPlayer mediaPlayer;

    private WdrTextView resttime;
    private WdrTextView starttime;
    private SeekBar seekbar;

    /**
     * Matched in onActivityResult to recognise the picker result.
     */
    private static final int REQUEST_LOAD_AUDIO = 1;
    private LinearLayout mLayAudioPlayer;

    /**
     * Set in chooseaudioClicked and used in onActivityResult to launch the screen for the picked
     * file. It is null there when this screen was recreated while the picker was open.
     */
    private Context callerContext;

    /**
     * One listener serves both buttons of the delete confirmation; only the positive button
     * removes the player.
     */
    private DialogInterface.OnClickListener dialogClickListener;

    /**
     * Created with the activity, so updateSongTime runs on the thread that built this screen.
     */
    private final Handler myHandler = new Handler();

    /**
     * Holds the medium from the intent, if any, and is cleared when the player is removed. Its
     * size becomes the sent file count, and it is handed whole to the upload screen.
     */
    private final ArrayList<Parcelable> medienList = new ArrayList<>(4);

    private boolean paused = false;

    public DirectAudioActivity() {
        super(R.string.beschreibungsaudio, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.directtextcollection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.v("direct audio screen");
        // Inflated without a parent and then added to the description layout, which takes the
        // place of the hidden horizontal scroll view.
        mLayAudioPlayer = (LinearLayout) getLayoutInflater().inflate(R.layout.audioplayer, null);
        HorizontalScrollView horizontalView = findViewById(R.id.horizontalscrollview);
        horizontalView.setVisibility(View.GONE);
        LinearLayout enterbeschreibungLayout = findViewById(R.id.enterbeschreibung);
        enterbeschreibungLayout.addView(mLayAudioPlayer);

        setHeader(R.string.directaudio);
        setHeaderPic(R.drawable.wdr_direkt_header_icon_audio);
        generateViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Parcelable audio = extras.getParcelable("medium");
            // Only a DirectMedium counts; any other parcelable leaves the list empty, so
            // confirming is refused.
            if (audio instanceof DirectMedium) {
                medienList.add(audio);
            }
        }

        if (beitrag != null) {
            restoreValues();
        }

        // These views must be bound before the permission check below, because loadAudioFile may
        // run at once and write to them via setAudioPosition.
        starttime = findViewById(R.id.starttime);
        resttime = findViewById(R.id.resttime);
        seekbar = findViewById(R.id.seekBar);

        TextView textNachricht = findViewById(R.id.etNachricht);
        textNachricht.setHint(R.string.beschreibungsaudio);

        // nochmals Dateizugriffsberechtigung checken
        DirectAudioActivityPermissionsDispatcher.loadAudioFileWithPermissionCheck(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        getApp().trackUsage("Direkt_audioDialog");
    }

    @Override
    protected void onDestroy() {
        // The preview player and its polling end with the screen.
        myHandler.removeCallbacks(updateSongTime);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }


    /**
     * Runs either straight from onCreate or after the storage permission is granted. It reads the
     * medium from the intent again rather than from medienList.
     */
    void loadAudioFile() {
        DirectMedium medium = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Parcelable audioMedium = extras.getParcelable("medium");
            if (audioMedium instanceof DirectMedium) {
                medium = (DirectMedium) audioMedium;
            }
        }

        if (medium != null) {
            Timber.d("audio_medium %s", medium);
            WdrTextView tv = findViewById(R.id.audioname);
            // The last path segment of the URI serves as the displayed file name.
            tv.setText(medium.getUri().getLastPathSegment());

            mediaPlayer = new MediaPlayer();
            try {
                // A file path is preferred; without one the URI is opened through this context.
                if (medium.getPath() != null) {
                    mediaPlayer.setDataSource(medium.getPath());
                } else {
                    mediaPlayer.setDataSource(this, medium.getUri());
                }

                // Prepares synchronously, so the duration is available on the next lines.
                mediaPlayer.prepare();
            } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                Timber.e(e);
                // A medium that cannot be played is dropped, so the form cannot be sent with it.
                displayError("Das Audio kann nicht abgespielt werden.");
                removeAudioPlayerView(mLayAudioPlayer, findViewById(R.id.backupcontent));
                return;
            }

            // Duration must be known before setAudioPosition(0), which shows it as the remaining
            // time, and before a drag, which seeks to the progress in ms.
            duration = mediaPlayer.getDuration();
            seekbar.setMax(duration);
            setAudioPosition(0);

            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        Timber.v("seekbar progress: %s from User", progress);
                        // Progress is in ms because the maximum is the duration, so it can be
                        // passed to seekTo unchanged.
                        mediaPlayer.seekTo(progress);
                        setAudioPosition(mediaPlayer.getCurrentPosition());
                    }
                }
            });

            //X-Handler für ändern/löschen des Audiofiles hinzufügen
            addRemoveAudioHandler(mLayAudioPlayer,
                    findViewById(R.id.backupcontent));
        } else {
            // With no medium the player is swapped for the add-audio layout straight away.
            removeAudioPlayerView(mLayAudioPlayer, findViewById(R.id.backupcontent));
        }
    }


    private void addRemoveAudioHandler(final ViewGroup player, final ViewGroup backupContent) {
        // Relies on the player layout nesting: first child, then its first child, is the header
        // row holding the delete icon.
        ViewGroup vg = (ViewGroup) player.getChildAt(0);
        vg = (ViewGroup) vg.getChildAt(0);    //vg ist die LineaLayout Überschrift/vorhanden

        ImageView twDelete = null;

        // erstes ImageView in der Überschrift ist der Löschen-Button
        for (int i = 0, count = vg.getChildCount(); i < count; i++) {
            View view = vg.getChildAt(i);

            if (view instanceof ImageView) {
                twDelete = (ImageView) view;
                break;
            }
        }

        if (twDelete != null) {
            this.dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Timber.v("Positive Button pressed");
                            removeAudioPlayerView(player, backupContent);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            Timber.v("Negative Button pressed");
                            break;
                    }
                }
            };

            twDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built on the activity the app reports as current.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getApp().getCurrentActivity());
                    builder.setMessage("Möchten Sie dieses Audio wieder entfernen?")
                            .setNegativeButton("Abbrechen", dialogClickListener).setPositiveButton("OK", dialogClickListener).show();
                }
            });
        }
    }


    /**
     * AudioPlayerView durch Audio hinzufügen Button ersetzen
     *
     * @param player        Player der ersetzt werden soll
     * @param backupContent Layout das player ersetzt
     */
    private void removeAudioPlayerView(final ViewGroup player, final ViewGroup backupContent) {
        // Emptying the list makes onConfirmClicked refuse to send until a new medium is chosen.
        medienList.clear();
        // The hidden player must not play on; polling ends once mediaPlayer is null.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        player.setVisibility(View.GONE);
        // Replaces whatever sits at index 0 of the backup area with the add-audio layout.
        backupContent.removeViewAt(0);
        backupContent.addView(getLayoutInflater().inflate(R.layout.audioinflate_blue, null), 0);
    }


    /**
     * Called after the play checkbox toggles, so its new checked state says whether to play or
     * pause.
     */
    public void playStopAudio(View v) throws IllegalStateException {
        CheckBox cb = findViewById(R.id.play);
        if (cb == null) {
            return;
        }

        if (cb.isChecked()) {
            // A running live stream is stopped and audioPlayed is set, so pause or completion can
            // restart it.
            if (getApp().isAudioPlaying()) {
                Timber.d("stoppe Audio");
                this.stopAudioStream();
                audioPlayed = true;
            }

            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(this);
            seekbar.setMax(duration);
            setAudioPosition(mediaPlayer.getCurrentPosition());
            // Starts polling after 10 ms; polling stops by itself once the player is no longer
            // playing.
            myHandler.postDelayed(updateSongTime, 10);
        } else {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();

                if (audioPlayed) {
                    // Resumes the live stream only if this screen stopped it.
                    startAudioStream();
                }
            } else if (paused) {
                // checkbox nur abgewählt wenn die Aufnahme pausiert wurde
                if (getApp().isAudioPlaying()) {
                    stopAudioStream();
                    audioPlayed = true;
                }

                mediaPlayer.start();
                paused = false;
            }
        }
    }


    /**
     * At position 0 while stopped, shows "00:00" and the full length with no sign. Otherwise shows
     * elapsed time and a negative remainder: with a duration of 95,000 and ms of 30,000 the labels
     * read "00:30" and "-01:05". The seekbar progress is set on every call.
     */
    private void setAudioPosition(int ms) {
        String timecode;

        if (ms == 0 && !mediaPlayer.isPlaying()) {
            timecode = TIMECODE.print(LocalTime.fromMillisOfDay(0));

            if (lastTimecode == null || !timecode.contentEquals(lastTimecode)) {
                starttime.setText(timecode);
                resttime.setText(String.format("%s", TIMECODE.print(LocalTime.fromMillisOfDay(duration))));
                lastTimecode = timecode;
            }

            seekbar.setProgress(0);
        } else {
            timecode = TIMECODE.print(LocalTime.fromMillisOfDay(ms));
            if (lastTimecode == null || !timecode.contentEquals(lastTimecode)) {
                starttime.setText(timecode);
                resttime.setText(String.format("-%s", TIMECODE.print(LocalTime.fromMillisOfDay(duration - ms))));
                lastTimecode = timecode;
            }

            seekbar.setProgress(ms);
        }
    }


    public void chooseaudioClicked(View v) {
        Timber.v("choose audio clicked");
        clearFocus();
        // Kept so onActivityResult can start the new screen from the same context as the click.
        callerContext = v.getContext();
        DirectAudioActivityPermissionsDispatcher.openFileChooserWithPermissionCheck(this);
    }


    void openFileChooser() {
        // Lets any app supply audio content; the result comes back under REQUEST_LOAD_AUDIO.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        startActivityForResult(intent, REQUEST_LOAD_AUDIO);
    }


    public void captureaudioClicked(View v) {
        Timber.v("capture audio clicked");
        // Opens the recorder screen without waiting for a result.
        Intent intent = new Intent(v.getContext(), AudioRecorderActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        v.getContext().startActivity(intent);
    }


    /**
     * Shown for a denial of either permission request.
     */
    void openFileChooserPermissionDenied() {
        Toast.makeText(this, "Fehlende Berechtigung", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The dispatcher maps the request code back to the call that asked for the permission.
        DirectAudioActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Cancelled picks and other request codes are ignored.
        if (requestCode == REQUEST_LOAD_AUDIO && resultCode == RESULT_OK) {
            getApp().trackUsage("Direkt_audioAuswahl");

            DirectMedium audioMedium = DirectMedium.getAudio(getApplicationContext(), data.getData());
            Timber.v("audio_path: %s", audioMedium);

            // A URI that DirectMedium cannot turn into a medium leaves the screen unchanged.
            if (audioMedium != null) {
                // Opens a new instance of this screen with the picked medium; this instance stays
                // below it.
                Context caller = callerContext != null ? callerContext : this;
                Intent intent = new Intent(caller, DirectAudioActivity.class);
                intent.setAction(Intent.ACTION_VIEW);

                // Medium als Extra weitergeben
                Bundle bundle = new Bundle();
                bundle.putParcelable("medium", audioMedium);
                intent.putExtras(bundle);
                // Lets the receiving side find the DirectMedium class when unparcelling the extra.
                intent.setExtrasClassLoader(getClass().getClassLoader());

                caller.startActivity(intent);
            }
        }
    }


    @Override
    public void onConfirmClicked(View v) {
        if (medienList.isEmpty()) {
            this.displayError("Bitte ein Medium hinzufügen.");
            return;
        }

        Metadata mdata = new Metadata();
        WdrConfig config = getApp().getConfig();

        // Only one add exists, in onCreate, so after the empty check this count is 1.
        mdata.fileCount = medienList.size();
        mdata.formId = config.getFormIdMedia();

        CheckBox cb = findViewById(R.id.nutzungsbedingungen_checkbox);
        // The terms-of-use value is only set when the box is ticked; otherwise that field stays
        // unset.
        if (cb.isChecked()) {
            mdata.nutzungsbedingungen = config.getNbOkMedia();
        }

        sendMetadata(mdata);
    }


    /**
     * Stores the returned contribution, saves the form, and hands the medium list, upload URL and
     * AUDIO type to the upload screen.
     */
    @Override
    protected void onMetadataUploaded(String uploadUrl, Beitrag beitrag) {
        // Beitrag-Anker zurück in den Übergabeparametern
        setBeitrag(beitrag);

        // Form-Daten zwischenspeichern
        persistFormInPrefs(beitrag);

        Intent intent = new Intent(this, DirectUploadActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("medienList", medienList);
        bundle.putString("uploadUrl", uploadUrl);
        bundle.putInt("type", DirectUploadActivity.AUDIO);
        intent.putExtras(bundle);
        intent.setExtrasClassLoader(getClass().getClassLoader());

        startActivity(intent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds so the next press of play starts from the beginning, then resets the labels to
        // "00:00" and the full length.
        mp.pause();
        mp.seekTo(0);
        setAudioPosition(0);

        CheckBox cb = findViewById(R.id.play);
        // Unchecks play so that the checkbox again means start on the next press.
        cb.setChecked(false);

        if (audioPlayed) {
            this.startAudioStream();
        }
    }

    /**
     * Polls the position every 100 ms while playing. lastPosition keeps the highest position seen,
     * so the display never steps back between ticks, unless a drag set the seekbar back. It resets
     * to 0 once playback stops.
     */
    private final Runnable updateSongTime = new Runnable() {
        // Highest position shown since playback started, in ms.
        private int lastPosition = 0;

        @Override
        public void run() {
            // Ending here also clears lastPosition, so the next playback starts fresh from 0.
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                myHandler.removeCallbacks(this);
                lastPosition = 0;
            } else {
                int pos = mediaPlayer.getCurrentPosition();
                // With lastPosition at 5,000, a read of 4,900 is ignored while progress is 5,000.
                // After a drag sets progress to 2,000, the read is taken even though it is lower.
                if (pos > lastPosition || seekbar.getProgress() < lastPosition) {
                    lastPosition = pos;
                }
                setAudioPosition(lastPosition);
                // Next tick after 100 ms while still playing.
                myHandler.postDelayed(this, 100);
            }
        }
    };
}
