/*
 * Sends usage-tracking hits as HTTP GET requests from a dedicated background looper thread. The
 * constructor builds one OkHttp client that every hit reuses. Callers must start the thread, call
 * prepareHandler to bind a Handler to its looper, and then post names through trackUsage. Each
 * message is handled on the worker thread by handleAppTrackerRequest. That method reads the
 * tracker URL, the prefix, the resolution, the manufacturer label and the eid last taken from
 * cookies by setCookies. It blocks until a response arrives or a timeout fires, so hits go out one
 * at a time, in the order they were posted.
 */
package de.midarel.ipv.webtrekk;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.IOException;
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

public class AppTrackerThread extends HandlerThread {

    private static final String TAG = "AppTrackerThread";
    /**
     * Fixed high bits of each message's what. trackUsage ORs its running counter into the low
     * bits, so the first call sends 0x33460001 and the second sends 0x33460002.
     */
    private static final int MSGID_BASE = 0x33460000;
    private final String manufacturer;
    private final String resolution;
    private final OkHttpClient httpClient;
    /**
     * Null when the last URL given could not be parsed; handleAppTrackerRequest then sends nothing
     * and returns false.
     */
    private URL trackerUrl;
    private Handler mWorkerHandler;
    private String webtrekkPrefix;
    private Set<String> cookies;
    /**
     * Value of the last wteid_ cookie seen by setCookies. While it is null or empty, no eid
     * parameter is sent and the flag inside p is 0.
     */
    private String eid = null;
    private int msgid = 0;

    public AppTrackerThread(String url, String webtrekkPrefix, String version, String resolution) {
        super(TAG);
        this.webtrekkPrefix = webtrekkPrefix;
        Timber.d("AppTrackerThread started");
        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            Timber.d(e, "URL-Fehler");
        }
        this.trackerUrl = u;
        this.resolution = resolution;
        // The label is one of two fixed values, chosen by a case-insensitive match on
        // Build.MANUFACTURER; it goes into the user agent and the cp8 parameter.
        if (Build.MANUFACTURER.equalsIgnoreCase("Amazon")) {
            manufacturer = "Amazon";
        } else {
            manufacturer = "Android";
        }

        String userAgent = String.format(Locale.GERMAN, "WDRapp/%s %s", manufacturer, version);

        HttpLoggingInterceptor httpLogger = new HttpLoggingInterceptor();
        // Level NONE keeps the interceptor in the chain but makes it log nothing.
        httpLogger.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Interceptors run in the order they are added on each call, and both cookie interceptors
        // receive this instance. Connect, read and write are each limited to 5 seconds.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS) //verbindungsaufbau
                .readTimeout(5, TimeUnit.SECONDS) // antwort lesen
                .writeTimeout(5, TimeUnit.SECONDS) // anfrage senden
                .addInterceptor(httpLogger) // debugging
                .addInterceptor(new AddCookiesInterceptor(this)) // cookies
                .addInterceptor(new ReceivedCookiesInterceptor(this)) // cookies
                .addInterceptor(new AddUserAgentInterceptor(userAgent)) //user agent
                .build();
    }

    /**
     * Keeps only the name=value part of each cookie, cutting at the first semicolon, and takes the
     * value of any wteid_ cookie as eid. For example, "wteid_7=abc; Path=/" is stored as
     * "wteid_7=abc" and sets eid to "abc". Duplicates collapse in the set. If no wteid_ cookie
     * appears, eid keeps its earlier value.
     */
    public void setCookies(Set<String> cookies) {

        Set<String> filtered = new HashSet<>(16);
        for (String s : cookies) {
            int semicolon = s.indexOf(';');
            if (semicolon > -1) s = s.substring(0, semicolon);

            if (s.startsWith("wteid_")) {
                int equals = s.indexOf('=');

                if (equals > -1) eid = s.substring(equals + 1);
            }

            filtered.add(s);
        }

        this.cookies = new HashSet<>(filtered);
    }

    /**
     * Until setCookies has run, this returns a new empty set that is not stored.
     */
    public Set<String> getCookies() {
        return cookies != null ? cookies : new HashSet<String>(4);
    }

    public void setWebtrekkUrl(String url) {
        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            Timber.d(e, "URL-Fehler");
        }
        this.trackerUrl = u;
    }

    public void setWebtrekkPrefix(String prefix) {
        this.webtrekkPrefix = prefix;
    }

    /**
     * Requires that prepareHandler has already run, because mWorkerHandler is null until then.
     */
    public void trackUsage(String trackVar) {
        msgid++;
        int what = MSGID_BASE | msgid;
        Timber.d("AppTrackerThread trackUsage '%s'", trackVar);
        // The message is built against mWorkerHandler and then copied into a fresh Message before
        // sending. copyFrom carries what and obj, so the handler still receives the counter id and
        // the string.
        Message msgObj = Message.obtain(mWorkerHandler, what, trackVar);
        Message m = new Message();
        m.copyFrom(msgObj);
        mWorkerHandler.sendMessage(m);
    }

    public void prepareHandler() {
        // getLooper waits until the thread is running and returns null if it was never started, so
        // start() must come first.
        mWorkerHandler = new Handler(getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                final String trackVar = (String) msg.obj;
                Timber.d("AppTrackerThread Processing %d.%s on Thread #%d", msg.what, trackVar, Thread.currentThread().getId());
                handleAppTrackerRequest(trackVar);
                // Drops any queued message that still carries this what. Since trackUsage gives
                // each call a new id, this normally finds nothing.
                mWorkerHandler.removeMessages(msg.what);
                return true;
            }
        });

    }

    private boolean handleAppTrackerRequest(String trackVar) {
        HttpUrl.Builder urlBuilder;
        try {
            // A null trackerUrl fails here with NullPointerException, so the hit is dropped with
            // false.
            urlBuilder = HttpUrl.get(trackerUrl).newBuilder();
        } catch (NullPointerException e) {
            Timber.d(e, "HttpUrl.Builder-Fehler");
            return false;
        }
        Timber.d("AppTrackerThread handleAppTrackerRequest '%s'", trackVar);
        Long ts = System.currentTimeMillis();

        // With prefix "app", trackVar "start", resolution "1080x1920", ts 1234 and no eid, p
        // becomes "441,app_start,0,1080x1920,32,1,1234,0,0,0". The eighth field is 1 only when eid
        // is non-empty.
        String trackerId = String.format(Locale.GERMAN, "441,%s_%s,0,%s,32,1,%d,%d,0,0", webtrekkPrefix, trackVar, resolution, ts, ((eid == null || eid.isEmpty()) ? 0 : 1));
        urlBuilder.addQueryParameter("p", trackerId);
        urlBuilder.addQueryParameter("cp8", manufacturer);
        if (eid != null && !eid.isEmpty()) {
            urlBuilder.addQueryParameter("eid", eid);
        }

        HttpUrl url = urlBuilder.build();

        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        Timber.d("Request: %s", request);
        Call call = httpClient.newCall(request);
        // execute blocks the worker thread, and try-with-resources closes the response. Only a 2xx
        // status returns true; I/O errors are logged and give false.
        try (Response response = call.execute()) {
            Timber.d("Status: %d", response.code());
            if (response.isSuccessful()) {
                return true;
            }
        } catch (IOException | ArrayIndexOutOfBoundsException e) {
            Timber.w(e);
        }

        return false;
    }

}
