/*
 * Lets the user attach one video, either picked from storage or recorded with the camera, shows a
 * preview frame and its length, sends the form's metadata, and then hands the video on to the
 * upload screen. medienList holds the chosen video; addVideoUriFromFile keeps it at MAXVIDEOS
 * entries, and each change ends in setBitmap, which rebuilds the preview area. A camera capture
 * goes through the permission dispatcher to startCameraForVideo, which keeps its target in
 * cameraVideo so that onActivityResult can add it later; both survive recreation through
 * onSaveInstanceState. The shared MediaMetadataRetriever is read under a lock on the UI thread for
 * the length and on one background thread for the thumbnail, and it is released last on that same
 * thread.
 */
package de.midarel.ipv.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import de.midarel.ipv.R;
import de.midarel.ipv.activities.beans.DirectMedium;
import de.midarel.ipv.beans.Beitrag;
import de.midarel.ipv.beans.WdrConfig;
import de.midarel.ipv.rest.model.Metadata;
import de.midarel.ipv.util.Helper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class DirectVideoActivity extends DirectBaseActivity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a chosen
     * video from a recorded one.
     */
    private final static int REQUEST_LOAD_VIDEO = 1;
    private final static int REQUEST_CAPTURE_VIDEO = 2;
    /**
     * Prints a video length as hours, minutes and seconds through LocalTime; for example 83,500 ms
     * prints as 00:01:23, with the milliseconds dropped.
     */
    private static final DateTimeFormatter TIMECODE = DateTimeFormat.forPattern("HH:mm:ss");

    /**
     * With a limit of 1, each added video replaces the previous one.
     */
    private final static int MAXVIDEOS = 1;

    /**
     * Container whose first child is the upload area; setBitmap and deleteVideo swap that child.
     */
    private ViewGroup backupContent;
    /**
     * Placeholder row that deleteVideo puts in place of the preview; setBitmap removes it again
     * when a video is shown.
     */
    private LinearLayout ppLinearLayout;

    private LinearLayout contentForUpload = null;

    /**
     * Chosen videos. The last entry is the one that is previewed and played, and the whole list
     * goes to the upload screen. It is saved and restored across recreation.
     */
    private final ArrayList<Parcelable> medienList = new ArrayList<>(4);
    /**
     * One retriever for the whole screen. Every use locks on it, because the UI thread and the
     * thumbnail thread both read from it.
     */
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    /**
     * Runs the thumbnail tasks one after another, and at destroy the release of the retriever.
     */
    private final ExecutorService thumbnailExecutor = Executors.newSingleThreadExecutor();
    /**
     * Target of a running capture. It joins medienList only once the camera returns a video.
     */
    private DirectMedium cameraVideo;

    /**
     * Passes the message hint text and false to the base screen.
     */
    public DirectVideoActivity() {
        super(R.string.beschreibungvideo, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.v("direct video screen");

        contentForUpload = findViewById(R.id.contentforupload);

        // Another screen can hand over a video in the "medium" extra. It is taken over only while
        // the list is still empty, that is when no saved list was restored.
        if (savedInstanceState != null) {
            // Restores the chosen video and any pending capture target, so a camera result that
            // arrives after recreation can still be added.
            medienList.addAll(savedInstanceState.<Parcelable>getParcelableArrayList("medienList"));
            cameraVideo = savedInstanceState.getParcelable("cameraVideo");
        }
        Bundle extras = getIntent().getExtras();

        // Wenn beim Erstellen der Activity ein Medium übergeben wurde, dieses übernehmen
        if (medienList.isEmpty() && extras != null) {
            //load data from extras
            Parcelable medium = extras.getParcelable("medium");
            // Only a DirectMedium is taken over; any other parcelable in the extra is ignored.
            if (medium instanceof DirectMedium) {
                addVideoUriFromFile((DirectMedium) medium);
            }
        }

        if (beitrag != null) {
            // setBitmap below makes this same call again at its end, so the values are restored
            // twice when a Beitrag is present.
            restoreValues();
        }

        Timber.v("trying to play file: %s", medienList.isEmpty() ? null : medienList.get(medienList.size() - 1));
        // Runs even when the list is empty; in that case the video view is inflated without a
        // frame and the length text stays blank.
        setBitmap();

        // Hinweistext des Nachrichten-Felds setzen
        TextView nachrichtEditText = findViewById(R.id.etNachricht);
        nachrichtEditText.setHint(R.string.beschreibungvideo);
    }

    @Override
    public void onStart() {
        super.onStart();
        getApp().trackUsage("Direkt_videoDialog");
    }

    /**
     * Rebuilds the upload area. It restores the scroll row if it is gone and drops the
     * placeholder, inflates a fresh video view, reads the length synchronously, and loads the
     * thumbnail in the background. After that it sets the header and the inherited form views.
     */
    private void setBitmap() {
        ViewGroup scroll = findViewById(R.id.horizontalscrollview);
        // When no view with id horizontalscrollview exists, the first child of backupContent is
        // replaced by a newly inflated contentforupload row.
        if (scroll == null) {
            // ersten Bereich durch einen neuen Hochlade-Bereich ersetzen
            backupContent.removeViewAt(0);
            HorizontalScrollView rowChoose = (HorizontalScrollView)
                    getLayoutInflater().inflate(R.layout.contentforupload, null);
            backupContent.addView(rowChoose, 0);
        }

        backupContent = findViewById(R.id.backupcontent);

        if (ppLinearLayout != null) {
            backupContent.removeView(ppLinearLayout);
        }

        contentForUpload = findViewById(R.id.contentforupload);
        // Clearing first keeps repeated calls, from a new result or a configuration change, from
        // stacking one video view on another.
        contentForUpload.removeAllViews();
        backupContent.setBackgroundColor(this.getResources().getColor(R.color.background));
        ViewGroup errorLayout = findViewById(R.id.errorlayout);
        errorLayout.setVisibility(View.GONE);
        Parcelable medium = null;
        if (!medienList.isEmpty()) {
            medium = medienList.get(medienList.size() - 1);
        }

        ViewGroup contentVideo = (ViewGroup) getLayoutInflater().inflate(R.layout.videoview, null);
        contentForUpload.addView(contentVideo);

        FrameLayout framelayout = findViewById(R.id.framelayout);
        // The preview image is taken to be the first child of framelayout in the videoview layout.
        final ImageView imageView = (ImageView) framelayout.getChildAt(0);

        // The width is set again on every call, so after a rotation the preview fills the new
        // display width.
        imageView.getLayoutParams().width = Helper.getDisplayWidth(getApplicationContext());

        // Tapping the preview opens the player; playVideo does nothing while the list is empty.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo(view);
            }
        });

        // Stays 0 when there is no video or its length cannot be read, which leaves the length
        // text empty.
        long videolength = 0;
        if (medium instanceof DirectMedium) {
            DirectMedium direktMedia = (DirectMedium) medium;
            // Without a new source the retriever still holds the previous video, so neither its
            // length nor its frame is shown.
            boolean sourceSet = false;

            // The retriever is used by one thread at a time: here or in a thumbnail task.
            synchronized (retriever) {
                try {  // MediaMetaDataRetriever ist zickig...
                    // A file path is used when the medium has one; otherwise its URI is opened
                    // through this context, for example for content from the chooser.
                    if (direktMedia.getPath() != null) {
                        retriever.setDataSource(direktMedia.getPath());
                    } else {
                        retriever.setDataSource(this, direktMedia.getUri());
                    }
                    sourceSet = true;
                } catch (IllegalArgumentException e) {
                    Timber.e(e, "Konnte DataSource nicht setzen.");
                }

                String duration;
                // When sourceSet is false, duration is null and Long.parseLong(null) throws
                // NumberFormatException. A missing source and an unreadable length therefore both
                // end in the catch, with videolength at 0.
                try {
                    duration = sourceSet ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) : null;
                    videolength = Long.parseLong(duration);
                    Timber.e("Länge %s -> %d", duration, videolength);
                } catch (NumberFormatException e) {
                    Timber.e("Konnte Länge nicht ermitteln");
                }
            }

            // The thumbnail task is queued only when a source was set. The single-thread executor
            // runs tasks in order, one at a time.
            if (sourceSet) thumbnailExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap;
                        synchronized (retriever) {
                            long videoLengthInMs = (Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                            // getFrameAtTime takes microseconds. A 3,200 ms clip gives the sync
                            // frame nearest 0, and a 60,000 ms clip gives the one nearest
                            // 5,000,000 µs, that is 5 s.
                            if (videoLengthInMs < 5000) {
                                bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            } else {
                                bitmap = retriever.getFrameAtTime(5000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            }
                        }

                        // The bitmap is handed to the UI thread, because views may only be changed
                        // there.
                        DirectVideoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Exception e) {
                        Timber.e(e, "Konnte Thumbnail nicht erstellen.");
                    }
                }
            });
        }

        TextView textView = findViewById(R.id.videolength);
        if (videolength > 0) {
            // For example, 125,000 ms becomes LocalTime 00:02:05 and prints as 00:02:05.
            textView.setText(TIMECODE.print(LocalTime.fromMillisOfDay(videolength)));
        } else {
            textView.setText("");
        }

        setHeader(R.string.directvideo);
        setHeaderPic(R.drawable.wdr_direkt_header_icon_video);

        initAutocompleteData();
        generateViews();

        if (beitrag != null) {
            restoreValues();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.directtextcollection;
    }

    /**
     * Intent für die Player-Activity erzeugen und Video-Rendering starten.
     *
     * @param view Not used
     */
    public void playVideo(View view) {
        // Without a video there is nothing to play, so no player is started.
        if (medienList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, DirectVideoPlayerActivity.class);
        Bundle bundle = new Bundle();
        // A running audio stream is stopped before playback, and the inherited audioPlayed flag
        // records that it was stopped.
        if (getApp().isAudioPlaying()) {
            stopAudioStream();
            audioPlayed = true;
        }
        // Besides the last video, the current form values are sent along; the player screen shown
        // here reads only "medium".
        bundle.putParcelable("medium", medienList.get(medienList.size() - 1));
        bundle.putString("name", getName());
        bundle.putString("nachricht", getNachricht());
        bundle.putString("email", getEmail());
        bundle.putString("telefon", getTelefon());
        bundle.putStringArrayList("sendung", getTagsChoosen());
        bundle.putBoolean("nutzungsbedingungen", getNutzungsbedingungen());

        intent.putExtras(bundle);
        // Sets the class loader used to unmarshal parcelables from the extras, so that the
        // DirectMedium can be read back.
        intent.setExtrasClassLoader(this.getClass().getClassLoader());
        startActivity(intent);
    }

    /**
     * Löscht das zuletzt gewählte Video unwiederbringlich.
     *
     * @param view Not used
     */
    public void deleteVideo(View view) {
        // On OK, clears the list, empties the upload area, and puts the videoinflate_blue row at
        // index 0 of backupContent. The row is kept in ppLinearLayout so that setBitmap can remove
        // it later, and the cancel view is hidden. The negative button only logs.
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Timber.v("Positive Button pressed");

                        if (!medienList.isEmpty()) {
                            medienList.clear();
                        }

                        contentForUpload.removeAllViews();
                        backupContent.removeViewAt(0);

                        LinearLayout rowVideo = (LinearLayout) getLayoutInflater().inflate(R.layout.videoinflate_blue, null);
                        ppLinearLayout = rowVideo;
                        backupContent.addView(rowVideo, 0);

                        findViewById(R.id.cancel).setVisibility(View.GONE);

                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        Timber.v("Negative Button pressed");
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Möchten Sie dieses Video wieder entfernen?").setNegativeButton("Abbrechen", clickListener)
                .setPositiveButton("OK", clickListener).show();
    }

    /**
     * Video über Intent ChooseFile wählen.
     *
     * @param view Not used
     */
    public void choosevideoClicked(View view) {
        Timber.v("choose video clicked");
        clearFocus();
        DirectVideoActivityPermissionsDispatcher.openFileChooserWithPermissionCheck(this);
    }

    /**
     * Reached only through the dispatcher, once the permission is granted.
     */
    void openFileChooser() {
        Intent getAContent = new Intent(Intent.ACTION_GET_CONTENT);
        getAContent.setType("video/*");
        startActivityForResult(getAContent, REQUEST_LOAD_VIDEO);
    }

    /**
     * Video mit Intent ACTION_VIDEO_CAPTURE erstellen.
     *
     * @param view Not used
     */
    public void capturevideoClicked(View view) {
        Timber.v("capture video clicked");
        // As with playback, audio is stopped before the camera takes over.
        if (getApp().isAudioPlaying()) {
            stopAudioStream();
            audioPlayed = true;
        }
        DirectVideoActivityPermissionsDispatcher.startCameraForVideoWithPermissionCheck(this);
    }

    void startCameraForVideo() {
        // Creates the target file before the camera starts. onActivityResult appends it to the
        // list only when a video was recorded.
        DirectMedium direktMedia = calculateVideoUri();
        // Set even when no file could be made, in which case it is null and a later capture result
        // adds nothing.
        cameraVideo = direktMedia;

        // MediaStore.EXTRA_OUTPUT bedeutet, dass der Capture-Intent direkt in der URI speichern muss, die ihm
        // mitgegeben wird.
        if (direktMedia != null) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // If no app can handle video capture, nothing starts and no message is shown.
            if (intent.resolveActivity(getPackageManager()) != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, direktMedia.getUri());
                startActivityForResult(intent, REQUEST_CAPTURE_VIDEO);
            }
        }
    }

    /**
     * Shown when either permission request is denied, including the one for the camera.
     */
    void openFileChooserPermissionDenied() {
        Toast.makeText(this, "Fehlende Berechtigung", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher runs the pending action when the request code matches and the permission
        // was granted.
        DirectVideoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void cancelClicked(View view) {
        // This local shadows the field, so the row added here is not the one that setBitmap
        // removes.
        final LinearLayout ppLinearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.pictureplus, null);
        contentForUpload.removeAllViews();
        contentForUpload.addView(ppLinearLayout);

        // Tapping the placeholder swaps it for the videoinflate_blue row inside the upload area.
        ppLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentForUpload.removeAllViews();
                LinearLayout rowVideo = (LinearLayout) getLayoutInflater().inflate(R.layout.videoinflate_blue, null);
                contentForUpload.addView(rowVideo);
            }
        });
    }

    /**
     * Aufgenommenes oder gewähltes Video übernehmen und Vorschau laden
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A recorded or chosen video is appended, then the preview is rebuilt. Results other than
        // RESULT_OK are ignored.
        if ((requestCode == REQUEST_CAPTURE_VIDEO) && (resultCode == RESULT_OK)) {
            getApp().trackUsage("Direkt_videoAufnahme");
            addVideoUriFromFile(cameraVideo);
            Timber.v("video_path: %s", medienList.get(medienList.size() - 1));
            contentForUpload.removeAllViews();
            setBitmap();
        } else if (requestCode == REQUEST_LOAD_VIDEO && resultCode == RESULT_OK) {
            getApp().trackUsage("Direkt_videoAuswahl");
            // data.getData() is the URI the chooser returned; a null result from getVideo is
            // ignored by addVideoUriFromFile.
            DirectMedium direktMedia = DirectMedium.getVideo(getApplicationContext(), data.getData());
            Timber.v("video_path: %s", direktMedia);
            contentForUpload.removeAllViews();
            addVideoUriFromFile(direktMedia);
            setBitmap();
        }
    }

    /**
     * Erstellt einen Datei-Handle und eine URI, in die das Video gespeichert werden soll.
     *
     * @return Bean mit URI des Videos.
     */
    private DirectMedium calculateVideoUri() {
        // A null file means no target could be made; startCameraForVideo then starts no capture.
        File videoFile = DirectMedium.generateFile(getApplicationContext(), DirectMedium.TYPE_VIDEO, "3gp");
        if (videoFile == null) {
            return null;
        }

        Uri videoUri;

        // Ab Android 7. Nougat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            videoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", videoFile);
        } else {
            videoUri = Uri.fromFile(videoFile);
        }

        // Keeps both the URI, which the camera writes to, and the file.
        return new DirectMedium(DirectMedium.TYPE_VIDEO, videoUri, videoFile);
    }

    /**
     * Ignores null. With MAXVIDEOS at 1, a list of size 1 loses index 0 before the new video is
     * added, so only the newest one remains.
     */
    private void addVideoUriFromFile(DirectMedium direktMedia) {
        if (direktMedia == null) {
            return;
        }

        if (medienList.size() >= MAXVIDEOS) {
            // evtl. altes Video löschen
            medienList.remove(0);
        }

        medienList.add(direktMedia);
    }

    @Override
    public void onConfirmClicked(View view) {
        if (medienList.isEmpty()) {
            displayError("Bitte ein Medium hinzufügen.");
            return;
        }

        Metadata metadata = new Metadata();
        WdrConfig config = getApp().getConfig();

        // Equals the list size, which is at most MAXVIDEOS here.
        metadata.fileCount = medienList.size();
        metadata.formId = config.getFormIdMedia();
        CheckBox nbCheckBox = findViewById(R.id.nutzungsbedingungen_checkbox);
        // The consent value from the config is sent only when the box is checked; otherwise the
        // field keeps its default.
        if (nbCheckBox.isChecked()) {
            metadata.nutzungsbedingungen = config.getNbOkMedia();
        }

        sendMetadata(metadata);
    }

    @Override
    protected void onMetadataUploaded(String url, Beitrag response) {
        // Stores and persists the returned Beitrag, then starts the upload screen with the whole
        // list, the upload URL and the video type.
        setBeitrag(response);

        // Beitrag sichern -> retrieval/restore möglich
        persistFormInPrefs(response);

        Intent intent = new Intent(this, DirectUploadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("medienList", medienList);
        bundle.putString("uploadUrl", url);
        bundle.putInt("type", DirectUploadActivity.VIDEO);

        intent.putExtras(bundle);
        intent.setExtrasClassLoader(this.getClass().getClassLoader());
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pending capture target is saved too, because the camera can return after this screen
        // has been recreated.
        outState.putParcelableArrayList("medienList", medienList);
        outState.putParcelable("cameraVideo", cameraVideo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released on the thumbnail thread, after a thumbnail that is still being read.
        thumbnailExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    retriever.release();
                } catch (IOException e) {
                    Timber.e(e, "Konnte Retriever nicht freigeben.");
                }
            }
        });
        thumbnailExecutor.shutdown();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The preview is rebuilt only when a video exists; an empty screen keeps its views.
        if (!medienList.isEmpty()) {
            setBitmap();
        }
    }

}
