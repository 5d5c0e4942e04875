/*
 * Builds the Retrofit RadioApiService on an OkHttp client backed by a 5 MiB disk cache in
 * epgProgrammData under cacheDir. Responses fetched over the network are rewritten so they stay
 * cacheable for five minutes. While Verbreitungsapp reports no network, requests accept cached
 * answers up to seven days stale, so programme data remains available offline for a while.
 */
package de.midarel.ipv.rest;

import de.midarel.ipv.Verbreitungsapp;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class RadioApiClient {
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    private static final long cacheSize = 5 * 1024 * 1024;
    public static final String HEADER_CACHE_CONTROL = "Cache-Control";
    public static final String HEADER_PRAGMA = "Pragma";

    private final RadioApiService radioApiService;
    private final String urlRadioApiService;

    public RadioApiClient(File cacheDir, String urlRadioApiService) {
        this.urlRadioApiService = urlRadioApiService;
        Timber.d("Init RadioApiService-Client using URL %s", urlRadioApiService);

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // At level NONE the logging interceptor logs nothing.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        Cache cache = new Cache(new File(cacheDir, "epgProgrammData"), cacheSize);

        // The network interceptor sees only responses that actually come from the network, after
        // the cache lookup. Application interceptors such as offlineInterceptor run before the
        // cache, so their request changes are in place when the cache decides.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .addInterceptor(httpLoggingInterceptor)
                .addNetworkInterceptor(networkInterceptor())
                .addInterceptor(offlineInterceptor())
                .build();

        // Retrofit rejects a base URL whose path does not end in '/'.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(urlRadioApiService)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        radioApiService = restAdapter.create(RadioApiService.class);
    }

    private static Interceptor networkInterceptor() {
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {

                Timber.d("RadioApi - network interceptor: called.");
                Response response = chain.proceed(chain.request());

                // re-write response header to force use of cache
                CacheControl cacheControl = new CacheControl.Builder()
                        .maxAge(5, TimeUnit.MINUTES)
                        .build();

                return response.newBuilder()
                        .removeHeader(HEADER_PRAGMA)
                        .removeHeader(HEADER_CACHE_CONTROL)
                        .header(HEADER_CACHE_CONTROL, cacheControl.toString())
                        .build();
            }
        };
    }

    private static Interceptor offlineInterceptor() {
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {

                Request request = chain.request();

                // only when offline: allow cached responses up to 7 days old
                if (!Verbreitungsapp.isNetworkAvailable()) {
                    Timber.d("RadioApi - offline interceptor: called.");
                    CacheControl cacheControl = new CacheControl.Builder()
                            .maxStale(7, TimeUnit.DAYS)
                            .build();

                    request = request.newBuilder()
                            .removeHeader(HEADER_PRAGMA)
                            .removeHeader(HEADER_CACHE_CONTROL)
                            .cacheControl(cacheControl)
                            .build();
                }
                return chain.proceed(request);
            }
        };
    }

    public String getUrl() {
        return urlRadioApiService;
    }

    public RadioApiService getService() {
        return radioApiService;
    }
}
