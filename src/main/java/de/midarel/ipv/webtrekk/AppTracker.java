/*
 * Sends page-view hits as GET requests to a configurable tracking URL, carrying prefix and page
 * name, resolution, timestamp, manufacturer and, when known, an eid taken from a wteid_ cookie.
 * One OkHttp client is built per tracker with cookie and user-agent interceptors that receive this
 * tracker or the user agent. trackUsage checks the stored opt-in flag and network availability,
 * then hands the page to a background TrackingTask. That task reads the tracker's URL, prefix and
 * eid at the moment it runs, so setters called before then affect pending hits.
 */
package de.midarel.ipv.webtrekk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.activities.SettingsActivity;
import de.midarel.ipv.util.NetworkUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import timber.log.Timber;

public class AppTracker
{
	private final String userAgent;
	private final OkHttpClient httpClient;
	private final String manufacturer;
	private String resolution;
	private URL trackerUrl;
	private String webtrekkPrefix;
	private String eid = null;
	private Set<String> cookies;
	private Context context;

	public AppTracker(Context app, String trackerUrl, String webtrekkPrefix, String appVersion, String resolution)
	{
		context = app;
		this.webtrekkPrefix = webtrekkPrefix;
		URL url;
		try
		{
			url = new URL(trackerUrl);
		}
		catch (MalformedURLException e)
		{
			Timber.d(e, "URL-Fehler");
			url = null;
		}
		// A malformed URL is logged and leaves trackerUrl null.
		this.trackerUrl = url;
		this.resolution = resolution;

		// Compared case-insensitively; every other maker is reported as Android, and the value
		// feeds both the user agent and the cp8 parameter.
		if (Build.MANUFACTURER.equalsIgnoreCase("Amazon"))
			manufacturer = "Amazon";
		else
			manufacturer = "Android";

		// E.g. version 1.2 on an Amazon device gives 'WDRapp/Amazon 1.2'.
		userAgent = String.format(Locale.GERMAN, "WDRapp/%s %s", manufacturer, appVersion);
		HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
		// With level NONE the interceptor passes requests through without logging them.
		interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
		httpClient = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS)
											   .readTimeout(5, TimeUnit.SECONDS)
											   .writeTimeout(5, TimeUnit.SECONDS)
											   .addInterceptor(interceptor)
											   .addInterceptor(new AddCookiesInterceptor(this))
											   .addInterceptor(new ReceivedCookiesInterceptor(this))
											   .addInterceptor(new AddUserAgentInterceptor(userAgent))
											   .build();
	}

	public void setWebtrekkUrl(String trackerUrl)
	{
		URL url;
		try
		{
			url = new URL(trackerUrl);
		}
		catch (MalformedURLException e)
		{
			Timber.d(e, "URL-Fehler");
			url = null;
		}
		this.trackerUrl = url;
	}

	public void setWebtrekkPrefix(String webtrekkPrefix)
	{
		this.webtrekkPrefix = webtrekkPrefix;
	}

	public String getWebtrekkPrefix()
	{
		return webtrekkPrefix;
	}

	/**
	 * Keeps only the part before the first ';', e.g. 'wteid_x=abc; Path=/' becomes 'wteid_x=abc';
	 * a wteid_ cookie also sets eid to the text after the first '=', here 'abc'. The result
	 * replaces the previous set entirely, and duplicates collapse.
	 */
	public void setCookies(Set<String> cookies)
	{
		Set<String> processedCookies = new HashSet<>(16);
		for (String cookie : cookies)
		{
			String modCookie = cookie;
			int idx = modCookie.indexOf(';');
			if (idx > -1)
			{
				modCookie = modCookie.substring(0, idx);
			}
			// Wert des wteid_-Cookies als eid übernehmen
			if (modCookie.startsWith("wteid_"))
			{
				idx = modCookie.indexOf('=');
				if (idx > -1)
				{
					setEid(modCookie.substring(idx + 1));
				}
			}
			processedCookies.add(modCookie);
		}
		this.cookies = new HashSet<>(processedCookies);
	}

	public Set<String> getCookies()
	{
		// Never returns null; before any setCookies call a fresh empty set is returned without
		// being stored.
		return (cookies != null ? cookies : new HashSet<String>(4));
	}

	public void trackUsage(String page)
	{
		SharedPreferences settings = context.getSharedPreferences(Verbreitungsapp.class.getSimpleName(), Context.MODE_PRIVATE);
		// The opt-in flag lives in preferences named after the Verbreitungsapp class and falls
		// back to SettingsActivity.TRACKING_DEFAULT.
		Boolean trackingStatus = settings.getBoolean("trackingStatus", SettingsActivity.TRACKING_DEFAULT);
		if (!trackingStatus)
		{
			Timber.d("Tracking ist deaktiviert");
			return;
		}

		if (!NetworkUtils.isNetworkAvailable(context))
		{
			Timber.d("Kein Netzwerk");
			return;
		}

		// Each call creates a new task, and all of these tasks share this tracker's single client.
		new TrackingTask(this, httpClient).execute(page);
	}

	private void setEid(String eid)
	{
		this.eid = eid;
	}

	private String getEid()
	{
		return eid;
	}

	private String getManufacturer()
	{
		return manufacturer;
	}

	private String getResolution()
	{
		return resolution;
	}

	private URL getTrackerUrl()
	{
		return trackerUrl;
	}

	/**
	 * Holds the tracker weakly so a pending hit does not keep it alive. It returns 'ok' on
	 * success, null on an HTTP or I/O failure, and an empty string when nothing was sent.
	 */
	private static class TrackingTask extends AsyncTask<String, Void, String>
	{
		final OkHttpClient httpClient;
		private WeakReference<AppTracker> trackerReference;

		TrackingTask(AppTracker tracker, OkHttpClient httpClient)
		{
			trackerReference = new WeakReference<>(tracker);
			this.httpClient = httpClient;
		}

		@Override
		protected String doInBackground(String... args)
		{
			AppTracker tracker = trackerReference.get();
			if (tracker == null)
				return "";

			if (args == null || args.length == 0)
				return "";

			String page = args[0];

			HttpUrl httpUrl;
			HttpUrl.Builder httpUrlBuilder;

			try
			{
				// A null trackerUrl, left by a malformed URL string, makes this step fail; the hit
				// is then dropped with an empty result.
				httpUrlBuilder = HttpUrl.get(tracker.getTrackerUrl()).newBuilder();
			}
			catch (NullPointerException e)
			{
				Timber.d(e, "HttpUrl.Builder-Fehler");
				return "";
			}

			String webtrekkPrefix = tracker.getWebtrekkPrefix();
			String resolution = tracker.getResolution();
			long time = System.currentTimeMillis();
			// seg is 1 when a non-empty eid is known and 0 otherwise; the same test decides
			// whether the eid parameter is added.
			int seg = (tracker.getEid() != null && !tracker.getEid().isEmpty()) ? 1 : 0;

			// E.g. prefix 'app', page 'start', resolution '1080x1920', time 1500000000000 and seg
			// 1 give '441,app_start,0,1080x1920,32,1,1500000000000,1,0,0', which addQueryParameter
			// encodes as needed.
			String q = String.format(Locale.GERMAN, "441,%s_%s,0,%s,32,1,%d,%d,0,0", webtrekkPrefix, page, resolution, time, seg);
			httpUrlBuilder.addQueryParameter("p", q);
			httpUrlBuilder.addQueryParameter("cp8", tracker.getManufacturer());

			if (tracker.getEid() != null && !tracker.getEid().isEmpty())
			{
				httpUrlBuilder.addQueryParameter("eid", tracker.getEid());
			}

			httpUrl = httpUrlBuilder.build();

			Request request = new Request.Builder().get().url(httpUrl).build();
			Timber.d("Request: %s", request);
			Call call = httpClient.newCall(request);
			// try-with-resources closes the response, and a non-successful status falls through to
			// null.
			try (Response response = call.execute())
			{
				Timber.d("Status: %d", response.code());
				if (response.isSuccessful())
					return "ok";
			}
			catch (IOException | ArrayIndexOutOfBoundsException e)
			{
				Timber.w(e);
			}

			return null;
		}
	}
}
