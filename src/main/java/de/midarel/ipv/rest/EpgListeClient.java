/*
 * Builds a Retrofit service for the EPG list endpoint from a base URL given at construction, and
 * keeps both for callers. The HTTP client, its timeouts and the JSON converter are set once in the
 * constructor. Callers take the service from getService() and make calls through it.
 */
package de.midarel.ipv.rest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class EpgListeClient {
    
    private final String urlEpgListe;
    private final EpgListeService epgListeService;

    public EpgListeClient(final String urlEpgListe) {
        this.urlEpgListe = urlEpgListe;

        Timber.d("init EpgListeClient using URL %s", urlEpgListe);


        //creating retrofit object
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // The logging interceptor is attached but set to NONE, so nothing is logged until this
        // level is raised.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .addInterceptor(logging)
                .build();

        // Retrofit rejects a base URL whose path does not end in a slash, so such a URL makes this
        // constructor throw.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(urlEpgListe)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //creating our api
        epgListeService = retrofit.create(EpgListeService.class);
    }

    /**
     * getter for URL
     * @return URL of used EPG file
     */
    public String getUrl() {
        return urlEpgListe;
    }

    /**
     * getter for used EpgListeService
     * @return service interface used
     */
    public EpgListeService getService() {
        return epgListeService;
    }
}
