package de.midarel.ipv.interfaces;

import de.midarel.ipv.beans.Push;

/**
 * This interfaces is used as standardized interface for PushDownloadTaskListener 
 * implementing classes 
 */
public interface PushDownloadTaskListener {

	/**
	 * Receives the task's own Push, which the parser fills in place.
	 */
	public void downloadComplete(Push push);

	void downloadError();
	
}
