/*
 * Downloads a Sendeplan's XML from its URL, parses it into that Sendeplan and hands the result to
 * an EpgPersistor along with the given DaoSession. The constructor seeds the task with the plan's
 * stored last-modified value. parse() writes the task's value back onto the plan before parsing.
 */
package de.midarel.ipv.tasks;

import de.midarel.ipv.beans.Sendeplan;
import de.midarel.ipv.db.DaoSession;
import de.midarel.ipv.interfaces.EpgPersistor;
import de.midarel.ipv.xml.SendeschemaXmlParser;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public class SendeplanDownloadTask extends XmlDownloadTask<Sendeplan> {

	/**
	 * The persistor is held weakly, so one no longer referenced elsewhere may be collected; the
	 * parsed plan is then returned without being persisted.
	 */
	private final WeakReference<EpgPersistor> persistorRef;

	private final DaoSession daoSession;
	private final Sendeplan sendeplan;

	public SendeplanDownloadTask(final DaoSession daoSession, final Sendeplan sendeplan, final EpgPersistor persistor) {
		this.daoSession = daoSession;
		this.sendeplan = sendeplan;
		persistorRef = new WeakReference<>(persistor);
		setLastModifiedSince(sendeplan.getLastModifiedHeader());
	}

	public void execute() {
		super.execute(sendeplan.getUrl());
	}

	public void executeOnExecutor(Executor exec) {
		super.executeOnExecutor(exec, sendeplan.getUrl());
	}

	@Override
	protected Sendeplan parse(final InputStream stream) {
		this.sendeplan.setLastModifiedHeader(getLastModifiedSince());
		String charset = getCharset();
		if (charset == null || charset.isEmpty()) charset = "UTF-8";

		final SendeschemaXmlParser parser = new SendeschemaXmlParser(charset, this.sendeplan);
		final Sendeplan sendeplan = parser.parse(stream);
		final EpgPersistor persistor = persistorRef.get();
		if (persistor != null && sendeplan != null) {
			persistor.persistSendeplan(daoSession, sendeplan);
		}
		return sendeplan;
	}
}
