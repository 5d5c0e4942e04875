/*
 * Builds a Retrofit UploadService for one server on a configured OkHttp client and hands it out
 * through a getter.
 */
package de.midarel.ipv.rest;

import de.midarel.ipv.util.Helper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class UploadClient {

 private final UploadService uploadService;

 @SuppressWarnings("ConstantConditions")
 public UploadClient(String server) {
  Timber.d("init UploadClient");

  HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
  // Level NONE makes the interceptor log nothing; raise it here to see request traffic.
  httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

  // Add the interceptor to OkHttpClient
  OkHttpClient.Builder builder = new OkHttpClient.Builder()
          .connectTimeout(20, TimeUnit.SECONDS)
          .readTimeout(120L, TimeUnit.SECONDS)
          .writeTimeout(120L, TimeUnit.SECONDS)
          .followRedirects(true)
          .followSslRedirects(false)
          .addInterceptor(httpLoggingInterceptor);

  // Redirects are followed, but not between HTTP and HTTPS; connects may take up to 20 seconds,
  // reads and writes up to 120.
  OkHttpClient client = builder.build();

  Retrofit retrofit = new Retrofit.Builder()
          .baseUrl(Helper.getBaseUrl(server))
          .client(client)
          .addConverterFactory(GsonConverterFactory.create())
          .build();

  // Retrofit generates the UploadService implementation from its interface; it is created once
  // here and reused by every getService call.
  uploadService = retrofit.create(UploadService.class);
 }

 public UploadService getService() {
  return uploadService;
 }

}
