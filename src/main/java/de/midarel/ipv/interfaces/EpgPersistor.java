package de.midarel.ipv.interfaces;

import de.midarel.ipv.beans.Sendeplan;
import de.midarel.ipv.db.DaoSession;

/**
 * This interfaces is used as standardized interface to persist / update Sendeplan objects 
 */
public interface EpgPersistor {
	/**
	 * SendeplanDownloadTask calls this only when parsing returned a non-null plan.
	 */
	public void persistSendeplan(DaoSession session, Sendeplan plan);	
}
