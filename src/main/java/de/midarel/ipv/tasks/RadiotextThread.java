/*
 * Polls a radio text URL on a looper thread and reports each result through the callback, which
 * runs on this worker thread. Callers start the thread, call prepareHandler, then call
 * queueUpdate. handleRadiotextRequest makes one request per message, and the next poll waits for
 * another queueUpdate. Requests to the URL that last supplied Last-Modified are conditional and
 * use the short-timeout client; any other URL gets an unconditional request with longer timeouts.
 */
package de.midarel.ipv.tasks;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * Polls radio text. The Last-Modified value is kept with the URL it came from, so another
 * station's URL is first requested without If-Modified-Since. cancelUpdate forgets it.
 */
public class RadiotextThread extends HandlerThread {

	private static final String TAG = "RadiotextThread";
	/**
	 * ORed with the running counter to form what codes; the first message gets 0x33460001.
	 */
	private static final int MSGID_BASE = 0x33460000;
	private final OkHttpClient httpClient;
	private Handler mWorkerHandler;
	private final Callback mCallback;
	private String lastModified = null;
	private String lastModifiedUrl = null;
	private int msgid = 0;


	public interface Callback {

		void onRadiotextUpdate(final int status, final String id, final String radiotext);

	}

	public RadiotextThread(Callback callback) {
		super(TAG);
		mCallback = callback;
		// Short timeouts for repeat polls. First requests to a URL derive a slower client from
		// this one.
		httpClient = new OkHttpClient.Builder()
				.connectTimeout(1, TimeUnit.SECONDS)
				.readTimeout(3, TimeUnit.SECONDS)
				.writeTimeout(3, TimeUnit.SECONDS)
				.followRedirects(true)
				.followSslRedirects(true)
				.build();
	}


	public void queueUpdate(String wellenId, String url, long delayMillis) {
		Bundle bundle = new Bundle();
		bundle.putString("wellenId", wellenId);
		bundle.putString("url", url);
		try {
			// A new poll replaces any pending one, so only one poll chain runs.
			mWorkerHandler.removeCallbacksAndMessages(null);
			int what = ++msgid | MSGID_BASE;
			Message msg = Message.obtain(mWorkerHandler, what, bundle);
			Message msgCopy = new Message();
			msgCopy.copyFrom(msg);
			if (delayMillis > 0) {
				mWorkerHandler.sendMessageDelayed(msgCopy, delayMillis);
			} else {
				mWorkerHandler.sendMessage(msgCopy);
			}
		} catch (IllegalStateException err) {
			// Failures while queueing are logged rather than passed to the caller.
			Timber.e(err);
		}
	}

	public void cancelUpdate() {
		mWorkerHandler.removeCallbacksAndMessages(null);
		lastModified = null;
	}


	public void prepareHandler() {
		mWorkerHandler = new Handler(getLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Bundle bundle = (Bundle) msg.obj;
				Timber.d("RadiotextThread Processing %s on Thread #%d", bundle, Thread.currentThread().getId());
				handleRadiotextRequest(bundle.getString("wellenId"), bundle.getString("url"));
				// Drops any other pending message with the same what code.
				mWorkerHandler.removeMessages(msg.what);
				return true;
			}

		});
	}

	private void handleRadiotextRequest(String wellenId, String url) {
		// An empty or missing URL sends no request and triggers no callback.
		if (url == null || url.isEmpty()) {
			return;
		}
		Request.Builder requestBuilder = new Request.Builder()
				.url(url)
				.get();
		OkHttpClient client;
		if (lastModified != null && url.equals(lastModifiedUrl)) {
			requestBuilder
					.addHeader("If-Modified-Since", lastModified);
			client = this.httpClient;
		} else {
			// Derived through newBuilder, so it keeps the base client's redirect settings and adds
			// 5 s connect and 10 s read timeouts.
			client = this.httpClient
					.newBuilder()
					.connectTimeout(5, TimeUnit.SECONDS)
					.readTimeout(10, TimeUnit.SECONDS)
					.writeTimeout(5, TimeUnit.SECONDS)
					.build();
		}
		Request request = requestBuilder.build();

		try (Response response = client.newCall(request).execute()) {
			int status = response.code();
			String radiotext = null;
			if (status == 304) {
				// unverändert
				mCallback.onRadiotextUpdate(status, wellenId, null);
				return;
			} else if (response.isSuccessful()) {
				String lastModifiedInResponse = response.header("Last-Modified");
				// Replaced only when the header is present, so an older value of the same URL
				// survives responses without it.
				if (lastModifiedInResponse != null || !url.equals(lastModifiedUrl)) {
					// A new URL always resets the pair, even to null, so a Last-Modified from
					// another station's URL is never sent to this one.
					lastModified = lastModifiedInResponse;
					lastModifiedUrl = url;
				}
				try (ResponseBody body = response.body()) {
					radiotext = body.string();
					if (!radiotext.isEmpty()) {
						// Runs of two or more whitespace characters become one space, so "Artist
						// \n Title " becomes "Artist Title". A single newline between words is
						// kept.
						radiotext = radiotext.replaceAll("\\s\\s+", " ").trim();
					}
					Timber.d("RadiotextThread: '%s' [%s]", radiotext, lastModified);
				}
			} else {
				Timber.d("RadiotextThread: Status: %d", status);
			}
			// Non-2xx codes arrive here with null text.
			mCallback.onRadiotextUpdate(status, wellenId, radiotext);
		} catch (IOException e) {
			Timber.e(e, "RadiotextThread:");
			// Network failures are reported as status 500 with null text.
			mCallback.onRadiotextUpdate(500, wellenId, null);
		}
	}

}
