/*
 * Obtains a Firebase Cloud Messaging token and hands it to every registered TokenProviderListener.
 * updateToken starts a background task that holds the provider only weakly. That task asks
 * FirebaseInstanceId for the instance id and attaches a completion listener. The listener runs
 * later, reads the token and loops over provider.getListeners(). Listeners hear nothing when the
 * request fails, when the result is null, or when the provider has been garbage-collected by then.
 */
package de.midarel.ipv.provider;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import de.midarel.ipv.interfaces.TokenProviderListener;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * TokenProvider, der ein Firebase-Token erzeugt.
 */

public class TokenProviderAndroid extends TokenProvider {

    private final Application app;

    public TokenProviderAndroid(Application app) {
        this.app = app;
    }

    @Override
    protected Context getApplicationContext() {
        return this.app.getApplicationContext();
    }

    @Override
    public synchronized void updateToken() {
        // Each call starts a fresh task. synchronized only serialises the launches, so two quick
        // calls still issue two token requests and may notify listeners twice.
        new UpdateTokenTask(this).execute();
    }

    @Override
    public String getProviderName() {
        return "android";
    }

    @Override
    public String getPushServerTokenName() {
        return "token";
    }


    private static class UpdateTokenTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * The reference is weak so the pending Firebase callback does not keep the provider alive;
         * get() may therefore return null by the time the token arrives.
         */
        private final WeakReference<TokenProvider> providerReference;

        public UpdateTokenTask(TokenProvider provider) {
            providerReference = new WeakReference<>(provider);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Timber.d("start AsyncTask UpdateTokenTask");

            try {
                // This only registers the listener. The method returns true right after, before
                // the token is known, so the Boolean reports that the request was started, not
                // that a token was obtained.
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(Task<InstanceIdResult> task) {
                                if (!task.isSuccessful()) {
                                    Timber.d("UpdateTokenTask - could not get FCM token");
                                    return;
                                }

                                if (task.getResult() == null) {
                                    Timber.d("UpdateTokenTask - task.result ist null");
                                    return;
                                }

                                String token = task.getResult().getToken();
                                Timber.d("UpdateTokenTask - FCM token %s", token);

                                TokenProvider provider = providerReference.get();
                                if (provider != null) {
                                    for (TokenProviderListener listener : provider.getListeners()) {
                                        listener.tokenUpdated(token);
                                    }
                                }
                            }
                        });

            } catch (NullPointerException e) {
                Timber.d(e, "UpdateTokenTask - Fehler");
                return false;
            }

            return true;
        }
    }


}
