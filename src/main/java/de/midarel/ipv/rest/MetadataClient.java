/*
 * Builds the MetadataService used to POST metadata, configured like the health-check client:
 * 5-second timeouts, no redirect switching between HTTP and HTTPS, logging off, and a base URL
 * taken from Helper.getBaseUrl of the configured URL. getUrl returns the unchanged URL, which
 * callers can hand to metadataSave as its per-call target.
 */
package de.midarel.ipv.rest;

import de.midarel.ipv.util.Helper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class MetadataClient {

    private final String urlMetadata;
    private final MetadataService metadataService;

    public MetadataClient(final String urlMetadata) {
        this.urlMetadata = urlMetadata;
        Timber.d("init MetadataClient using URL %s", urlMetadata);

        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(false)
                .addInterceptor(interceptor)
                .build();

        this.metadataService = new Retrofit.Builder()
                .baseUrl(Helper.getBaseUrl(urlMetadata))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MetadataService.class);
    }

    public String getUrl() {
        return urlMetadata;
    }

    public MetadataService getService() {
        return metadataService;
    }
}
