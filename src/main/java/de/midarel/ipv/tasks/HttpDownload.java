/*
 * Fetches a URL with OkHttp, keeping Last-Modified as the raw header string and sending it back
 * unchanged as If-Modified-Since. Each getString call runs getData. getData records the status,
 * takes a charset once from Content-Type, and replaces lastModified with the response header on
 * every non-304 reply.
 */
package de.midarel.ipv.tasks;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.ByteString;

import timber.log.Timber;

public class HttpDownload {

	private String charset = null;
	/**
	 * Opaque header text that is echoed back and never parsed.
	 */
	private String lastModified = null;
	private int status = -1;
	private final String url;

	public HttpDownload(String url) {
		this.url = url;
	}

	public String getCharset() {
		return charset;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public int getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Returns null for a 304, an error status or an empty body. Without a header charset the body
	 * is read as UTF-8.
	 */
	public String getString() throws IOException {
		ByteString data = getData();
		if (data != null && data.size() > 0) {
			return (charset != null) ? new String(data.toByteArray(), charset) : data.utf8();
		}
		return null;
	}

	private ByteString getData() throws IOException {
		Timber.d("URL: %s", url);
		Request.Builder requestBuilder = new Request.Builder()
				.get()
				.url(url);
		if (lastModified != null) {
			requestBuilder
					.addHeader("If-Modified-Since", lastModified);
		}
		Request request = requestBuilder.build();

		// Built anew on every call, with 5 s connect and 10 s read timeouts.
		OkHttpClient httpClient = new OkHttpClient.Builder()
				.connectTimeout(5, TimeUnit.SECONDS)
				.readTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(5, TimeUnit.SECONDS)
				.followRedirects(true)
				.followSslRedirects(true)
				.build();

		Call call = httpClient.newCall(request);
		try (Response response = call.execute()) {
			status = response.code();
			Timber.d("Status: %d", response.code());
			// 304: unverändert
			if (status != 304) {
				String contentType = response.header("Content-Type");
				if (charset == null && contentType != null && contentType.toUpperCase(Locale.US).contains("CHARSET=")) {
					// Takes the text after CHARSET=, upper-cased. A value ending in CHARSET=
					// throws, and the exception becomes an IOException below.
					charset = contentType.toUpperCase(Locale.US).split("CHARSET=")[1];
					Timber.d("Charset: %s", charset);
				}
				// Overwritten even with null when the header is absent, so the next request is
				// then sent unconditionally; error statuses also replace it.
				lastModified = response.header("Last-Modified");
				if (response.isSuccessful()) {
					try (ResponseBody responseBody = response.body()) {
						return responseBody.byteString();
					} catch (NullPointerException | IOException err) {
						// the body was not read, so its Last-Modified is not kept
						lastModified = null;
						return ByteString.EMPTY;
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException err) {
			throw new IOException("ArrayIndexOutOfBoundsException", err);
		}
		// Reached for 304 and for non-2xx codes.
		return null;
	}

}
