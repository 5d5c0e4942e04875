/*
 * Obtains an Amazon Device Messaging registration id and hands it to the shared token store and
 * listeners. If no id exists yet, registration is only started, and its outcome later arrives as
 * an intent handled in GcmIntentService.
 */
package de.midarel.ipv.provider;

import com.amazon.device.messaging.ADM;

import de.midarel.ipv.interfaces.PushProviderListener;

import timber.log.Timber;

public class PushProviderAmazon extends PushProvider {
	
	public PushProviderAmazon() {
		this.provider = "adm";
		this.pushServerTokenName = "registrationId";
	}
	
	/**
	 * Both arguments are ignored, so validating is simply a new registration attempt.
	 */
	public synchronized void validate_push(String oldToken, boolean forceRegister) {
		register_push();
	}

	public synchronized void register_push() {
		ADM adm = null;
		String registrationId = null;

		Timber.d("before adm object");
		try {
			adm = new ADM(getApp());
		}
		catch (RuntimeException e) {
			// When the ADM object cannot be built, nothing is stored and no listener is told.
			Timber.w("could not create adm object");
			return;
		}
		Timber.d("after create adm object");

		registrationId = adm.getRegistrationId();
		if (registrationId == null) {
			adm.startRegister();
			Timber.d("adm start register");
		} else {
			Timber.d("token: %s", registrationId);
			storeToken(registrationId);
			for (PushProviderListener listener:getListeners()) {
				Timber.d("register_push.tokenAcquired %s", listener);
				listener.tokenAcquired(registrationId, true);
			}
		}
	}
	
}
