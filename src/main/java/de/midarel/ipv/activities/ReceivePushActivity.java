/*
 * Opens content named by the "uuid" extra outside the app. It fetches the document by that id and
 * starts an ACTION_VIEW intent for the share link of its teaser. A missing or empty id, an
 * unsuccessful response, a failed call or an exception while setting up the request each send the
 * user to the homepage link instead. A loading dialog is shown while the call runs and is
 * dismissed in each of those outcomes; onDestroy cancels the call and dismisses the dialog.
 */
package de.midarel.ipv.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import de.midarel.ipv.R;
import de.midarel.ipv.rest.model.GetBeitragBeitrag;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ReceivePushActivity extends BaseActivity {


    /**
     * Set to null after each dismiss, so later dismiss attempts from the callbacks or from
     * onDestroy skip it.
     */
    private Dialog loadingDialog;
    /**
     * Kept so that onDestroy can cancel a request that is still running.
     */
    private Call<GetBeitragBeitrag> documentCall;

    @Override
    protected int getLayoutId() {
        return R.layout.receive_push;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String uuid = null;
        if (extras != null) {
            uuid = extras.getString("uuid");
        }

        // A null or empty id skips the request and goes straight to the homepage link.
        if (uuid != null && !uuid.isEmpty()) {
            try {
                // A final copy, so the callbacks can log the id.
                final String thisUuid = uuid;
                documentCall = getApp().getContentDeliveryClient().getService().getDocumentByUuid(uuid);
                // The request runs asynchronously; the loading dialog is built and shown after it
                // has been queued.
                documentCall.enqueue(new Callback<GetBeitragBeitrag>() {
                    @Override
                    public void onResponse(Call<GetBeitragBeitrag> call, Response<GetBeitragBeitrag> response) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                            }
                        });
                        // isSuccessful is true only for HTTP codes 200 to 299; any other code
                        // leads to the homepage link.
                        if (response.isSuccessful()) {
                            GetBeitragBeitrag stage = response.body();
                            Timber.d("ReceivePushActivity - link ist %s", stage.teaser.shareLink);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stage.teaser.shareLink));
                            // FLAG_ACTIVITY_NEW_TASK is required because the viewer is started
                            // from the application context, not from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                        } else {
                            Timber.e("ReceivePushActivity - Request Error :: %s", thisUuid);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getApplicationContext().getString(R.string.homepageLink)));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(Call<GetBeitragBeitrag> call, Throwable t) {
                        // cancelled when the screen was destroyed
                        if (call.isCanceled()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                            }
                        });
                        Timber.e("ReceivePushActivity - onFailure :: %s", thisUuid);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getApplicationContext().getString(R.string.homepageLink)));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ReceivePushActivity.this, R.style.WdrAlertDialog));
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View view = layoutInflater.inflate(R.layout.progress_dialog, null);
                builder.setView(view);
                builder.setTitle("Nachricht wird geöffnet");
                builder.setMessage(R.string.bitte_warten);
                loadingDialog = builder.create();
                loadingDialog.show();
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                });
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getApplicationContext().getString(R.string.homepageLink)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }

        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getApplicationContext().getString(R.string.homepageLink)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        }


    }

    @Override
    protected void onDestroy() {
        if (documentCall != null) {
            // A cancelled call is delivered to onFailure, which returns early, so no viewer is
            // launched once this screen is destroyed.
            documentCall.cancel();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }
}
