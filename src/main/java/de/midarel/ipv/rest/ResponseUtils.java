package de.midarel.ipv.rest;

import retrofit2.Call;

import timber.log.Timber;

public class ResponseUtils {
    /**
     * Logs the URL when a request is known, then always the throwable. Nothing is rethrown.
     */
    public static void logFailure(Call call, Throwable t) {
        if (call != null && call.request() != null) {
            Timber.e("request %s fehlgeschlagen", call.request().url());
        }
        Timber.e(t);
    }
}
