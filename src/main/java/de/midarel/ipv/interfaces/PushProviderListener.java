package de.midarel.ipv.interfaces;

/**
 * Receives the outcome of PushProvider's calls to the push server.
 */
public interface PushProviderListener {

	void pushRegistered(boolean success);

	void pushUnregistered(boolean success);

}
