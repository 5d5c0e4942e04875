/*
 * Builds one Retrofit-backed ContentDeliveryService for fetching documents by UUID, with 5-second
 * connect, read and write timeouts. Unlike the other clients here, the URL is passed to Retrofit
 * as the base URL without change, and redirects between HTTP and HTTPS are followed.
 */
package de.midarel.ipv.rest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class ContentDeliveryClient {

    private final String urlContentDeliveryService;
    private final ContentDeliveryService getBeitragService;

    public ContentDeliveryClient(final String urlContentDeliveryService) {
        this.urlContentDeliveryService = urlContentDeliveryService;
        Timber.d("init ContentDeliveryService-Client using URL %s", urlContentDeliveryService);

        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Level NONE makes the interceptor pass traffic through without logging anything.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .addInterceptor(interceptor)
                .build();

        this.getBeitragService = new Retrofit.Builder()
                .baseUrl(urlContentDeliveryService)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ContentDeliveryService.class);
    }

    public String getUrl() {
        return this.urlContentDeliveryService;
    }

    public ContentDeliveryService getService() {
        return this.getBeitragService;
    }

}
