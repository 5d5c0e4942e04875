package de.midarel.ipv.interfaces;

/**
 * Receives push tokens from a TokenProvider, its receivers and the FCM service.
 */
public interface TokenProviderListener {

	/**
	 * The token may be null, e.g. after an ADM registration error.
	 */
	void tokenUpdated(String token);

}
