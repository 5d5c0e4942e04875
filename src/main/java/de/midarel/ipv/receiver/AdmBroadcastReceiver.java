/*
 * Handles Amazon Device Messaging callbacks for the app. Registration results are pushed to the
 * listeners of the application's TokenProvider, and a registration error reaches them as a null
 * token. Unregistering turns push off through PushProvider, and each incoming message is forwarded
 * to AdmIntentService as a wakeful service. The nested Receiver is the ADM broadcast entry point
 * that routes to this handler class.
 */
package de.midarel.ipv.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;

import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.interfaces.TokenProviderListener;
import de.midarel.ipv.provider.PushProvider;
import de.midarel.ipv.provider.TokenProvider;
import de.midarel.ipv.services.AdmIntentService;

import timber.log.Timber;

public class AdmBroadcastReceiver extends ADMMessageHandlerBase {

    public static class Receiver extends ADMMessageReceiver {
        public Receiver() {
            super(AdmBroadcastReceiver.class);
        }
    }

    public AdmBroadcastReceiver() {
        super(AdmBroadcastReceiver.class.getName());
    }

    @Override
    protected synchronized void onRegistered(final String newRegistrationId) {
        Timber.d("onRegistered: %s", newRegistrationId);

        // Assumes the application object is a Verbreitungsapp; any other Application type makes
        // this cast throw ClassCastException.
        final TokenProvider provider = ((Verbreitungsapp) this.getApplication()).getTokenProvider();
        for (TokenProviderListener kontaktor : provider.getListeners()) {
            kontaktor.tokenUpdated(newRegistrationId);
        }
    }

    @Override
    protected void onUnregistered(final String oldRegistrationId) {
        Timber.d("onUnregistered: %s", oldRegistrationId);

        // ADM unregistered -> set boolean for push allowed
        final Context context = this.getApplication().getApplicationContext();
        PushProvider.setPushAllowed(context, false, false);
    }

    @Override
    protected void onRegistrationError(final String error) {
        Timber.d("onRegistrationError: %s", error);

        final TokenProvider provider = ((Verbreitungsapp) this.getApplication()).getTokenProvider();
        for (TokenProviderListener kontaktor : provider.getListeners()) {
            // A null token signals the failure, so every listener's tokenUpdated must accept null.
            kontaktor.tokenUpdated(null);
        }
    }

    @Override
    protected void onMessage(final Intent intent) {
        Timber.d("onMessage");

        // wir bekommen eine message
        // daher: intent service als wakeful service starten

        final Context context = this.getApplication().getApplicationContext();

        // setComponent changes and returns the received intent itself, so the ADM extras travel
        // unchanged to AdmIntentService. startWakefulService holds a wake lock until it is
        // released through completeWakefulIntent.
        final Intent wakefulIntent = intent.setComponent(new ComponentName(context.getPackageName(), AdmIntentService.class.getName()));
        WakefulBroadcastReceiver.startWakefulService(context, wakefulIntent);
    }

}
