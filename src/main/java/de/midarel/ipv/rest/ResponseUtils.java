package de.midarel.ipv.rest;

import retrofit2.Call;
import retrofit2.Response;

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

    /**
     * True when there is no response or its code is not 2xx. Such codes are logged with the URL.
     */
    public static boolean checkResponseHasErrors(Call call, Response response) {
        if (response == null) {
            Timber.e("request %s ohne Antwort", call != null && call.request() != null ? call.request().url() : null);
            return true;
        }
        if (!response.isSuccessful()) {
            Timber.e("request %s fehlgeschlagen: %d", response.raw().request().url(), response.code());
            return true;
        }
        return false;
    }
}
