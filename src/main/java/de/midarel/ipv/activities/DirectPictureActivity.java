/*
 * Collects up to two images from a gallery chooser or the camera, shows them as thumbnails in a
 * horizontal row and submits form metadata before handing the images to the upload screen.
 * onCreate fills medienList from saved state or the launching intent, and addPictures rebuilds the
 * whole row each time the list changes. A chosen image is appended as soon as its result arrives,
 * while a camera photo goes into the cameraImage target prepared before launch and is appended
 * through the handler. Chooser and camera starts pass through the permissions dispatcher, which
 * calls openFileChooser or startCameraForPhoto back. After metadata upload, the list and upload
 * URL go to DirectUploadActivity.
 */
package de.midarel.ipv.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;

import de.midarel.ipv.R;
import de.midarel.ipv.activities.beans.DirectMedium;
import de.midarel.ipv.beans.Beitrag;
import de.midarel.ipv.beans.WdrConfig;
import de.midarel.ipv.rest.model.Metadata;
import de.midarel.ipv.util.Helper;

import java.io.File;
import java.util.ArrayList;

import timber.log.Timber;

public class DirectPictureActivity extends DirectBaseActivity {

    /**
     * Request codes checked in onActivityResult to tell a chooser result from a camera result;
     * they differ from the dispatcher's permission codes 7 and 8.
     */
    private static final int REQUEST_LOAD_PICTURE = 5;
    private static final int REQUEST_CAPTURE_PICTURE = 6;
    /**
     * addPictures appends the plus tile only while fewer images than this are shown, so with two
     * images no further one can be added.
     */
    private static final int MAX_PICTURES = 2;

    private ViewGroup picturePlusLayout = null;
    private LinearLayout base;
    /**
     * Last clicked button, read later by the delete dialog's listener to find which thumbnail
     * frame to remove.
     */
    private View view;
    /**
     * Held as Parcelable so it can go straight into a Bundle; only DirectMedium entries are drawn,
     * but the full size is sent as the file count.
     */
    private final ArrayList<Parcelable> medienList = new ArrayList<>(4);
    /**
     * Camera output target, created before the camera starts and appended to medienList only when
     * a successful capture result arrives; saved with the instance state.
     */
    private DirectMedium cameraImage;

    private Handler handler;

    public DirectPictureActivity() {
        super(R.string.beschreibungfoto, false);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Timber.v("direct foto screen");
        // A saved list replaces the current content. The intent's "medium" extra is used only when
        // nothing was restored, so the first medium is not added twice. The camera target is
        // restored too, for a photo result that arrives after a recreation.
        if (savedInstanceState != null) {
            medienList.clear();
            final ArrayList<Parcelable> savedMedia = savedInstanceState.getParcelableArrayList("medienList");
            if (savedMedia != null && !savedMedia.isEmpty()) {
                medienList.addAll(savedMedia);
            }
            cameraImage = savedInstanceState.getParcelable("cameraImage");
        }

        if (medienList.isEmpty()) {
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                medienList.add(extras.getParcelable("medium"));
            }
        }
        addPictures();

        setHeader(R.string.directfoto);
        setHeaderPic(R.drawable.wdr_direkt_header_icon_foto);

        generateViews();

        // Message 1 is sent from onActivityResult after a successful capture; returning false lets
        // the handler's default handleMessage run afterwards.
        handler = new Handler(msg -> {
            if (msg.what == 1) {
                medienList.add(cameraImage);
                setMessageTextId(R.string.beschreibungfoto);
                addPictures();
            }
            return false;
        });

        if (beitrag != null) {
            restoreValues();
        }

        final TextView nachrichtField = findViewById(R.id.etNachricht);
        // Uses the list size, which counts every entry, whereas addPictures counts only
        // DirectMedium entries for the same hint choice.
        if (medienList.size() > 1) {
            nachrichtField.setHint(R.string.beschreibungfotomehrere);
        } else {
            nachrichtField.setHint(R.string.beschreibungfoto);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getApp().trackUsage("Direkt_fotoDialog");
    }

    /**
     * Rebuilds the thumbnail row from medienList and chooses the trailing element: the chooser
     * panel for zero images, a plus tile for fewer than MAX_PICTURES, nothing otherwise.
     */
    private void addPictures() {
        ViewGroup horizontalScrollView = findViewById(R.id.horizontalscrollview);
        ViewGroup containerbackup = findViewById(R.id.errorlayout);
        containerbackup.setVisibility(View.GONE);
        ViewGroup backup = findViewById(R.id.backupcontent);
        backup.setBackgroundColor(getResources().getColor(R.color.background));

        base = new LinearLayout(this);
        base.setOrientation(LinearLayout.HORIZONTAL);

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        base.setLayoutParams(frameLayoutParams);
        // A missing scroll view means an earlier empty-list call replaced backup's first child
        // with the chooser panel, so the upload content layout is put back at position 0.
        if (horizontalScrollView == null) {
            backup.removeViewAt(0);
            backup.addView(getLayoutInflater().inflate(R.layout.contentforupload, null), 0);
        }

        LinearLayout contentlayoutfotos = findViewById(R.id.contentforupload);

        if (contentlayoutfotos != null) {
            contentlayoutfotos.removeAllViewsInLayout();
            contentlayoutfotos.addView(base);
        }

        int bilderCount = 0;
        for (Parcelable parceledInput : medienList) {
            if (parceledInput instanceof DirectMedium) {
                bilderCount++;
                DirectMedium media = (DirectMedium) parceledInput;
                LinearLayout innerbase = (LinearLayout) getLayoutInflater().inflate(R.layout.pictureview, null);
                base.addView(innerbase);

                FrameLayout imageFrame = (FrameLayout) innerbase.getChildAt(0);
                ImageView childImage = (ImageView) imageFrame.getChildAt(0);
                childImage.setId(Helper.generateViewId());

                // A content URI is preferred; media without one are loaded from their file.
                if (media.getUri() != null) {
                    Timber.d("Picture from Uri %s", media.getUri());
                    Picasso.get().load(media.getUri()).noFade().centerCrop().fit().into(childImage);
                } else {
                    Timber.d("Picture from Path %s", media.getPath());
                    Picasso.get().load(media.getFile()).noFade().centerCrop().fit().into(childImage);
                }

                // the frame's id holds the medium's index in medienList, used when deleting
                ViewGroup frame = (ViewGroup) childImage.getParent();
                frame.setId(medienList.indexOf(parceledInput));
            }
        }
        // With no images the row is emptied and backup's first child becomes the chooser panel;
        // cancel is hidden as there is no row to return to.
        if (bilderCount == 0) {
            base.removeAllViews();
            LinearLayout secondfotopartblue = (LinearLayout) getLayoutInflater().inflate(R.layout.fotoinflate_blue, null);
            backup.removeViewAt(0);
            backup.addView(secondfotopartblue, 0);

            View cancel = findViewById(R.id.cancel);
            cancel.setVisibility(View.GONE);
        } else if (bilderCount < MAX_PICTURES) {
            picturePlusLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.pictureplus, null);
            base.addView(picturePlusLayout);
            // Tapping the plus tile swaps it for the chooser panel and hides the capture button on
            // devices without any camera.
            picturePlusLayout.setOnClickListener(v -> {
                base.removeView(picturePlusLayout);
                LinearLayout secondfotopartblue = (LinearLayout) getLayoutInflater().inflate(R.layout.fotoinflate_blue, null);
                base.addView(secondfotopartblue);

                if (!getApp().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    final View bCapture = findViewById(R.id.fotoinflateCapture);
                    bCapture.setVisibility(View.GONE);
                }
            });
        }

        if (beitrag != null) {
            restoreValues();
        }

        final TextView nachrichtField = findViewById(R.id.etNachricht);
        if (bilderCount > 1) {
            nachrichtField.setHint(R.string.beschreibungfotomehrere);
        } else {
            nachrichtField.setHint(R.string.beschreibungfoto);
        }
    }

    /**
     * The parent frame's id is the list index set in addPictures, and an int argument selects
     * remove by index: deleting the second thumbnail removes medienList[1], then the rebuild
     * renumbers the remaining frames.
     */
    public void deletePicture(View v) {
        view = v;
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    ViewGroup parentView = (ViewGroup) view.getParent();
                    medienList.remove(parentView.getId());
                    addPictures();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Möchten Sie dieses Foto wieder entfernen?")
                .setNegativeButton("Abbrechen", dialogClickListener)
                .setPositiveButton("OK", dialogClickListener).show();
    }

    public void choosefotoClicked(View v) {
        Timber.v("choose picture clicked");
        clearFocus();
        view = v;
        DirectPictureActivityPermissionsDispatcher.openFileChooserWithPermissionCheck(DirectPictureActivity.this);
    }

    void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_LOAD_PICTURE);
    }

    public void capturefotoClicked(final View v) {
        Timber.v("capture picture clicked");
        view = v;
        DirectPictureActivityPermissionsDispatcher.startCameraForPhotoWithPermissionCheck(DirectPictureActivity.this);
    }

    /**
     * A null destination file ends the attempt without feedback.
     */
    void startCameraForPhoto() {
        File destinationFile = DirectMedium.generateFile(getApplicationContext(), DirectMedium.TYPE_IMAGE, "jpg");
        if (destinationFile == null) {
            return;
        }
        Uri photoURI;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".fileprovider", destinationFile);
        } else {
            photoURI = Uri.fromFile(destinationFile);
        }
        cameraImage = new DirectMedium(DirectMedium.TYPE_IMAGE, photoURI, destinationFile);
        Timber.d("Bild %s", cameraImage);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no camera app resolves, nothing is launched and cameraImage stays prepared but is
        // never added.
        if (intent.resolveActivity(getPackageManager()) != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(intent, REQUEST_CAPTURE_PICTURE);
        }
    }

    /**
     * Shared by both denial paths in the dispatcher, the camera one included.
     */
    void openFileChooserPermissionDenied() {
        Toast.makeText(this, "Fehlende Berechtigung", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can resume the action that asked for permission.
        DirectPictureActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (requestCode == REQUEST_LOAD_PICTURE && resultCode == RESULT_OK) {
            Timber.d("REQUEST_LOAD_PICTURE %s", intent.getData());
            getApp().trackUsage("Direkt_fotoAuswahl");

            // The chooser returns the picked content URI in the result intent, which is converted
            // to a DirectMedium and appended at once.
            DirectMedium chosenImage = DirectMedium.getImage(getApplicationContext(), intent.getData());
            medienList.add(chosenImage);
            addPictures();
        } else if (requestCode == REQUEST_CAPTURE_PICTURE && resultCode == RESULT_OK) {
            Timber.v("REQUEST_CAPTURE_PICTURE");
            getApp().trackUsage("Direkt_fotoAufnahme");
            Timber.v("Intent capture picture out of directpictureactivity");
            // The capture intent carried EXTRA_OUTPUT, so the photo is already in cameraImage's
            // file; the handler appends it.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Thumbnails come first in base, so index medienList.size() is the element after them, the
     * chooser panel; with one image the children are [thumb, panel] and index 1 is removed before
     * the plus tile returns.
     */
    public void cancelClicked(View v) {
        picturePlusLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.pictureplus, null);
        if (!medienList.isEmpty()) {
            base.removeViewAt(medienList.size());
        }
        base.addView(picturePlusLayout);
        picturePlusLayout.setOnClickListener(v1 -> {
            base.removeView(picturePlusLayout);
            LinearLayout secondfotopartblue = (LinearLayout) getLayoutInflater().inflate(R.layout.fotoinflate_blue, null);
            base.addView(secondfotopartblue);
        });
    }

    @Override
    public void onConfirmClicked(View v) {
        // An empty list stops before any metadata is sent.
        if (medienList.isEmpty()) {
            displayError("Bitte ein Medium hinzufügen.");
            return;
        }
        Metadata metadata = new Metadata();
        WdrConfig config = getApp().getConfig();
        metadata.fileCount = medienList.size();
        metadata.formId = config.getFormIdMedia();
        CheckBox cb = findViewById(R.id.nutzungsbedingungen_checkbox);
        if (cb.isChecked()) {
            // The terms value is set only when the box is checked; otherwise the field keeps
            // Metadata's default.
            metadata.nutzungsbedingungen = config.getNbOkMedia();
        }
        sendMetadata(metadata);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, where the restored list prevents the intent's medium from being
        // added again.
        outState.putParcelableArrayList("medienList", medienList);
        outState.putParcelable("cameraImage", cameraImage);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.directtextcollection;
    }

    @Override
    protected void onMetadataUploaded(final String uploadUrl, final Beitrag beitrag) {
        setBeitrag(beitrag);
        persistFormInPrefs(beitrag);

        Intent nextIntent = new Intent(this, DirectUploadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("medienList", medienList);
        bundle.putString("uploadUrl", uploadUrl);
        bundle.putInt("type", DirectUploadActivity.FOTO);
        nextIntent.putExtras(bundle);
        // Lets the receiving activity unparcel the DirectMedium entries with this app's class
        // loader.
        nextIntent.setExtrasClassLoader(getClass().getClassLoader());
        startActivity(nextIntent);
    }
}
