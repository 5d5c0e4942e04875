/*
 * Fetches one URL over HTTP with OkHttp and keeps the server's Last-Modified time, so the next
 * fetch from the same object is conditional. getString and getInputStream both run getData.
 * getData sends If-Modified-Since when lastModifiedSince is set, records the status, takes the
 * charset once from Content-Type, and stores any parsed Last-Modified back into lastModifiedSince.
 * Reusing one instance therefore turns repeated calls into a poll that returns null on 304, and
 * setLastModifiedSince seeds or clears the stored time.
 */
package de.midarel.ipv.tasks;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.ByteString;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class ConditionalHttpDownload {

	/**
	 * Zoned to GMT when printing the request header; it is also the first pattern tried when
	 * parsing Last-Modified.
	 */
	private static final DateTimeFormatter RFC_822_DATE = DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss z").withLocale(Locale.US);
	/**
	 * Fallback parse pattern for a numeric zone offset such as +0000 in place of a zone name.
	 */
	private static final DateTimeFormatter RFC_822_DATE_NUM = DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss Z").withLocale(Locale.US);
	/**
	 * Set at most once, from the first response whose Content-Type names a charset, and held
	 * upper-cased.
	 */
	private String charset = null;
	private DateTime lastModifiedSince = null;
	/**
	 * Stays -1 until a request completes; after that it holds the last HTTP code, including 304
	 * and error codes.
	 */
	private int status = -1;
	private final String url;

	public ConditionalHttpDownload(String url) {
		this.url = url;
	}

	public String getCharset() {
		return charset;
	}

	public DateTime getLastModifiedSince() {
		return lastModifiedSince;
	}

	public void setLastModifiedSince(DateTime lastModifiedSince) {
		this.lastModifiedSince = lastModifiedSince;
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

	/**
	 * Buffers the whole body in memory and returns null in the same cases as getString.
	 */
	public InputStream getInputStream() throws IOException {
		ByteString data = getData();
		if (data != null && data.size() > 0) {
			return new ByteArrayInputStream(data.toByteArray());
		}
		return null;
	}

	private ByteString getData() throws IOException {
		Timber.d("URL: %s (Thread %d)", url, Thread.currentThread().getId());
		Request.Builder requestBuilder = new Request.Builder()
				.get()
				.url(url);
		if (lastModifiedSince != null) {
			// The formatter is zoned to GMT, so the header is printed in GMT whatever zone the
			// stored DateTime carries.
			requestBuilder
					.addHeader("If-Modified-Since", RFC_822_DATE.withZone(DateTimeZone.forID("GMT")).print(lastModifiedSince));
		}
		Request request = requestBuilder.build();

		// A new client is built on every call, with 30 s connect and read timeouts.
		OkHttpClient httpClient = new OkHttpClient.Builder()
				.connectTimeout(30, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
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
					// For "text/xml; charset=utf-8" this yields UTF-8. A header ending in CHARSET=
					// splits into one element, so [1] throws ArrayIndexOutOfBoundsException, which
					// is rethrown as an IOException below.
					charset = contentType.toUpperCase(Locale.US).split("CHARSET=")[1];
					Timber.d("Charset: %s", charset);
				}
				try {
					String lastModified = response.header("Last-Modified");
					if (lastModified != null && !lastModified.isEmpty()) {
						try {
							// Parsed for any non-304 status, so an error response can also move
							// the stored time.
							lastModifiedSince = RFC_822_DATE.parseDateTime(lastModified);
						} catch (IllegalArgumentException err) {
							lastModifiedSince = RFC_822_DATE_NUM.parseDateTime(lastModified);
						}
					}
				} catch (Exception err) {
					// If both patterns fail, the second IllegalArgumentException lands here and
					// lastModifiedSince keeps its earlier value.
					Timber.e("Exception %s", err.getMessage());
				}

				Timber.d("Last-Modified: %s", lastModifiedSince);
				if (response.isSuccessful()) {
					try (ResponseBody responseBody = response.body()) {
						// A null body or a read error yields an empty ByteString, which the public
						// getters treat as no data. The Last-Modified time of an unread body is
						// dropped, so the next call fetches it again.
						return responseBody.byteString();
					} catch (NullPointerException | IOException err) {
						lastModifiedSince = null;
						return ByteString.EMPTY;
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException err) {
			throw new IOException("ArrayIndexOutOfBoundsException", err);
		}
		// Reached for 304 and for non-2xx codes; the public getters turn this into null.
		return null;
	}

}
