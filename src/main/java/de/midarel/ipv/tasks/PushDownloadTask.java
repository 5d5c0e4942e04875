/*
 * Downloads the XML at a Push's URL, parses it into that same Push and tells registered listeners
 * whether it worked. execute() takes the URL from the Push, and parse() fills the Push through
 * PushXmlParser. onPostExecute() then reports the outcome to each listener in the order they were
 * added.
 */
package de.midarel.ipv.tasks;

import de.midarel.ipv.beans.Push;
import de.midarel.ipv.interfaces.PushDownloadTaskListener;
import de.midarel.ipv.xml.PushXmlParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PushDownloadTask extends XmlDownloadTask<Push> {

	private final Push push;

	private final List<PushDownloadTaskListener> listeners = new ArrayList<>();

	public PushDownloadTask(Push push) {
		this.push = push;
	}

	public void execute() {
		super.execute(push.getUrl());
	}

	public void addListener(final PushDownloadTaskListener listener) {
		listeners.add(listener);
	}

	public void removeListener(final PushDownloadTaskListener listener) {
		listeners.remove(listener);
	}

	@Override
	protected Push parse(final InputStream stream) {
		String charset = getCharset();
		// A missing or empty charset falls back to UTF-8, so the parser always gets an encoding.
		if (charset == null || charset.isEmpty()) charset = "UTF-8";

		final PushXmlParser parser = new PushXmlParser(charset, push);
		return parser.parse(stream);
	}

	@Override
	protected void onPostExecute(Push push) {
		super.onPostExecute(push);
		if (push != null) {
			// worked, inform listeners
			for (PushDownloadTaskListener listener : listeners) {
				// Listeners receive the field, which is the object the parser filled, rather than
				// the callback argument.
				listener.downloadComplete(this.push);
			}
		} else {
			// failed to download, inform listeners
			for (PushDownloadTaskListener listener : listeners) {
				listener.downloadError();
			}
		}
	}
}
