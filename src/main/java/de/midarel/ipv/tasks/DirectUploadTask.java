/*
 * Runs one Retrofit upload call off the main thread and reports its outcome to the current
 * DirectUploadActivity, when that activity is in front, and through a status notification. The
 * constructor registers the task with the application under its UUID, and only a successful upload
 * removes that entry, so failed tasks stay registered. A failure inside doInBackground cancels the
 * task, which routes it to onCancelled. A failed response seen in onPostExecute calls the same
 * failure path directly. All tasks share the application's upload registry and one notification
 * id.
 */
package de.midarel.ipv.tasks;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.core.app.NotificationCompat;

import com.google.gson.JsonSyntaxException;

import de.midarel.ipv.R;
import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.activities.DirectUploadActivity;
import de.midarel.ipv.rest.ResponseUtils;
import de.midarel.ipv.rest.model.UploadResponse;

import java.io.IOException;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class DirectUploadTask extends AsyncTask <Void, Void, Response<UploadResponse>> {

    private final Verbreitungsapp app;
    private final UUID uuid;
    private final Call<UploadResponse> upload;

    public DirectUploadTask(Verbreitungsapp app, UUID uuid, Call<UploadResponse> upload) {
        this.app = app;
        this.uuid = uuid;
        this.upload = upload;

        // Registers the task with the app under its UUID as soon as it is built, before it is
        // executed.
        app.putUpload(uuid, this);
    }

    public Call<UploadResponse> getUpload() {
        return this.upload;
    }

    @Override
    protected Response<UploadResponse> doInBackground(Void... voids) {
        Timber.d("start AsyncTask DirectUploadTask");
        try {
            // The call runs synchronously on this background thread. A Retrofit Call can be
            // executed only once, so a restart needs a new or cloned call.
            return this.upload.execute();
        }catch (IOException | IllegalStateException | JsonSyntaxException e){
            ResponseUtils.logFailure(this.upload, e);
        }
        // Marking the task cancelled makes AsyncTask call onCancelled instead of onPostExecute, so
        // this null return is never handled there.
        this.cancel(true);
        return null;
    }

    @Override
    protected void onPostExecute(Response<UploadResponse> response) {
        if(ResponseUtils.checkResponseHasErrors(this.upload, response)){
            Timber.d("failed!");
            // A failed response can still carry a body whose error text is worth logging.
            if (response.body() != null){
                Timber.d("error: %s", response.body().error);
            }
            // Marks the task cancelled like the failures in doInBackground, so a click on its bar
            // restarts the upload.
            this.cancel(false);
            // Because onPostExecute is already running, AsyncTask will not call onCancelled now,
            // so the failure path is invoked here by hand.
            uploadCancelled();
            return;
        }
        uploadSuccessful();
    }

    @Override
    protected void onCancelled() {
        // Cancelling the Retrofit call as well stops an upload that is still running when the task
        // is cancelled from outside.
        this.getUpload().cancel();
        uploadCancelled();
        super.onCancelled();
    }

    /**
     * Removing the entry first ensures that isEmptyUploads below no longer counts this task.
     */
    private void uploadSuccessful() {
        this.app.removeUpload(this.uuid);
        if (this.app.getCurrentActivity() instanceof DirectUploadActivity) {
            ((DirectUploadActivity)this.app.getCurrentActivity()).uploadSuccessful(this.uuid);
        }
        // With three uploads running, only the last one to succeed posts the completion message.
        // If another task failed, it stays registered, so this message does not appear.
        if(this.app.isEmptyUploads()){
           showNotification("Upload Abgeschlossen");
        }
    }

    /**
     * Unlike the success path, this leaves the task registered with the app and posts the failure
     * notification on every call.
     */
    private void uploadCancelled() {
        if (this.app.getCurrentActivity() instanceof DirectUploadActivity) {
            ((DirectUploadActivity)this.app.getCurrentActivity()).showCancelled(this.uuid);
        }
        showNotification("Upload fehlgeschlagen");
    }

    private void showNotification(String msg) {
        Intent notificationIntent = new Intent(this.app, DirectUploadActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for all upload
        // notifications. FLAG_IMMUTABLE is required from Android 12 on.
        PendingIntent intent = PendingIntent.getActivity(this.app, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.app, "wdrdirekt");
        notificationBuilder.setSmallIcon(R.drawable.wdr_menu_icon)
                           .setContentTitle("WDR Direkt");
        notificationBuilder.setContentText(msg);
        notificationBuilder.setContentIntent(intent);
        notificationBuilder.setAutoCancel(true);

        final NotificationManager manager = (NotificationManager) this.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1234 makes all upload tasks share one notification, so each new status
        // replaces the previous one.
        manager.notify(1234, notificationBuilder.build());
    }
}
