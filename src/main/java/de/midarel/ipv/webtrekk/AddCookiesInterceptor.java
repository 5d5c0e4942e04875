package de.midarel.ipv.webtrekk;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the tracker's stored cookies (name=value) with each request in one Cookie header.
 * Takes either tracker; exactly one of the two fields is set.
 */
public class AddCookiesInterceptor implements Interceptor {

    private final AppTracker tracker;
    private final AppTrackerThread trackerThread;

    public AddCookiesInterceptor(AppTracker tracker) {
        this.tracker = tracker;
        this.trackerThread = null;
    }

    public AddCookiesInterceptor(AppTrackerThread trackerThread) {
        this.tracker = null;
        this.trackerThread = trackerThread;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Set<String> cookies = tracker != null ? tracker.getCookies() : trackerThread.getCookies();
        Request request = chain.request();
        if (!cookies.isEmpty()) {
            request = request.newBuilder().header("Cookie", TextUtils.join("; ", cookies)).build();
        }
        return chain.proceed(request);
    }
}
