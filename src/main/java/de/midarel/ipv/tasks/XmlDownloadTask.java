/*
 * Base task that downloads a document from the URL given as the first execute argument and hands
 * the stream to a subclass's parse method. The download is conditional on lastModifiedSince, which
 * is sent with the request and then replaced by the value the download reports, alongside the
 * charset. Errors or a null stream give a null result, and the stream is closed in finally on
 * every path.
 */
package de.midarel.ipv.tasks;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.SSLHandshakeException;

import org.joda.time.DateTime;

import timber.log.Timber;

public abstract class XmlDownloadTask<T> extends AsyncTask<String, Void, T> {

	private String charset = null;
	private DateTime lastModifiedSince;

	@Override
	protected T doInBackground(String... strings) {
		InputStream is = null;
		try {
			// Only the first argument is used; any further strings are ignored.
			ConditionalHttpDownload download = new ConditionalHttpDownload(strings[0]);
			download.setLastModifiedSince(lastModifiedSince);
			is = download.getInputStream();
			charset = download.getCharset();
			// This is overwritten even when no stream comes back, so callers should read
			// getLastModifiedSince() after the task finishes to carry it into the next request.
			lastModifiedSince = download.getLastModifiedSince();
			if (is != null) {
				// The stream belongs to this method: parse should read it but not rely on it
				// staying open, because finally closes it.
				return parse(is);
			} else {
				Timber.d("Stream ist null");
			}
		} catch (SSLHandshakeException e) {
			Timber.w("SSL-Fehler beim Zugriff auf %s", strings[0]);
		} catch (IOException | NullPointerException e) {
			Timber.e(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Timber.e(e);
				}
			}
		}
		return null;
	}
	protected abstract T parse(InputStream is);

	public DateTime getLastModifiedSince() {
		return lastModifiedSince;
	}

	public void setLastModifiedSince(DateTime lastModifiedSince) {
		this.lastModifiedSince = lastModifiedSince;
	}

	protected String getCharset() {
		return charset;
	}
}
