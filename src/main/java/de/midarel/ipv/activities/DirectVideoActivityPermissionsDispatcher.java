/*
 * Guards the two video actions behind a runtime permission. Each WithPermissionCheck method runs
 * the action at once when READ_EXTERNAL_STORAGE is already granted; otherwise it requests the
 * permission with its own request code. The activity forwards the answer to
 * onRequestPermissionsResult, which uses that code to run the pending action or, on denial, show
 * the denial message.
 */
package de.midarel.ipv.activities;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class DirectVideoActivityPermissionsDispatcher {
    /**
     * The codes 9 and 10 tell the two pending actions apart when the answer arrives.
     */
    private static final int REQUEST_OPENFILECHOOSER = 9;

    private static final int REQUEST_STARTCAMERAFORVIDEO = 10;

    private static final String[] PERMISSION_OPENFILECHOOSER = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_STARTCAMERAFORVIDEO = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private DirectVideoActivityPermissionsDispatcher() {
    }

    static void openFileChooserWithPermissionCheck(DirectVideoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENFILECHOOSER)) {
            target.openFileChooser();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENFILECHOOSER, REQUEST_OPENFILECHOOSER);
        }
    }

    static void startCameraForVideoWithPermissionCheck(DirectVideoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERAFORVIDEO)) {
            target.startCameraForVideo();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERAFORVIDEO, REQUEST_STARTCAMERAFORVIDEO);
        }
    }

    static void onRequestPermissionsResult(DirectVideoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENFILECHOOSER:
                // The action runs only when every entry in grantResults is granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openFileChooser();
                } else {
                    target.openFileChooserPermissionDenied();
                }
                break;
            case REQUEST_STARTCAMERAFORVIDEO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startCameraForVideo();
                } else {
                    // A denied camera request reports through the same message as the file
                    // chooser.
                    target.openFileChooserPermissionDenied();
                }
                break;
        }
    }
}
