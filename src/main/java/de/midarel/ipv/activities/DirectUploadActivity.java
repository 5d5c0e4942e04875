/*
 * Runs the direct-upload screen. On a fresh start it reads the upload URL, media type and media
 * list from the intent, builds one multipart request per medium and starts a DirectUploadTask for
 * each. Each task gets a clickable progress row tagged with its UUID. When the app still holds
 * uploads, it instead restores the type and multi-upload flag from shared preferences and rebuilds
 * rows for those tasks. The UUID tags let uploadSuccessful, showCancelled and the click handler
 * find a task's row, and the type field chooses the header and every status message.
 */
package de.midarel.ipv.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.midarel.ipv.R;
import de.midarel.ipv.activities.beans.DirectMedium;
import de.midarel.ipv.rest.BufferedRequestBody;
import de.midarel.ipv.rest.UploadClient;
import de.midarel.ipv.rest.model.UploadResponse;
import de.midarel.ipv.tasks.DirectUploadTask;
import de.midarel.ipv.util.NetworkUtils;
import de.midarel.ipv.views.WdrTextView;

import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

import timber.log.Timber;

public final class DirectUploadActivity extends BaseActivity {

    /**
     * Media type codes read from the "type" intent extra and stored in preferences; NOTSET is the
     * default when the extra or stored value is absent, and no switch in this class has a case for
     * it, so header and messages stay unset.
     */
    public static final int TEXT = 0;
    public static final int FOTO = 1;
    public static final int AUDIO = 2;
    public static final int VIDEO = 3;
    public static final int NOTSET = -1;
    /**
     * Target of every upload call; it comes only from the intent extra and is not persisted, so a
     * start without extras has none and starts no uploads.
     */
    private String uploadUrl;
    private int type;
    /**
     * Header string and drawable resource ids filled in by initHeader; 0 means no type matched,
     * and setHeader then leaves the header text untouched.
     */
    private int headertext = 0;
    private int headerpic = 0;
    /**
     * Set when an upload is cancelled by a click or found cancelled on restore; while true,
     * showUploadText does not make the further-contributions text visible.
     */
    private boolean cancelled;
    /**
     * True when the intent carried more than one medium; only the photo messages use it, to pick
     * plural texts.
     */
    private boolean mIsMultiUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.v("direct upload screen");
        // The restore branch depends on the app's upload registry rather than the intent, so
        // returning to the screen while uploads run shows their rows instead of starting new ones.
        if (!getApp().isEmptyUploads()) {
            // uploads are still running: restore the screen and their progress bars
            loadState();
            setHeader(headertext);
            setHeaderPic(headerpic);
            showUploadText();
            for (final UUID key : getApp().getUploadsKeys()) {
                final DirectUploadTask upload = getApp().getUpload(key);
                if (upload != null) {
                    addProgressBar(key, upload);
                }
            }
        } else {
            final Bundle extras = getIntent().getExtras();

            List<Parcelable> mediaList = null;
            if (extras == null) {
                Timber.d("loading state");
                loadState();
            } else {
                // Saving right after reading the extras lets a later start without extras, or a
                // restore, recover the same type and multi-upload flag; uploadUrl and the media
                // list are not saved.
                uploadUrl = extras.getString("uploadUrl", null);
                type = extras.getInt("type", NOTSET);
                mediaList = extras.getParcelableArrayList("medienList");
                if (mediaList != null && mediaList.size() > 1) {
                    mIsMultiUpload = true;
                }
                initHeader(type);
                saveState();
            }
            setHeader(headertext);
            setHeaderPic(headerpic);

            // Text submissions start no upload here. Only DirectMedium entries with a MIME type
            // are uploaded; others are skipped without a row.
            if (type != TEXT && mediaList != null) {
                final UploadClient client = this.getApp().getUploadClient();
                if (client != null) {
                    for (Parcelable medium : mediaList) {
                        if (!(medium instanceof DirectMedium)) {
                            continue;
                        }
                        DirectMedium directMedium = (DirectMedium) medium;
                        final String mimeType = directMedium.getMimeType();
                        if (mimeType == null) {
                            continue;
                        }
                        // This local MediaType shadows the int field type for the rest of the loop
                        // body, so code in this loop cannot switch on the screen type by that
                        // name.
                        final MediaType type = MediaType.parse(mimeType);
                        UUID key = UUID.randomUUID();
                        if (directMedium.getFile() != null) {
                            Timber.d("preparing upload of '%s', filename = '%s', mimeType = '%s', uploadUrl = '%s'", directMedium.getPath(), directMedium.getFile().getName(), mimeType, uploadUrl);

                            // A medium with a File is sent from disk; the form field name "qqfile"
                            // and the file's own name form the multipart part.
                            final RequestBody file = RequestBody.create(type, directMedium.getFile());
                            final MultipartBody.Part filePart = MultipartBody.Part.createFormData("qqfile", directMedium.getFile().getName(), file);
                            Call<UploadResponse> call = client.getService().upload(uploadUrl, filePart);
                            final DirectUploadTask uploadTask = new DirectUploadTask(getApp(), key, call);
                            addProgressBar(key, uploadTask);
                            uploadTask.execute();

                        } else {
                            Timber.d("Upload - kein File für %s definiert.", directMedium.getUri());
                            try {
                                Timber.d("preparing upload of '%s' as bytes, filename = '%s', mimeType = '%s', uploadUrl = '%s'", directMedium.getUri(), directMedium.getUri().getLastPathSegment(), mimeType, uploadUrl);

                                // Without a File, the content is read through the content resolver
                                // from the medium's URI, and the URI's last path segment becomes
                                // the upload file name.
                                final RequestBody file = new BufferedRequestBody(getContentResolver(), type, directMedium.getUri());
                                final MultipartBody.Part filePart = MultipartBody.Part.createFormData("qqfile", directMedium.getUri().getLastPathSegment(), file);
                                Call<UploadResponse> call = client.getService().upload(uploadUrl, filePart);
                                final DirectUploadTask uploadTask = new DirectUploadTask(getApp(), key, call);
                                addProgressBar(key, uploadTask);
                                uploadTask.execute();
                            } catch (SecurityException e) {
                                Timber.d("Upload - SecurityException für %s.", directMedium.getUri());
                            }
                        }
                    }
                }
            }
            // Text submissions, or a run where the app holds no uploads afterwards, go straight to
            // the success view; otherwise the thank-you texts are shown above the progress rows.
            if (type == TEXT || getApp().isEmptyUploads()) {
                showSuccessText();
            } else {
                showUploadText();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getApp().trackUsage("Direkt_upload");
    }

    /**
     * Chooses header resources from the type field, not from the argument, so type must be
     * assigned before calling; loadState and onCreate both do this. Unknown types leave both ids
     * at their previous values.
     */
    private void initHeader(final int type) {
        switch (this.type) {
            case FOTO:
                headerpic = R.drawable.wdr_direkt_header_icon_foto;
                headertext = R.string.directfoto;
                break;
            case VIDEO:
                headerpic = R.drawable.wdr_direkt_header_icon_video;
                headertext = R.string.directvideo;
                break;
            case AUDIO:
                headerpic = R.drawable.wdr_direkt_header_icon_audio;
                headertext = R.string.directaudio;
                break;
            case TEXT:
                headerpic = R.drawable.wdr_direkt_header_icon_text;
                headertext = R.string.directtext;
                break;
            default:
                break;
        }
    }

    private void saveState() {
        // Preferences file named after this class; keys "type" and "isMultiUpload" are shared with
        // loadState, so renaming either key on one side loses the stored value.
        final SharedPreferences settings = getApp().getSharedPreferences(DirectUploadActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("type", type);
        editor.putBoolean("isMultiUpload", mIsMultiUpload);
        editor.apply();
    }

    private void loadState() {
        final SharedPreferences settings = getApp().getSharedPreferences(DirectUploadActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        // Defaults (NOTSET, false) apply when nothing was saved, which leaves the header empty and
        // shows no type-specific message.
        type = settings.getInt("type", NOTSET);
        mIsMultiUpload = settings.getBoolean("isMultiUpload", false);
        initHeader(type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.directupload;
    }

    protected void setHeader(int headtext) {
        final TextView headerview = findViewById(R.id.headertext);
        // The header is appended to the text already in the view. Each call adds the type string
        // again. Without a type (0) the view keeps its text.
        if (headtext == 0) {
            return;
        }
        headerview.setText(String.format("%s%s", headerview.getText().toString(), getResources().getString(headtext)));
    }

    protected void setHeaderPic(int headpic) {
        final ImageView headerpic = findViewById(R.id.directheaderpic);
        headerpic.setImageResource(headpic);
    }

    /**
     * Fills the two status texts for the current type; for example a photo upload with three media
     * shows fototext4, a single photo fototext1. The second text is made visible only while
     * nothing is cancelled, and it is never hidden here.
     */
    public void showUploadText() {
        final WdrTextView weiteretext = findViewById(R.id.weiterebeitraege);
        final WdrTextView thankstext = findViewById(R.id.nachrichtgesendet);
        switch (type) {
            case FOTO:
                if (mIsMultiUpload) {
                    thankstext.setText(R.string.fototext4);
                } else {
                    thankstext.setText(R.string.fototext1);
                }
                weiteretext.setText(R.string.fototext2);
                break;
            case VIDEO:
                Timber.d("BLABLA");
                thankstext.setText(R.string.videotext1);
                weiteretext.setText(R.string.videotext2);
                break;
            case AUDIO:
                thankstext.setText(R.string.audiotext1);
                weiteretext.setText(R.string.audiotext2);
                break;
            case TEXT:
                thankstext.setText(R.string.texttext1);
                weiteretext.setText(R.string.texttext2);
                break;
            default:
                break;
        }
        if (!cancelled) {
            weiteretext.setVisibility(View.VISIBLE);
        }
    }

    public void showSuccessText() {
        // Replaces all progress rows with a freshly inflated success layout and picks its message
        // by type. The repeat-upload button is made visible first, but its final visibility
        // follows whether the app still holds uploads.
        final View directagain = findViewById(R.id.directagain);
        directagain.setVisibility(View.VISIBLE);

        final ViewGroup successview = (ViewGroup) this.getLayoutInflater().inflate(R.layout.success, null);
        final ViewGroup progresslayout = findViewById(R.id.progresslayout);

        progresslayout.removeAllViews();
        progresslayout.addView(successview);

        final TextView cont = successview.findViewById(R.id.successid);
        switch (type) {
            case FOTO:
                if (mIsMultiUpload) {
                    cont.setText(R.string.fototext6);
                } else {
                    cont.setText(R.string.fototext3);
                }
                break;
            case VIDEO:
                cont.setText(R.string.videotext3);
                break;
            case AUDIO:
                cont.setText(R.string.audiotext3);
                break;
            case TEXT:
                cont.setText(R.string.texttext3);
                break;
            default:
                break;
        }

        findViewById(R.id.nachrichtgesendet).setVisibility(View.GONE);
        findViewById(R.id.weiterebeitraege).setVisibility(View.GONE);
        if (getApp().isEmptyUploads()) {
            directagain.setVisibility(View.VISIBLE);
        } else {
            directagain.setVisibility(View.GONE);
        }

    }


    public void directClicked(View button) {
        // Clears the app's uploads before leaving, since onCreate restores the progress screen
        // only while uploads remain.
        this.getApp().clearUploads();
        Intent directIntent = new Intent(button.getContext(), DirectActivity.class);
        directIntent.setAction(Intent.ACTION_VIEW);
        button.getContext().startActivity(directIntent);
    }

    public void tvClicked(View button) {
        Intent tvIntent = new Intent(button.getContext(), TvActivity.class);
        tvIntent.setAction(Intent.ACTION_VIEW);
        button.getContext().startActivity(tvIntent);
    }

    public void radioClicked(View button) {
        Intent radioIntent = new Intent(button.getContext(), WellenViewActivity.class);
        radioIntent.setAction(Intent.ACTION_VIEW);
        button.getContext().startActivity(radioIntent);
    }

    public void mediathekClicked(View button) {
        // Opens the media library page in whatever app handles web links, not inside this
        // application.
        Intent mediathek = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www1.midarel.de/mediathek/video/"));
        button.getContext().startActivity(mediathek);
    }

    public void internetClicked(View button) {
        Intent internetIntent = new Intent(button.getContext(), OnlineActivity.class);
        internetIntent.setAction(Intent.ACTION_VIEW);
        button.getContext().startActivity(internetIntent);

    }

    /**
     * Back always opens the main screen from the application context, which needs
     * FLAG_ACTIVITY_NEW_TASK; super is not called, so the default finish on back does not happen
     * here.
     */
    @Override
    public void onBackPressed() {
        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        mainIntent.setAction(Intent.ACTION_VIEW);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(mainIntent);
    }

    /**
     * Inflates one row without attaching it to the parent, then adds it and tags it with the
     * task's UUID; that tag is how uploadSuccessful, showCancelled and the restart path find the
     * row again.
     */
    public void addProgressBar(final UUID uuid, final DirectUploadTask uploadTask) {
        final ViewGroup progresslayout = findViewById(R.id.progresslayout);
        final LinearLayout progressbarlayout =
                (LinearLayout) this.getLayoutInflater().inflate(R.layout.progress, progresslayout, false);
        final ProgressBar progressbar = progressbarlayout.findViewById(R.id.pbUpload);
        final TextView percentview = progressbarlayout.findViewById(R.id.tvUpload);

        progresslayout.addView(progressbarlayout);
        progressbarlayout.setTag(uuid);

        // A task that is already cancelled when its row is built (possible on restore) gets the
        // restart prompt at zero progress and switches the screen to the cancelled message.
        if (uploadTask.isCancelled()) {
            progressbar.setIndeterminate(false);
            progressbar.setProgress(0);
            percentview.setText("Upload erneut starten.");

            showCanceledText();
        }

        // a click cancels a running upload or restarts a cancelled one
        progressbarlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (uploadTask.isCancelled()) {
                    // Restart needs a network connection; without it only a toast is shown and the
                    // cancelled row stays.
                    if (NetworkUtils.isNetworkAvailable(DirectUploadActivity.this)) {
                        ViewGroup layout = findViewById(R.id.progresslayout);
                        View ui = layout.findViewWithTag(uuid);
                        layout.removeView(ui);

                        // The old row and registry entry are removed before the new task gets a
                        // new UUID, so the old key no longer refers to a task.
                        getApp().removeUpload(uuid);

                        UUID newuuid = UUID.randomUUID();
                        // The call is cloned because a Retrofit Call can run only once; the clone
                        // carries the same URL and multipart body.
                        final Call<UploadResponse> newcall = uploadTask.getUpload().clone();
                        final DirectUploadTask newuploadTask = new DirectUploadTask(DirectUploadActivity.this.getApp(), newuuid, newcall);
                        newuploadTask.execute();
                        addProgressBar(newuuid, newuploadTask);
                        // Clearing the flag before showUploadText lets the further-contributions
                        // text become visible again.
                        cancelled = false;
                        showUploadText();

                    } else {
                        Toast.makeText(DirectUploadActivity.this, "Fehlende Internetverbindung. Bitte stellen Sie die Verbindung wieder her, um Ihre Inhalte hochladen zu können.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Cancelling resets the row to zero progress with the restart prompt and marks
                    // the screen cancelled, so the next click on this row takes the restart path.
                    uploadTask.cancel(true);
                    progressbar.setIndeterminate(false);
                    progressbar.setProgress(0);
                    percentview.setText("Upload erneut starten.");
                    cancelled = true;
                }

            }
        });
    }

    /**
     * Removes the finished task's row if present; once the app holds no more uploads, the progress
     * area gives way to the success view via showSuccessText.
     */
    public void uploadSuccessful(final UUID uuid) {
        final ViewGroup layout = findViewById(R.id.progresslayout);
        final View ui = layout.findViewWithTag(uuid);
        Timber.d("progress bar: %s", ui);
        if (ui != null) {
            layout.removeView(ui);
        }
        if (getApp().isEmptyUploads()) {
            final ViewGroup successview = (ViewGroup) this.getLayoutInflater().inflate(R.layout.success, null);
            layout.removeAllViews();
            layout.addView(successview);
            showSuccessText();
        }
    }

    /**
     * Resets the task's row to the restart prompt without changing the cancelled flag or the
     * status texts; a missing row is ignored.
     */
    public void showCancelled(final UUID uuid) {
        final ViewGroup layout = findViewById(R.id.progresslayout);
        final View ui = layout.findViewWithTag(uuid);
        Timber.d("progress bar: %s", ui);
        if (ui != null) {
            final ProgressBar progressbar = ui.findViewById(R.id.pbUpload);
            final TextView percentview = ui.findViewById(R.id.tvUpload);

            progressbar.setIndeterminate(false);
            progressbar.setProgress(0);
            percentview.setText("Upload erneut starten.");
        }
    }

    /**
     * Marks the screen cancelled, replaces the thank-you text, hides the further-contributions
     * text and offers the repeat-upload button.
     */
    private void showCanceledText() {
        cancelled = true;
        final WdrTextView thankstext = findViewById(R.id.nachrichtgesendet);
        thankstext.setText("Ihr Upload wurde abgebrochen.");
        final WdrTextView successtext = findViewById(R.id.weiterebeitraege);
        successtext.setVisibility(View.GONE);
        final View directagain = findViewById(R.id.directagain);
        directagain.setVisibility(View.VISIBLE);
    }
}
