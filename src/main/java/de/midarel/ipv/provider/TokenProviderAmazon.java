/*
 * Supplies push tokens from ADM: the name "adm" and parameter "registrationId" identify it to the
 * push server, and updateToken either starts ADM registration or hands the existing registration
 * ID to each listener.
 */
package de.midarel.ipv.provider;

import android.app.Application;
import android.content.Context;

import com.amazon.device.messaging.ADM;

import de.midarel.ipv.interfaces.TokenProviderListener;

/**
 * Token provider for push on Amazon Device's.
 */
public class TokenProviderAmazon extends TokenProvider {

    private final Application app;

    public TokenProviderAmazon(Application app) {
        this.app = app;
    }

    @Override
    protected Context getApplicationContext() {
        return app.getApplicationContext();
    }

    @Override
    public synchronized void updateToken() {
        final ADM adm = new ADM(app);
        if (adm.getRegistrationId() == null) {
            // With no registration ID yet, registration is started and no listener is called here.
            adm.startRegister();
        } else {
            for (final TokenProviderListener listener : listeners) {
                // The ID is read again from ADM for each listener.
                listener.tokenUpdated(adm.getRegistrationId());
            }
        }
    }

    @Override
    public String getProviderName() {
        return "adm";
    }

    @Override
    public String getPushServerTokenName() {
        return "registrationId";
    }

}
