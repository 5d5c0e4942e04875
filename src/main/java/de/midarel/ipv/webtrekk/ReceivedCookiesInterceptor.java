package de.midarel.ipv.webtrekk;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Hands the Set-Cookie values of each response to the tracker's setCookies, which keeps the
 * name=value parts and picks up the wteid_ cookie as eid. A response without Set-Cookie leaves
 * the stored cookies as they are. Takes either tracker; exactly one of the two fields is set.
 */
public class ReceivedCookiesInterceptor implements Interceptor {

    private final AppTracker tracker;
    private final AppTrackerThread trackerThread;

    public ReceivedCookiesInterceptor(AppTracker tracker) {
        this.tracker = tracker;
        this.trackerThread = null;
    }

    public ReceivedCookiesInterceptor(AppTrackerThread trackerThread) {
        this.tracker = null;
        this.trackerThread = trackerThread;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<String> setCookies = response.headers("Set-Cookie");
        if (!setCookies.isEmpty()) {
            if (tracker != null) {
                tracker.setCookies(new HashSet<>(setCookies));
            } else {
                trackerThread.setCookies(new HashSet<>(setCookies));
            }
        }
        return response;
    }
}
