/*
 * Gates loadAudioFile and openFileChooser behind READ_EXTERNAL_STORAGE. Each check calls its
 * method at once when the permission is held, or otherwise requests it under its own request code.
 * onRequestPermissionsResult maps that code back to rerun the method, or to show the denial toast.
 */
package de.midarel.ipv.activities;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class DirectAudioActivityPermissionsDispatcher {
    /**
     * Distinct codes let the permission result tell which call to resume.
     */
    private static final int REQUEST_LOADAUDIOFILE = 5;

    private static final int REQUEST_OPENFILECHOOSER = 6;

    private static final String[] PERMISSION_LOADAUDIOFILE = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_OPENFILECHOOSER = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

    private DirectAudioActivityPermissionsDispatcher() {
    }

    static void loadAudioFileWithPermissionCheck(DirectAudioActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOADAUDIOFILE)) {
            target.loadAudioFile();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_LOADAUDIOFILE, REQUEST_LOADAUDIOFILE);
        }
    }

    static void openFileChooserWithPermissionCheck(DirectAudioActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENFILECHOOSER)) {
            target.openFileChooser();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENFILECHOOSER, REQUEST_OPENFILECHOOSER);
        }
    }

    static void onRequestPermissionsResult(DirectAudioActivity target, int requestCode,
            int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOADAUDIOFILE:
                // verifyPermissions passes only when every entry was granted; a denial here shows
                // the same toast as one for the chooser.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.loadAudioFile();
                } else {
                    target.openFileChooserPermissionDenied();
                }
                break;
            case REQUEST_OPENFILECHOOSER:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openFileChooser();
                } else {
                    target.openFileChooserPermissionDenied();
                }
                break;
            // Codes from other requests are left to the activity.
            default:
                break;
        }
    }
}
