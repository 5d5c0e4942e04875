/*
 * Gates the two picture actions behind a storage permission check: each WithPermissionCheck method
 * calls the activity action directly when permission is held, or requests it and later resumes in
 * onRequestPermissionsResult.
 */
package de.midarel.ipv.activities;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class DirectPictureActivityPermissionsDispatcher {
    /**
     * Separate request codes tell onRequestPermissionsResult which action to resume, even though
     * both check the same permission.
     */
    private static final int REQUEST_OPENFILECHOOSER = 7;

    private static final int REQUEST_STARTCAMERAFORPHOTO = 8;

    private static final String[] PERMISSION_OPENFILECHOOSER = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_STARTCAMERAFORPHOTO = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

    private DirectPictureActivityPermissionsDispatcher() {
    }

    static void openFileChooserWithPermissionCheck(@NonNull DirectPictureActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENFILECHOOSER)) {
            target.openFileChooser();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENFILECHOOSER, REQUEST_OPENFILECHOOSER);
        }
    }

    static void startCameraForPhotoWithPermissionCheck(@NonNull DirectPictureActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERAFORPHOTO)) {
            target.startCameraForPhoto();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERAFORPHOTO, REQUEST_STARTCAMERAFORPHOTO);
        }
    }

    /**
     * The activity forwards its permission callback here; a grant reruns the waiting action, a
     * denial shows the toast, and unknown codes are ignored.
     */
    static void onRequestPermissionsResult(@NonNull DirectPictureActivity target, int requestCode,
            @NonNull int[] grantResults) {
        switch (requestCode) {
        case REQUEST_OPENFILECHOOSER:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.openFileChooser();
            } else {
                target.openFileChooserPermissionDenied();
            }
            break;
        case REQUEST_STARTCAMERAFORPHOTO:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.startCameraForPhoto();
            } else {
                target.openFileChooserPermissionDenied();
            }
            break;
        default:
            break;
        }
    }
}
