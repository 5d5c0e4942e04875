/*
 * Periodically fetches plain-text radiotext from a URL and pushes changed text to a weakly held
 * now-playing receiver. Two values carry over between runs: the last Last-Modified header, sent
 * back as If-Modified-Since so the server can answer 304, and the last delivered text, so
 * identical text is not pushed twice. A run does nothing when the receiver is gone or its
 * loadNowPlaying returns false.
 */
package de.midarel.ipv.tasks;

import de.midarel.ipv.interfaces.UpdateNowPlaying;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

public class RadiotextTimerTask extends TimerTask
{
	private final String url;
	private final WeakReference<UpdateNowPlaying> nowPlayingActivityReference;
	private OkHttpClient httpClient;

	private String lastModified;
	private String lastRadiotext;

	public RadiotextTimerTask(String url, UpdateNowPlaying activity)
	{
		this.url = url;
		nowPlayingActivityReference = new WeakReference<>(activity);
		httpClient = new OkHttpClient.Builder().connectTimeout(1, TimeUnit.SECONDS)
											   .readTimeout(3, TimeUnit.SECONDS)
											   .writeTimeout(3, TimeUnit.SECONDS)
											   .followRedirects(true)
											   .followSslRedirects(true)
											   .build();
	}

	@Override
	public void run()
	{
		Timber.d("Instance %x on Thread #%d", hashCode(), Thread.currentThread().getId());
		UpdateNowPlaying activity = nowPlayingActivityReference.get();
		if (activity == null)
			return;

		if (!activity.loadNowPlaying())
			return;

		Request.Builder builder = new Request.Builder().url(url).get();
		OkHttpClient client;
		// lastModified is null on the first run and again after any successful response without a
		// Last-Modified header, so those fetches use the longer timeouts and are not conditional.
		if (lastModified != null)
		{
			client = httpClient;
			builder.addHeader("If-Modified-Since", lastModified);
		}
		else
		{
			// erster Abruf ohne Last-Modified: großzügigere Timeouts
			client = httpClient.newBuilder().connectTimeout(5, TimeUnit.SECONDS)
								.readTimeout(10, TimeUnit.SECONDS)
								.writeTimeout(5, TimeUnit.SECONDS)
								.build();
		}
		Request request = builder.build();

		try (Response response = client.newCall(request).execute())
		{
			int code = response.code();
			// 304 Not Modified: Radiotext unverändert
			if (code == 304)
				return;
			if (!response.isSuccessful())
			{
				Timber.d("Status: %d", code);
				return;
			}

			// Overwritten on every successful response, including with null when the header is
			// absent.
			lastModified = response.header("Last-Modified");
			try (ResponseBody responseBody = response.body())
			{
				String text = responseBody != null ? responseBody.string() : null;

				if (text != null && !text.isEmpty())
				{
					// Collapses runs of two or more whitespace characters to one space and then
					// trims, e.g. ' Foo  \n Bar ' becomes 'Foo Bar'; a single tab or newline
					// between words is kept.
					text = text.replaceAll("\\s\\s+", " ").trim();
				}

				Timber.d("Radiotext: '%s' [%s]", text, lastModified);
				// An empty body still counts as text and is pushed if it differs from the previous
				// text; a missing body is never pushed.
				if (text != null && (lastRadiotext == null || !text.contentEquals(lastRadiotext)))
				{
					activity.updateNowPlaying(text);
					lastRadiotext = text;
				}
			}

		}
		catch (IOException e)
		{
			Timber.e(e);
		}
	}
}
