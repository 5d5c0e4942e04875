/*
 * Creates a HealthCheckService whose Retrofit base URL comes from Helper.getBaseUrl applied to the
 * configured health-check URL. The full URL is kept for getUrl so callers can pass it to
 * healthCheck(url) on each request. Each timeout is 5 seconds; plain redirects are followed, but
 * switches between HTTP and HTTPS are not.
 */
package de.midarel.ipv.rest;

import de.midarel.ipv.util.Helper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class HealthCheckClient {

    private final String urlHealthCheck;
    private final HealthCheckService healthCheckService;

    public HealthCheckClient(final String urlHealthCheck) {
        this.urlHealthCheck = urlHealthCheck;
        Timber.d("init HealthCheckClient using URL %s", urlHealthCheck);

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

        this.healthCheckService = new Retrofit.Builder()
                .baseUrl(Helper.getBaseUrl(urlHealthCheck))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HealthCheckService.class);
    }

    public String getUrl() {
        return urlHealthCheck;
    }

    public HealthCheckService getService() {
        return healthCheckService;
    }
}
