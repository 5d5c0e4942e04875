/*
 * Contract for loading now-playing data and refreshing it for one station id.
 */
package de.midarel.ipv.interfaces;

public interface UpdateNowPlaying {
	boolean loadNowPlaying();
	void updateNowPlaying(String welleId);

}
