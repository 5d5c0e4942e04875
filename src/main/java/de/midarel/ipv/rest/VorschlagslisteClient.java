/*
 * Builds the VorschlagslisteService used to fetch a list of Tag objects. It uses the same 5-second
 * timeouts, disabled logging and blocked HTTP/HTTPS redirect switching as the metadata and
 * health-check clients. The Retrofit base URL is derived with Helper.getBaseUrl, while getUrl
 * returns the full configured URL for callers to pass to getTagList.
 */
package de.midarel.ipv.rest;

import de.midarel.ipv.util.Helper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class VorschlagslisteClient {

    private final String urlVorschlagsliste;
    private final VorschlagslisteService vorschlagslisteService;

    public VorschlagslisteClient(final String urlVorschlagsliste) {
        this.urlVorschlagsliste = urlVorschlagsliste;
        Timber.d("init VorschlagslisteClient using URL %s", urlVorschlagsliste);

        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Timeouts apply to each phase separately, so a slow request can take longer than 5
        // seconds in total.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(false)
                .addInterceptor(interceptor)
                .build();

        this.vorschlagslisteService = new Retrofit.Builder()
                .baseUrl(Helper.getBaseUrl(urlVorschlagsliste))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(VorschlagslisteService.class);
    }

    public String getUrl() {
        return urlVorschlagsliste;
    }

    public VorschlagslisteService getService() {
        return vorschlagslisteService;
    }
}
