/*
 * Downloads and parses a WDR configuration of a given type, then hands the result, or null, to the
 * application.
 */
package de.midarel.ipv.tasks;

import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.beans.WdrConfig;
import de.midarel.ipv.xml.WdrConfigXmlParser;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import timber.log.Timber;

public class WdrConfigDownloadTask extends XmlDownloadTask<WdrConfig> {

	/**
	 * Held weakly, so the task does not by itself keep the application object reachable.
	 */
	private final WeakReference<Verbreitungsapp> appReference;
	private final String typ;

	public WdrConfigDownloadTask(Verbreitungsapp app, String typ) {
		appReference = new WeakReference<>(app);
		this.typ = typ;
	}

	@Override
	protected WdrConfig parse(InputStream inputStream) {
		// Uses the charset reported by getCharset() for the download.
		WdrConfigXmlParser parser = new WdrConfigXmlParser(getCharset());
		return parser.parse(inputStream);
	}

	@Override
	protected void onPostExecute(WdrConfig config) {
		super.onPostExecute(config);
		if (config == null) {
			Timber.e("WdrConfig '%s' ist null", typ);
		}
		Verbreitungsapp app = appReference.get();
		if (app == null) return;
		// A null config is passed on as well, after the error log.
		app.configLoaded(typ, config);
	}

}
