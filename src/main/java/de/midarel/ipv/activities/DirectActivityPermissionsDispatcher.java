/*
 * Runs DirectActivity's photo capture, video capture and file-picker actions only while the
 * READ_EXTERNAL_STORAGE permission is held, and asks the user for it otherwise. Each
 * WithPermissionCheck method either calls the action at once or requests the permission under its
 * own request code. DirectActivity forwards the system's answer to onRequestPermissionsResult.
 * That method maps the code back to the pending action, or to openFileChooserPermissionDenied if
 * the request was refused.
 */
package de.midarel.ipv.activities;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class DirectActivityPermissionsDispatcher {
  /**
   * Request codes that tell the three pending actions apart in onRequestPermissionsResult.
   */
  private static final int REQUEST_OPENFILECHOOSER = 2;

  private static final int REQUEST_STARTCAMERAFORPHOTO = 3;

  private static final int REQUEST_STARTCAMERAFORVIDEO = 4;

  /**
   * All three actions ask for the same single permission.
   */
  private static final String[] PERMISSION_OPENFILECHOOSER = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_STARTCAMERAFORPHOTO = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_STARTCAMERAFORVIDEO = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private DirectActivityPermissionsDispatcher() {
  }

  static void startCameraForPhotoWithPermissionCheck(DirectActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERAFORPHOTO)) {
      target.startCameraForPhoto();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERAFORPHOTO, REQUEST_STARTCAMERAFORPHOTO);
    }
  }

  static void startCameraForVideoWithPermissionCheck(DirectActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERAFORVIDEO)) {
      target.startCameraForVideo();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERAFORVIDEO, REQUEST_STARTCAMERAFORVIDEO);
    }
  }

  static void openFileChooserWithPermissionCheck(DirectActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENFILECHOOSER)) {
      target.openFileChooser();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_OPENFILECHOOSER, REQUEST_OPENFILECHOOSER);
    }
  }

  /**
   * Codes not listed here, such as those of other requests made by the activity, are ignored.
   */
  static void onRequestPermissionsResult(DirectActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTCAMERAFORPHOTO:
      // verifyPermissions needs every grant result to be granted; an empty result array counts as
      // denied.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startCameraForPhoto();
      } else {
        target.openFileChooserPermissionDenied();
      }
      break;
          case REQUEST_STARTCAMERAFORVIDEO:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startCameraForVideo();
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
          default:
      break;
    }
  }
}
