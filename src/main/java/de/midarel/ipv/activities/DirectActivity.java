/*
 * Shows the direct-mode menu, where the text, photo, video, audio and how-to buttons either open
 * another activity or expand an inline panel of choose and capture buttons under the pressed
 * button. Choose and capture clicks go through DirectActivityPermissionsDispatcher. Once the
 * storage permission is held, it calls back openFileChooser, startCameraForPhoto or
 * startCameraForVideo. The picker or camera answers in onActivityResult, which wraps the result in
 * a DirectMedium and passes it in a bundle to the matching viewer activity. The fields type and
 * requestCode carry the picker settings from the click to openFileChooser. The fields imgFile,
 * videoFile and videoUri keep the camera target across the camera round trip and across recreation
 * of the activity.
 */
package de.midarel.ipv.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import de.midarel.ipv.R;
import de.midarel.ipv.activities.beans.DirectMedium;
import de.midarel.ipv.views.HomepageButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

/**
 * Activity for direct mode
 */
public class DirectActivity extends BaseActivity {

    /**
     * Medium kinds passed to DirectMedium; TYPE_VIDEO is also the message code that the handler
     * below reacts to.
     */
    static final int TYPE_VIDEO = 1;
    static final int TYPE_AUDIO = 2;
    static final int TYPE_IMAGE = 3;
    static final int TYPE_THUMBNAIL = 4;
    private static final DateTimeFormatter TIMECODE_FILENAME = DateTimeFormat.forPattern("yyyyMMdd-HHmmss");
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult; the load codes
     * come back from the picker, the capture codes from the camera.
     */
    static final int REQUEST_LOAD_VIDEO = 1;
    static final int REQUEST_CAPTURE_VIDEO = 2;
    static final int REQUEST_LOAD_AUDIO = 3;
    static final int REQUEST_CAPTURE_AUDIO = 4;
    static final int REQUEST_LOAD_PICTURE = 5;
    static final int REQUEST_CAPTURE_PICTURE = 6;
    /**
     * Mime filter and request code for the next openFileChooser call. The choose clicks set both
     * before the permission check, so a chooser opened later, after a granted request, still uses
     * them.
     */
    private String type;
    private int requestCode;
    /**
     * Camera targets, set before the camera starts and read when it returns; onSaveInstanceState
     * and onRestoreInstanceState carry them over if the activity is recreated meanwhile.
     */
    private File imgFile = null;
    private File videoFile = null;
    private Uri videoUri = null;
    /**
     * Starts the picture viewer for a captured photo as a queued message rather than directly
     * inside onActivityResult.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only code TYPE_VIDEO is handled; it is sent only after a successful photo capture,
            // so imgFile holds the captured file at this point.
            if (msg.what == TYPE_VIDEO) {
                final Intent intent = new Intent(getApplicationContext(), DirectPictureActivity.class);
                // NEW_TASK is needed because the viewer is started from the application context,
                // not from the activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putParcelable("medium", DirectMedium.fromPath(TYPE_IMAGE, imgFile.getAbsolutePath()));
                intent.putExtras(bundle);
                // Lets the receiver unparcel DirectMedium with this app's class loader.
                intent.setExtrasClassLoader(this.getClass().getClassLoader());
                getApplicationContext().startActivity(intent);
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // by default.
            return false;
        }
    });

    /**
     * Initialize Contents.
     * dynamically adjust the vertical size of the buttons
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.v("direct screen");

        // measure height of content area: it has a height only once it is laid out
        final ViewGroup content = findViewById(R.id.contentArea);

        // The five menu buttons in screen order; the 5.6 divisor below is sized for this count.
        final List<HomepageButton> mButtons = new ArrayList<>(5);
        mButtons.add(findViewById(R.id.textbutton));
        mButtons.add(findViewById(R.id.fotobutton));
        mButtons.add(findViewById(R.id.videobutton));
        mButtons.add(findViewById(R.id.audiobutton));
        mButtons.add(findViewById(R.id.howto));

        // The cast needs each button's parent to be a LinearLayout. The content area fills the
        // screen between top bar and player bar, so its height is the menu. For example, a content
        // height of 1120 px gives buttons of 1120 / 5.6 = 200 px each. Five buttons then fill
        // about 89% of the menu, and the rest is left for an opened panel.
        content.post(new Runnable() {
            @Override
            public void run() {
                int menucontent = content.getHeight();
                for (HomepageButton mButton : mButtons) {
                    LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) mButton.getLayoutParams();
                    // The cast to int truncates, e.g. a height of 1000 px gives 178.57 and so 178
                    // px per button.
                    layout.height = (int) (menucontent / 5.6);
                    mButton.setLayoutParams(layout);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.direct;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records a usage event each time the screen becomes visible, including on return from the
        // viewers.
        getApp().trackUsage("Direkt_Start");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Restarts the app's periodic health check whenever this screen comes to the front.
        getApp().startPeriodicHealthCheck();

        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    // on click events
    public void textClicked(View view) {
        Timber.v("text clicked on direct screen");
        final Intent i = new Intent(this, DirectTextActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        startActivity(i);
    }

    public void fotoClicked(View view) {
        Timber.v("foto clicked on direct screen");

        // Collapse any open panel first, so at most one panel is expanded at a time.
        closeViews();
        LinearLayout fotoinflate = findViewById(R.id.fotoinflate);
        LinearLayout fotodirect = findViewById(R.id.fotodirect);

        // closeViews has just removed any open photo panel, so the panel is inflated anew on every
        // click as long as the fotodirect container exists.
        if (fotoinflate == null && fotodirect != null) {
            // Inflated with attachToRoot false and then added, so the panel gets its layout params
            // from fotodirect.
            fotodirect.addView(getLayoutInflater().inflate(R.layout.fotoinflate, fotodirect, false));
            // The pressed button and the whole container, children included, take the light colour
            // to mark the open panel.
            setBackground(findViewById(R.id.fotobutton), R.color.backgroundLight);
            setBackground(fotodirect, R.color.backgroundLight);

            // if no camera is present, unset capture buttons!
            PackageManager pm = getApp().getPackageManager();
            // Without a camera the capture button is hidden, and only choosing an existing photo
            // remains.
            if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                View v = findViewById(R.id.fotoinflateCapture);
                v.setVisibility(View.GONE);
            }
        }
    }

    public void videoClicked(View view) {
        Timber.v("video clicked on direct screen");
        closeViews();
        LinearLayout videoinflate = findViewById(R.id.videoinflate);
        LinearLayout videodirect = findViewById(R.id.videodirect);

        // Same open pattern as fotoClicked, for the video panel.
        if (videoinflate == null && videodirect != null) {
            videodirect.addView(getLayoutInflater().inflate(R.layout.videoinflate, videodirect, false));
            setBackground(findViewById(R.id.videobutton), R.color.backgroundLight);
            setBackground(videodirect, R.color.backgroundLight);
        }
    }

    public void audioClicked(View view) {
        Timber.v("audio clicked on direct screen");

        closeViews();
        LinearLayout audioinflate = findViewById(R.id.audioinflate);
        LinearLayout audiodirect = findViewById(R.id.audiodirect);

        // Same open pattern as fotoClicked, for the audio panel.
        if (audioinflate == null && audiodirect != null) {
            audiodirect.addView(getLayoutInflater().inflate(R.layout.audioinflate, audiodirect, false));
            setBackground(findViewById(R.id.audiobutton), R.color.backgroundLight);
            setBackground(audiodirect, R.color.backgroundLight);
        }
    }

    public void howtoClicked(View view) {
        Timber.v("howto clicked on direct screen");
        final Intent i = new Intent(this, FunktionsActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        startActivity(i);
    }

    public void choosefotoClicked(View view) {
        Timber.v("choose picture clicked");
        // Only sets the shared flag; unlike capturevideoClicked, the audio stream is not stopped
        // here.
        if (getApp().isAudioPlaying()) {
            BaseActivity.audioPlayed = true;
        }
        type = "image/*";
        requestCode = REQUEST_LOAD_PICTURE;
        // The dispatcher calls openFileChooser now, or later once the user grants the permission.
        DirectActivityPermissionsDispatcher.openFileChooserWithPermissionCheck(this);
    }

    public void capturefotoClicked(View view) {
        Timber.v("capture picture clicked");
        if (getApp().isAudioPlaying()) {
            BaseActivity.audioPlayed = true;
        }
        DirectActivityPermissionsDispatcher.startCameraForPhotoWithPermissionCheck(this);
    }


    void startCameraForPhoto() {
        // generateFile may return null, in which case the click has no effect.
        File file = DirectMedium.generateFile(getApplicationContext(), TYPE_IMAGE, "jpg");
        if (file != null) {
            // Stored before launch, because the camera writes into this file and the handler reads
            // its path after the result.
            imgFile = file;
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no app can handle the capture intent, nothing is started.
            if (captureIntent.resolveActivity(getPackageManager()) != null) {
                Uri imgURI;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imgURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", imgFile);
                } else {
                    imgURI = Uri.fromFile(imgFile);
                }
                Timber.v("Image URI ist %s", imgURI);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgURI);
                // Grants the camera app access to the content URI.
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(captureIntent, REQUEST_CAPTURE_PICTURE);
            }
        }
    }

    public void choosevideoClicked(View view) {
        Timber.v("choose video clicked");
        type = "video/*";
        requestCode = REQUEST_LOAD_VIDEO;
        DirectActivityPermissionsDispatcher.openFileChooserWithPermissionCheck(this);
    }

    public void capturevideoClicked(View view) {
        Timber.v("capture video clicked");
        if (getApp().isAudioPlaying()) {
            // Recording needs the audio stream stopped; the flag makes onActivityResult restart it
            // after a successful capture.
            stopAudioStream();
            BaseActivity.audioPlayed = true;
        }
        DirectActivityPermissionsDispatcher.startCameraForVideoWithPermissionCheck(this);
    }

    void startCameraForVideo() {
        File file = DirectMedium.generateFile(getApplicationContext(), TYPE_VIDEO, "3gp");
        if (file != null) {
            // Kept together with videoUri; onActivityResult reads videoUri because the camera
            // writes to the location given in EXTRA_OUTPUT.
            videoFile = file;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                videoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", videoFile);
            } else {
                videoUri = Uri.fromFile(videoFile);
            }

            Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (captureIntent.resolveActivity(getPackageManager()) != null) {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                startActivityForResult(captureIntent, REQUEST_CAPTURE_VIDEO);
            }
        }
    }

    public void chooseaudioClicked(View view) {
        Timber.v("choose audio clicked");
        type = "audio/*";
        requestCode = REQUEST_LOAD_AUDIO;
        DirectActivityPermissionsDispatcher.openFileChooserWithPermissionCheck(this);
    }

    void openFileChooser() {
        // Uses the mime filter from the last choose click, and the result returns under the stored
        // requestCode.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType(type);
        startActivityForResult(i, requestCode);
    }

    /**
     * Shared by every denied request in the dispatcher, including the camera ones.
     */
    void openFileChooserPermissionDenied() {
        Toast.makeText(this, "Fehlende Berechtigung", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // delegate the permission handling to the dispatcher
        DirectActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void captureaudioClicked(View view) {
        Timber.v("capure audio clicked");
        // Recording happens in AudioRecorderActivity, so no result returns here and no permission
        // check runs first.
        final Intent i = new Intent(this, AudioRecorderActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        startActivity(i);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
        // uri: the path of the newly recorded video
        if (requestCode == REQUEST_CAPTURE_VIDEO && resultCode == Activity.RESULT_OK) {
            if (BaseActivity.audioPlayed) {
                Timber.e("Audio was played!");
                startAudioStream();
            }
            getApp().trackUsage("Direkt_videoAufnahme");
            // Uses the stored videoUri rather than data, since the camera was told where to write
            // through EXTRA_OUTPUT.
            DirectMedium videoMedium = DirectMedium.getVideo(getApplicationContext(), videoUri);
            Timber.v("video_path: %s", videoMedium);
            // getVideo can return null, and then no viewer opens.
            if (videoMedium != null) {
                intent = new Intent(this, DirectVideoActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                Bundle bundle = new Bundle();
                bundle.putParcelable("medium", videoMedium);
                intent.putExtras(bundle);
                intent.setExtrasClassLoader(this.getClass().getClassLoader());
                startActivity(intent);
            }
        } else if (requestCode == REQUEST_LOAD_VIDEO && resultCode == Activity.RESULT_OK) {
            getApp().trackUsage("Direkt_videoAuswahl");
            // The picker returns the chosen content URI in data.
            DirectMedium videoMedium = DirectMedium.getVideo(getApplicationContext(), data.getData());
            Timber.v("video_path: %s", videoMedium);
            if (videoMedium != null) {
                intent = new Intent(this, DirectVideoActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                Bundle bundle = new Bundle();
                bundle.putParcelable("medium", videoMedium);
                intent.putExtras(bundle);
                intent.setExtrasClassLoader(this.getClass().getClassLoader());
                startActivity(intent);
            }
        }
        // uri: the path of the newly chosen image
        else if (requestCode == REQUEST_LOAD_PICTURE && resultCode == Activity.RESULT_OK) {
            getApp().trackUsage("Direkt_fotoAuswahl");
            // As with video, a null medium opens no viewer.
            DirectMedium imageMedium = DirectMedium.getImage(getApplicationContext(), data.getData());
            Timber.v("image_path: %s", imageMedium);
            if (imageMedium != null) {
                intent = new Intent(this, DirectPictureActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                Bundle bundle = new Bundle();
                bundle.putParcelable("medium", imageMedium);
                intent.putExtras(bundle);
                intent.setExtrasClassLoader(this.getClass().getClassLoader());
                startActivity(intent);
            }
        } else if (requestCode == REQUEST_CAPTURE_PICTURE && resultCode == Activity.RESULT_OK) {
            getApp().trackUsage("Direkt_fotoAufnahme");
            Timber.v("FIXME picture_path: %s", imgFile.getAbsoluteFile());
            // The picture viewer starts through the handler, which builds the medium from imgFile.
            handler.sendEmptyMessage(TYPE_VIDEO);
            // uri: the path of the newly chosen audio
        } else if (requestCode == REQUEST_LOAD_AUDIO && resultCode == Activity.RESULT_OK) {
            getApp().trackUsage("Direkt_audioAuswahl");

            // The chosen audio content URI becomes a medium for DirectAudioActivity.
            DirectMedium audioMedium = DirectMedium.getAudio(getApplicationContext(), data.getData());
            Timber.v("audio_path: %s", audioMedium);
            if (audioMedium != null) {
                intent = new Intent(this, DirectAudioActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                Bundle bundle = new Bundle();
                bundle.putParcelable("medium", audioMedium);
                intent.putExtras(bundle);
                intent.setExtrasClassLoader(this.getClass().getClassLoader());
                startActivity(intent);
            }
        }
    }

    /**
     * close all expanded views and reset the button backgrounds
     */

    public void closeViews() {
        LinearLayout videodirect = findViewById(R.id.videodirect);
        LinearLayout audiodirect = findViewById(R.id.audiodirect);
        LinearLayout fotodirect = findViewById(R.id.fotodirect);

        ViewGroup fotooff = findViewById(R.id.fotoinflate);
        ViewGroup videooff = findViewById(R.id.videoinflate);
        ViewGroup audioff = findViewById(R.id.audioinflate);

        // Each panel is removed only if it is open, and its button goes back to the normal colour;
        // the direct containers themselves stay in the layout.
        if (audioff != null) {
            audiodirect.removeView(audioff);
            setBackground(findViewById(R.id.audiobutton), R.color.background);
        }

        if (videooff != null) {
            videodirect.removeView(videooff);
            setBackground(findViewById(R.id.videobutton), R.color.background);
        }

        if (fotooff != null) {
            fotodirect.removeView(fotooff);
            setBackground(findViewById(R.id.fotobutton), R.color.background);
        }
    }

    /**
     * Colours v and, recursively, every descendant, so all nested views of a panel match.
     */
    public void setBackground(View v, int colorval) {
        v.setBackgroundColor(getResources().getColor(colorval));
        if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View cv = ((ViewGroup) v).getChildAt(i);
                setBackground(cv, colorval);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only paths and the URI are saved; null is stored when no capture has started yet.
        outState.putString("imgPath", (imgFile != null ? imgFile.getAbsolutePath() : null));
        outState.putString("videoPath", (videoFile != null ? videoFile.getAbsolutePath() : null));
        outState.putParcelable("videoUri", videoUri);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String imgPath = savedInstanceState.getString("imgPath");
        if (imgPath != null) {
            imgFile = new File(imgPath);
        }
        String videoPath = savedInstanceState.getString("videoPath");
        if (videoPath != null) {
            videoFile = new File(videoPath);
        }
        // Assigned even when the key holds null, so videoUri is reset to null in that case.
        videoUri = savedInstanceState.getParcelable("videoUri");
    }

}
